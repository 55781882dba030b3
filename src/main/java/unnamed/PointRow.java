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
}
