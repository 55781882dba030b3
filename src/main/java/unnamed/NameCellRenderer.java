package unnamed;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/** Renders a tree table's name column: the name without surrounding blanks, in the tree's font. */
public class NameCellRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    private final BaseTree tree;

    public NameCellRenderer(BaseTree tree) {
        this.tree = tree;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focused, int row, int column) {
        super.getTableCellRendererComponent(table, value == null ? "" : value.toString().strip(), selected, focused, row, column);
        setFont(tree.getFont());
        return this;
    }
}
