package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

/** The ruler toggle of the scene view's tool bar: the interactive (ruler) frame of the shape, or its plain frame. */
class RulerToggleAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final ToolBarController owner;

    RulerToggleAction(ToolBarController owner, String label) {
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
        view.setInteractive(selected(e, view.isInteractive()));
    }
}
