package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

/** The sharing button's action of an archive: saves the archive as a shared document (SaveDocumentDialog). */
public class ShareAction extends AbstractAction {
    private static final long serialVersionUID = 1L;
    private final transient Archive archive;

    public ShareAction(String name, Archive archive) {
        super(name);
        this.archive = archive;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Component source = e != null && e.getSource() instanceof Component c ? c : null;
        new SaveDocumentDialog(source == null ? null : SwingUtilities.getWindowAncestor(source), AppContext.getInstance(),
                archive).showDialog();
    }
}
