package unnamed;

import java.awt.event.ActionEvent;

/** Opens files into the patch service's project (ProjectPanel's open button). */
class OpenAction extends PanelAction {

    OpenAction(ProjectPanel panel, String label) {
        super(panel, label);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        startInDefaultFolder();
        panel.openFiles();
    }
}
