package unnamed;

import javax.swing.JButton;
import javax.swing.JComponent;

/** An option entry that runs a column of a target: a button that sets the column (the owner refreshes what it shows). */
public class ActionOption extends ColumnEntry {

    private final Object owner;

    public ActionOption(Object owner, Messages label, Column column, Context5 target) {
        super(target, column, label);
        this.owner = owner;
    }

    @Override
    public JComponent createEditor() {
        JButton button = new JButton(String.valueOf(target.getPropertyString(column)));
        button.addActionListener(e -> target.update(column, Boolean.TRUE, true));
        return button;
    }
}
