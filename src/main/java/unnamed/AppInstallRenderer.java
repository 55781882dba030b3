package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/** Shows an installation (an AppInstall) of DirectoryComboBox by its display name, with its folder as tool tip. */
public class AppInstallRenderer extends DefaultListCellRenderer {
    private static final long serialVersionUID = 1L;

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected,
            boolean focused) {
        if (!(value instanceof Options)) {
            return super.getListCellRendererComponent(list, value, index, selected, focused);
        }
        Options install = (Options) value;
        super.getListCellRendererComponent(list, install.getDisplayName(), index, selected, focused);
        setToolTipText(install.getPath());
        return this;
    }
}
