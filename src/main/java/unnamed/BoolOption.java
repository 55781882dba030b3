package unnamed;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

/** An option entry of a target's boolean column: a check box that shows and sets it. */
public class BoolOption extends ColumnEntry {

    public BoolOption(Messages label, Column column, Context5 target) {
        super(target, column, label);
    }

    @Override
    public JComponent createEditor() {
        JCheckBox box = new JCheckBox();
        box.setSelected(Boolean.TRUE.equals(target.getValue(column)));
        box.addActionListener(e -> target.update(column, box.isSelected(), false));
        return box;
    }
}
