package unnamed;

import java.awt.event.ActionEvent;

import app.spatial.PatchService;

/** Compiles the patches of the patch service's project in the background (ProjectPanel's run button). */
class RunAction2 extends PanelAction {

    RunAction2(ProjectPanel panel, String label) {
        super(panel, label);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        PatchService.getCurrent().compile(null);
    }
}
