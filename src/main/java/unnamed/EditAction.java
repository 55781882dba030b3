package unnamed;

import java.awt.event.ActionEvent;

/** Opens the project of a chosen file in the patch service (ProjectPanel's edit button). */
class EditAction extends PanelAction {

    EditAction(ProjectPanel panel, String label) {
        super(panel, label);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        startInDefaultFolder();
        panel.saveFile();
    }
}
