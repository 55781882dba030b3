package unnamed;

import java.awt.event.ActionEvent;

/** The axes toggle of the scene view's tool bar: shows the shape's axes or not. */
class AxesToggleAction extends SceneViewToggleAction {

    private static final long serialVersionUID = 1L;

    AxesToggleAction(ToolBarController owner, String label) {
        super(owner, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        SceneView view = owner.sceneView;
        view.setShowAxes(selected(e, view.isShowAxes()));
        view.update(true, false);
    }
}
