package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

/** Turns snapping of dragged and stepped selections on and off, as its toggle button is (flips it without one). */
public class SnapToggleAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    public SnapToggleAction(String name) {
        super(name);
    }

    private SceneView view;

    /** The snap toggle of an owner's tool bar: the same global switch; a scene view's tool bar (ToolBarController's) also shows its snapped field. */
    public SnapToggleAction(Object owner, String name) {
        this(name);
        if (owner instanceof ToolBarController controller) {
            view = controller.sceneView;
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        boolean on = e.getSource() instanceof AbstractButton button ? button.isSelected() : !TransformPanel.snapEnabled;
        TransformPanel.snapEnabled = on;
        AxisConstraint.getInstance().snapEnabled = on;
        if (view != null) {
            view.setSnapEnabled(on);
            view.refreshSceneView();
        }
    }
}
