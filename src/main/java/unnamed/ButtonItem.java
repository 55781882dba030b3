package unnamed;

import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JToggleButton;

/**
 * An options panel entry that is a button on a column of its target: a toggle button (or check box) shows
 * the column's boolean and sets it; a plain button sets the column; a button with its own action runs it,
 * the target in the button's client property under {@code ButtonItem.class}.
 */
public class ButtonItem extends BoolOption {

    private final ButtonFactory factory;

    public ButtonItem(Messages label, Column column, Context5 target, ButtonFactory factory, LayoutSpec layout) {
        super(label, column, target, layout);
        this.factory = factory;
    }

    @Override
    public JComponent createEditor() {
        AbstractButton button = factory.createComponent();
        button.putClientProperty(ButtonItem.class, target);
        if (factory.getAction() != null && factory.getAction() != Platform2.DEFAULT_ACTION) {
            return button;
        }
        if (button instanceof JToggleButton) {
            button.setSelected(Boolean.TRUE.equals(target.getValue(column)));
            button.addActionListener(e -> set(button.isSelected()));
        } else {
            button.addActionListener(e -> set(Boolean.TRUE));
        }
        return button;
    }

    /** Sets the column: an action column runs its action, another is set on the target. */
    @SuppressWarnings("unchecked")
    void set(Object value) {
        if (column instanceof FieldEditor) {
            ((FieldEditor<Context5, Object>) column).write(target, value);
        } else {
            target.update(column, value, false);
        }
    }

    /** The target of the button that an action was fired from, or null. */
    static Context5 targetOf(Object source) {
        return source instanceof JComponent ? (Context5) ((JComponent) source).getClientProperty(ButtonItem.class) : null;
    }

    @Override
    public void appendLines(List<String> lines, int depth) {
        if (factory.accessMode != AccessMode.HIDDEN) {
            super.appendLines(lines, depth);
        }
    }
}
