package unnamed;

import java.awt.event.ActionEvent;

/** The ruler toggle of the scene view's tool bar: the interactive (ruler) frame of the shape, or its plain frame. */
class RulerToggleAction extends SceneViewToggleAction {

    private static final long serialVersionUID = 1L;

    RulerToggleAction(ToolBarController owner, String label) {
        super(owner, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        SceneView view = owner.sceneView;
        view.setInteractive(selected(e, view.isInteractive()));
    }
}
