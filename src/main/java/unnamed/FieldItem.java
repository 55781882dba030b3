package unnamed;

import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * An options panel entry that is a text field on a column of its target, editable as its style's access
 * mode says, with an optional toggle button on a second column (e.g. the name and whether it is shown).
 */
public class FieldItem extends ActionItem2 {

    private final Platform2 style;
    private final Column toggleColumn;
    private final ButtonFactory toggle;

    public FieldItem(Messages label, Column column, Column toggleColumn, Context5 target, LayoutSpec layout, Platform2 style, ButtonFactory toggle) {
        super(label, column, target, layout);
        this.style = style;
        this.toggleColumn = toggleColumn;
        this.toggle = toggle;
    }

    public FieldItem(Messages label, Column column, Context5 target, Platform2 style, LayoutSpec layout) {
        this(label, column, null, target, layout, style, null);
    }

    @Override
    public JComponent createEditor() {
        JComponent field = super.createEditor();
        if (style != null && style.getAccessMode() != AccessMode.ENABLED && field instanceof javax.swing.text.JTextComponent) {
            ((javax.swing.text.JTextComponent) field).setEditable(false);
        }
        if (toggle == null || toggleColumn == null) {
            return field;
        }
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));
        panel.add(field);
        panel.add(new ButtonItem(null, toggleColumn, target, toggle, null).createEditor());
        return panel;
    }

    @Override
    public void appendLines(List<String> lines, int depth) {
        if (style == null || style.getAccessMode() != AccessMode.HIDDEN) {
            super.appendLines(lines, depth);
        }
    }
}
