package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The align button of the scene view's tool bar: turns the camera to the selected shape's frame. */
class AlignAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final ToolBarController owner;

    AlignAction(ToolBarController owner, String label) {
        super(label);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.sceneView.updateCamera();
    }
}
