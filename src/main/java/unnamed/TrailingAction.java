package unnamed;

import java.awt.event.ActionEvent;

import app.spatial.PatchService;

/** Stops the patch service's compile (ProjectPanel's last button). */
class TrailingAction extends PanelAction {

    TrailingAction(ProjectPanel panel, String label) {
        super(panel, label);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        PatchService.getCurrent().abort();
    }
}
