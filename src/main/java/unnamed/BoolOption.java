package unnamed;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

/** An option entry of a target's boolean column: a check box that shows and sets it. */
public class BoolOption extends ActionItem2 {

    public BoolOption(Messages label, Column column, Context5 target) {
        this(label, column, target, null);
    }

    public BoolOption(Messages label, Column column, Context5 target, LayoutSpec layout) {
        super(label, column, target, layout);
    }

    @Override
    public JComponent createEditor() {
        JCheckBox box = new JCheckBox();
        box.setSelected(Boolean.TRUE.equals(target.getValue(column)));
        box.addActionListener(e -> target.update(column, box.isSelected(), false));
        return box;
    }
}
