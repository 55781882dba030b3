package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The inspect button of the scene view's tool bar: recomputes the selected shape and shows it anew. */
class InspectAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final ToolBarController owner;

    InspectAction(ToolBarController owner, String label) {
        super(label);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.sceneView.addSelectedNode();
    }
}
