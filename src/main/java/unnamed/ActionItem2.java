package unnamed;

import java.util.List;

/** An options panel entry of one column of a target, laid out by its layout; a blank column's entry shows nothing. */
public class ActionItem2 extends ColumnEntry implements MenuItem {

    protected final Messages label;
    protected final LayoutSpec layout;

    public ActionItem2(Messages label, Column column, Context5 target, LayoutSpec layout) {
        super(target, column, label);
        this.label = label;
        this.layout = layout;
    }

    public Column getColumn() {
        return column;
    }

    /** Whether the entry shows anything: not for the column that stands for no column. */
    public boolean isShown() {
        return column != ColumnFactory2.NO_KEY;
    }

    @Override
    public void appendLines(List<String> lines, int depth) {
        if (isShown()) {
            lines.add(MenuItem.indent(depth) + (label != null ? label : column.getLabel()) + " " + target.getPropertyString(column));
        }
    }
}
