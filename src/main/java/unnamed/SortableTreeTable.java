package unnamed;

import java.util.Map;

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
        setRootVisible(true);
        setShowsRootHandles(true);
        showAll();
    }

    /** Shows the tree under that root. */
    public void setRoot(ModelRoot root) {
        ((TreeModelData) getTreeTableModel()).setRoot(root);
        showAll();
    }

    /** Expands the whole tree and selects its first row (the root), so that a node is always chosen. */
    private void showAll() {
        expandAll();
        if (getRowCount() > 0) {
            setRowSelectionInterval(0, 0);
        }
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
        NodeTransferable item = last instanceof ModelRoot ? ((ModelRoot) last).getTransferable() : null;
        return item != null && item.getNode() instanceof ProjectNode ? (ProjectNode) item.getNode() : null;
    }
}
