package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

/** The save button of the 4D window: writes the document's schedule file where the user chooses. */
class SaveFileAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final MainFrame4 owner;
    private final MainFrame4 parent;

    SaveFileAction(MainFrame4 owner, String label, MainFrame4 parent) {
        super(label);
        this.owner = owner;
        this.parent = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        CustomFileChooser chooser = new CustomFileChooser();
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.addChoosableFileFilter(MainFrame4.secondaryFilter);
        chooser.setFileFilter(MainFrame4.secondaryFilter);
        if (chooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        owner.getController().save(chooser.getSelectedFile().getAbsolutePath());
    }
}
