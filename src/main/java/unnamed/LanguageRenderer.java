package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/** Shows a language entry of LanguageComboBox ({name, label, code}) by its name. */
public class LanguageRenderer extends DefaultListCellRenderer {
    private static final long serialVersionUID = 1L;

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected,
            boolean focused) {
        Object text = value instanceof String[] ? ((String[]) value)[0] : value;
        return super.getListCellRendererComponent(list, text, index, selected, focused);
    }
}
