package unnamed;

import java.util.ArrayList;

import org.jdesktop.swingx.JXTreeTable;

/**
 * MainFrame3's node table: a tree table of the controller's nodes, shown as a tree (expanded to a
 * depth) or flat; it follows the filter of the window's filter panel.
 */
public class DataTable extends JXTreeTable implements ChangeListener2 {

    private Config filterSettings;

    public DataTable(MainController controller, TreeModelData model, Config settings, boolean treeMode, int depth,
                     Config defaults, Config indexes, ArrayList<Config> filters, Config editable) {
        super(model);
        setRootVisible(!treeMode);
        for (int row = 0; treeMode && row < getRowCount() && depth > 0; row++) {
            if (getPathForRow(row) != null && getPathForRow(row).getPathCount() <= depth) {
                expandRow(row);
            }
        }
    }

    /** The workspace settings the table's filtering reads. */
    public void setFilter(Config filterSettings) {
        this.filterSettings = filterSettings;
    }

    /** The filter panel's filter changed: show the rows anew. */
    @Override
    public void changed(ChangeEvent2 event) {
        repaint();
    }

    @Override
    public void reset(ChangeEvent2 event) {
        repaint();
    }
}
