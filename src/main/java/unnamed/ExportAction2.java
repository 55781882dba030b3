package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

/**
 * Exports an archive: it is written as a pack (PackWriter), named after it, into the folder that the
 * user picks. (ExportAction, the name ObjectActionProvider gives, is the 4D window's curve export.)
 */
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
            new PackWriter().save(new File(chooser.getSelectedFile(), archive.getName() + ExportFormat.MSZ.getExtension()),
                    archive, null, null);
        }
    }
}
