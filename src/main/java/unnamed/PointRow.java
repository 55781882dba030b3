package unnamed;

import javax.swing.JLabel;
import javax.swing.JTextField;

/** One form row of a point (x, y, z fields, and their differences to the transform it shows), as TimeFormat builds it. */
public class PointRow {
    public JLabel label;
    public String key;
    public boolean withDelta;
    public geometry.Transform acc;
    public JTextField xText;
    public JTextField yText;
    public JTextField zText;
    public JLabel xDelta;
    public JLabel yDelta;
    public JLabel zDelta;

    /** The fields back to the transform's position, and their differences to it (nought). */
    public void reset() {
        xText.setText("" + TimeFormat.truncate3(acc.m03));
        yText.setText("" + TimeFormat.truncate3(acc.m13));
        zText.setText("" + TimeFormat.truncate3(acc.m23));
        if (xDelta != null) {
            xDelta.setText(key + TimeFormat.truncate3(Float.parseFloat(xText.getText()) - acc.m03));
            yDelta.setText(key + TimeFormat.truncate3(Float.parseFloat(yText.getText()) - acc.m13));
            zDelta.setText(key + TimeFormat.truncate3(Float.parseFloat(zText.getText()) - acc.m23));
        }
    }

    /** Shows or hides the differences to the transform (a row built without them has none). */
    public void setDelta(boolean delta) {
        withDelta = delta && xDelta != null;
        if (xDelta != null) {
            xDelta.setVisible(withDelta);
            yDelta.setVisible(withDelta);
            zDelta.setVisible(withDelta);
        }
    }

    /** Shows or hides the whole row: its label, its fields and, when shown, their differences. */
    public void setVisibleRow(boolean visible) {
        label.setVisible(visible);
        xText.setVisible(visible);
        yText.setVisible(visible);
        zText.setVisible(visible);
        if (xDelta != null) {
            xDelta.setVisible(visible && withDelta);
            yDelta.setVisible(visible && withDelta);
            zDelta.setVisible(visible && withDelta);
        }
    }
}
