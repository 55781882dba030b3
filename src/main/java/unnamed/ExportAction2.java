package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

/** Exports an archive: it is saved into the folder that the user picks. */
public class ExportAction2 extends AbstractAction {

    private final transient Object owner;
    private final transient Archive archive;

    public ExportAction2(Object owner, String name, Archive archive) {
        super(name);
        this.owner = owner;
        this.archive = archive;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        Component parent = e != null && e.getSource() instanceof Component c ? c : null;
        if (chooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION) {
            archive.saveTo(chooser.getSelectedFile().toPath());
        }
    }
}
