package unnamed;

import java.util.ArrayList;

import org.jdesktop.swingx.JXTreeTable;

/**
 * The node table of MainFrame3 and of MainFrame5's shape tabs: a tree table of the controller's
 * nodes, shown as a tree (expanded to a depth) or flat; it follows the filter of the window's
 * filter panel and the workspace's column widths.
 */
public class DataTable extends JXTreeTable implements ChangeListener2 {

    private Config filterSettings;
    private final MainController controller;

    public DataTable(MainController controller, TreeModelData model, Config settings, boolean treeMode, int depth,
                     Config defaults, Config indexes, ArrayList<Config> filters, Config editable) {
        super(model);
        this.controller = controller;
        addTreeSelectionListener(e -> announceSelection(e.getNewLeadSelectionPath()));
        setRootVisible(!treeMode);
        for (int row = 0; treeMode && row < getRowCount() && depth > 0; row++) {
            if (getPathForRow(row) != null && getPathForRow(row).getPathCount() <= depth) {
                expandRow(row);
            }
        }
    }

    /** Tells the session's views which entry the selected row shows (they show and detail it). */
    private void announceSelection(javax.swing.tree.TreePath path) {
        Object node = path == null ? null : path.getLastPathComponent();
        NodeTransferable item = node instanceof ModelRoot m ? m.getTransferable() : null;
        if (item != null && item.getNode() instanceof Entry entry) {
            Session.getInstance().selectAll(java.util.List.of(entry), true, this);
        }
    }

    /** A shape tab's table (MainFrame5): the same table over the tab's data tree. */
    public DataTable(Controller3 controller, TreeModelData model, Config settings, boolean treeMode, int depth,
                     Config defaults, Config indexes, ArrayList<Config> filters, Config editable) {
        this((MainController) null, model, settings, treeMode, depth, defaults, indexes, filters, editable);
    }

    /** Sizes the columns as the settings say (preferred width by column name). */
    public void setColumnSettings(Config widths) {
        if (widths == null) {
            return;
        }
        for (int i = 0; i < getColumnCount(); i++) {
            int width = widths.getInt(getColumnName(i), -1);
            if (width > 0) {
                getColumnModel().getColumn(i).setPreferredWidth(width);
            }
        }
    }

    /** The workspace settings the table's filtering reads. */
    public void setFilter(Config filterSettings) {
        this.filterSettings = filterSettings;
    }

    /** The filter panel's filter changed: show the rows that it passes. */
    @Override
    public void changed(ChangeEvent2 event) {
        show(BaseTree.filterOf(event));
    }

    @Override
    public void reset(ChangeEvent2 event) {
        show(null);
    }

    /** Shows the controller's data tree anew through the filter showing now (after a change of the model). */
    public void rebuild() {
        show(((TreeModelData) getTreeTableModel()).getFilter());
    }

    /** Shows the controller's data tree anew (a shape tab's as it is) through the filter (every row for null), expanded. */
    private void show(NodeFilter filter) {
        TreeModelData model = (TreeModelData) getTreeTableModel();
        model.setTree(controller != null ? controller.getRootNode() : model.getTree(), filter);
        expandAll();
    }
}
