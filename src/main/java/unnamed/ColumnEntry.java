package unnamed;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * The entry of one column of a target in an options panel (ValueType.of): its label, and a field that
 * shows the column's value and, where the target lets the column be edited, sets it on Enter or on
 * leaving the field.
 */
public class ColumnEntry implements ObserverEntry {

    protected final Context5 target;
    protected final Column column;
    private final Messages label;

    public ColumnEntry(Context5 target, Column column) {
        this(target, column, null);
    }

    /** The entry with its own label (the column's when null). */
    public ColumnEntry(Context5 target, Column column, Messages label) {
        this.target = target;
        this.column = column;
        this.label = label;
    }

    public JLabel createLabel() {
        return new JLabel((label != null ? label : column.getLabel()).toString());
    }

    public JComponent createEditor() {
        JTextField field = new JTextField(target.getDisplayValue(column), 20);
        boolean editable = target.getStatus(column, target.getValue(column)) == AccessMode.ENABLED;
        field.setEditable(editable);
        if (editable) {
            field.addActionListener(e -> target.update(column, field.getText(), false));
            field.addFocusListener(new java.awt.event.FocusAdapter() {
                @Override
                public void focusLost(java.awt.event.FocusEvent e) {
                    target.update(column, field.getText(), false);
                }
            });
        }
        return field;
    }
}
