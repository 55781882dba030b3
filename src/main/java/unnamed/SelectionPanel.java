package unnamed;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import geometry.Matrix2;
import geometry.Point33;

/**
 * The pose of the scan chosen in the scan selection: its centre (x, y, z), its heading (degrees
 * about the vertical) and whether its points are cartesian; the apply button places the scan.
 */
public class SelectionPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private final JSpinner[] center = new JSpinner[3];
    private final JSpinner heading = new JSpinner(new SpinnerNumberModel(0.0, -360.0, 360.0, 1.0));
    private final JCheckBox cartesian = new JCheckBox("", true);
    private final JButton apply = new JButton("");

    public SelectionPanel(ScanSelectionDialog dialog) {
        super(new FlowLayout(FlowLayout.LEFT));
        for (int i = 0; i < center.length; i++) {
            center[i] = new JSpinner(new SpinnerNumberModel(0.0, -1e9, 1e9, 0.1));
            add(center[i]);
        }
        add(heading);
        add(cartesian);
        apply.addActionListener(e -> dialog.applySelection());
        add(apply);
        setScene(null);
    }

    /** Shows the pose of the scene (a scan), or nothing to edit without one. */
    public void setScene(DropHandler scene) {
        boolean scan = scene instanceof ScanScene;
        if (scan) {
            ScanScene s = (ScanScene) scene;
            Point33 c = s.getCenter();
            center[0].setValue(c.x);
            center[1].setValue(c.y);
            center[2].setValue(c.z);
            Matrix2 m = s.getMatrix();
            heading.setValue(Math.toDegrees(Math.atan2(m.m10, m.m00)));
            cartesian.setSelected(s.isCartesian());
        }
        for (JSpinner field : center) {
            field.setEnabled(scan);
        }
        heading.setEnabled(scan);
        cartesian.setEnabled(scan);
        apply.setEnabled(scan);
    }

    /** The rotation of the heading about the vertical. */
    public Matrix2 getMatrix() {
        Matrix2 m = new Matrix2();
        m.rotZ(Math.toRadians(((Number) heading.getValue()).doubleValue()));
        return m;
    }

    public Point33 getCenter() {
        return new Point33(value(center[0]), value(center[1]), value(center[2]));
    }

    public boolean getCartesian() {
        return cartesian.isSelected();
    }

    private static double value(JSpinner field) {
        return ((Number) field.getValue()).doubleValue();
    }
}
