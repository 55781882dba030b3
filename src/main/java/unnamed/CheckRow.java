package unnamed;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

/** One form row of a check box, its "all" box and three value fields, as TimeFormat builds it. */
public class CheckRow {
    public String name;
    public JCheckBox chk;
    public JCheckBox all;
    public JTextField field1;
    public JTextField field2;
    public JTextField field3;
}
