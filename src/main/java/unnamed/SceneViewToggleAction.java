package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

/** A toggle of the scene view's tool bar: it turns one of the view's displays on or off. */
abstract class SceneViewToggleAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    protected final ToolBarController owner;

    SceneViewToggleAction(ToolBarController owner, String label) {
        super(label);
        this.owner = owner;
    }

    /** The state of the toggle that fired (flipped from the view's when none did). */
    protected static boolean selected(ActionEvent e, boolean current) {
        return e.getSource() instanceof AbstractButton button ? button.isSelected() : !current;
    }
}
