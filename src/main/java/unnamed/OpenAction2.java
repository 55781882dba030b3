package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

/** The open button of the shape-catalog window: imports the shapes of the chosen project or archive files. */
class OpenAction2 extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final MainFrame5 frame;

    OpenAction2(MainFrame5 frame, String label) {
        super(label);
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JFileChooser chooser = new JFileChooser();
        chooser.setMultiSelectionEnabled(true);
        chooser.addChoosableFileFilter(MainFrame5.projectFileFilter);
        chooser.addChoosableFileFilter(MainFrame5.archiveFileFilter);
        chooser.setFileFilter(MainFrame5.archiveFileFilter);
        if (chooser.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION) {
            frame.importFiles(chooser.getSelectedFiles());
        }
    }
}
