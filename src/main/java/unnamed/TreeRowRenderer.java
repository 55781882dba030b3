package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Draws the tree column of a SortableTreeTable: a project node by its name and its icon scaled to the row,
 * other rows by their value. The styles and style name are those the program's trees are given; the rows
 * are as wide as given.
 */
public class TreeRowRenderer extends DefaultTreeCellRenderer {

    private static final long serialVersionUID = 1L;

    private final int width;
    private final int rowHeight;

    public TreeRowRenderer(List<String> styles, String style, int width, int rowHeight) {
        this.width = width;
        this.rowHeight = rowHeight;
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
            boolean leaf, int row, boolean focus) {
        Object shown = value instanceof ModelRoot ? ((ModelRoot) value).getValueAt(0) : value;
        super.getTreeCellRendererComponent(tree, shown instanceof ProjectNode ? ((ProjectNode) shown).getName() : shown,
                selected, expanded, leaf, row, focus);
        if (shown instanceof ProjectNode && ((ProjectNode) shown).getScaledIcon(rowHeight - 4) != null) {
            setIcon(((ProjectNode) shown).getScaledIcon(rowHeight - 4));
        }
        setPreferredSize(new Dimension(width, rowHeight));
        return this;
    }
}
