package unnamed;

import java.awt.event.ActionEvent;

/** The grid toggle of the scene view's tool bar: draws the view's grid or not. */
class GridToggleAction extends SceneViewToggleAction {

    private static final long serialVersionUID = 1L;

    GridToggleAction(ToolBarController owner, String label) {
        super(owner, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        SceneView view = owner.sceneView;
        view.setGridFlag(selected(e, view.isPlaneVisible()));
    }
}
