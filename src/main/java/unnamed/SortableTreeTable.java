package unnamed;

import java.util.Map;

import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;

/**
 * A SwingX tree table of a TreeModelData (the project chooser's table): its rows are ModelRoots, its tree
 * column drawn by a TreeRowRenderer. It follows a filter panel's changes as a ChangeListener2.
 */
public class SortableTreeTable extends JXTreeTable implements ChangeListener2 {

    private static final long serialVersionUID = 1L;

    /** The filters a filter panel over this table offers: none besides its search. */
    public static final String[] DEFAULT_OPTIONS = new String[0];

    private Map<String, Object> settings;

    public SortableTreeTable(TreeModelData model, TreeRowRenderer renderer, int rowHeight) {
        super(model);
        setTreeCellRenderer(renderer);
        setRowHeight(rowHeight);
        setRootVisible(false);
        setShowsRootHandles(true);
    }

    /** Shows the tree under that root, expanded one level. */
    public void setRoot(ModelRoot root) {
        ((TreeModelData) getTreeTableModel()).setRoot(root);
        expandPath(new TreePath(root));
    }

    /** The workspace settings the table was given. */
    public void setSettings(Map<String, Object> settings) {
        this.settings = settings;
    }

    /** The project node of the selected row, or null. */
    public ProjectNode getSelectedNode() {
        int row = getSelectedRow();
        if (row < 0) {
            return null;
        }
        Object last = getPathForRow(row).getLastPathComponent();
        if (last instanceof ModelRoot && ((ModelRoot) last).getUserObject() instanceof NodeTransferable) {
            ConfigNode node = ((NodeTransferable) ((ModelRoot) last).getUserObject()).getNode();
            return node instanceof ProjectNode ? (ProjectNode) node : null;
        }
        return null;
    }
}
