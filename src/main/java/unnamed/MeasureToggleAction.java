package unnamed;

import java.awt.event.ActionEvent;

/** The measure toggle of the scene view's tool bar: shows the shape's image contrast-stretched for measuring, or as it is. */
class MeasureToggleAction extends SceneViewToggleAction {

    private static final long serialVersionUID = 1L;

    MeasureToggleAction(ToolBarController owner, String label) {
        super(owner, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        SceneView view = owner.sceneView;
        view.setLockEnabled(selected(e, view.isLockEnabled()));
        view.refreshSceneView();
    }
}
