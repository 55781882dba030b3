package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

/** The open button of the 4D window: the user chooses a project folder and the window loads its schedule file. */
class OpenFileAction2 extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final MainFrame4 owner;

    OpenFileAction2(MainFrame4 owner, String label) {
        super(label);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        CustomFileChooser chooser = new CustomFileChooser();
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (chooser.showOpenDialog(owner) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        owner.loadFile(new FileInfo(chooser.getSelectedFile().getAbsolutePath(), null));
    }
}
