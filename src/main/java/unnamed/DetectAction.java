package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The detect button of the scene view's tool bar: runs the detection on the selected shape. */
class DetectAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final ToolBarController owner;

    DetectAction(ToolBarController owner, String label) {
        super(label);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.sceneView.addSelectedNodes();
    }
}
