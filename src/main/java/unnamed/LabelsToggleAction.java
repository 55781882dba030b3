package unnamed;

import java.awt.event.ActionEvent;

/** The labels toggle of the scene view's tool bar: shows the shape's image (its labelled texture) or not. */
class LabelsToggleAction extends SceneViewToggleAction {

    private static final long serialVersionUID = 1L;

    LabelsToggleAction(ToolBarController owner, String label) {
        super(owner, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        SceneView view = owner.sceneView;
        view.setShowLabels(selected(e, view.isShowLabels()));
        view.refreshSceneView();
    }
}
