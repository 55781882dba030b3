package unnamed;

import java.awt.FlowLayout;
import java.awt.Point;
import javax.swing.JComponent;
import javax.swing.JToggleButton;
import javax.swing.JWindow;

/**
 * Small floating bar shown beside the translate or rotate toggle while that mode is on: three
 * toggles that constrain the manipulation to the X, Y or Z axis of the axis constraint (the same
 * three for either mode: the mode itself lives in the axis constraint), and the panel that steps
 * the selection by a typed amount.
 */
public class TransformHandle extends JWindow {
    private static final long serialVersionUID = 1L;
    private final JToggleButton[] axes = new JToggleButton[3];

    public TransformHandle(AppContext6 context, ManipulationType type) {
        getContentPane().setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        for (int i = 0; i < axes.length; i++) {
            int axis = i;
            axes[i] = new JToggleButton();
            axes[i].addActionListener(e -> constrain(axis, axes[axis].isSelected()));
            getContentPane().add(axes[i]);
        }
        getContentPane().add(new TransformPanel(context.getWorkspace(), "", 0, 1, type)); // steps along the gizmo's axis
        pack();
    }

    private static void constrain(int axis, boolean on) {
        AxisConstraint c = AxisConstraint.getInstance();
        if (c == null) {
            return;
        }
        if (axis == 0) {
            c.setConstrainedX(on);
        } else if (axis == 1) {
            c.setConstrainedY(on);
        } else {
            c.setConstrainedZ(on);
        }
    }

    /** Places the bar just under the given button and mirrors the current constraints. */
    public void attachTo(JComponent button) {
        AxisConstraint c = AxisConstraint.getInstance();
        if (c != null) {
            axes[0].setSelected(c.isConstrainedX());
            axes[1].setSelected(c.isConstrainedY());
            axes[2].setSelected(c.isConstrainedZ());
        }
        if (button.isShowing()) {
            Point p = button.getLocationOnScreen();
            setLocation(p.x, p.y + button.getHeight());
        }
    }
}
