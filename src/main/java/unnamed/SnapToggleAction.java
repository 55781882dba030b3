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

    /** The snap toggle of an owner's tool bar (ToolBarController's): the same global switch. */
    public SnapToggleAction(Object owner, String name) {
        this(name);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        boolean on = e.getSource() instanceof AbstractButton button ? button.isSelected() : !TransformPanel.snapEnabled;
        TransformPanel.snapEnabled = on;
        AxisConstraint.getInstance().snapEnabled = on;
    }
}
