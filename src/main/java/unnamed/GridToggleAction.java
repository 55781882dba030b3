package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

/** The grid toggle of the scene view's tool bar: draws the view's grid or not. */
class GridToggleAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final ToolBarController owner;

    GridToggleAction(ToolBarController owner, String label) {
        super(label);
        this.owner = owner;
    }

    /** The state of the toggle that fired (flipped from the view's when none did). */
    private static boolean selected(ActionEvent e, boolean current) {
        return e.getSource() instanceof AbstractButton button ? button.isSelected() : !current;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        SceneView view = owner.sceneView;
        view.setGridFlag(selected(e, view.isPlaneVisible()));
    }
}
