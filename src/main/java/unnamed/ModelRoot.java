package unnamed;

import java.awt.datatransfer.Transferable;

import org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode;

/**
 * A node of the model trees: a tree-table node whose user object is the transferable item it shows;
 * its column values are the item's values under the column specs of its tree (without specs, the
 * single column shows the item's node itself).
 */
public class ModelRoot extends DefaultMutableTreeTableNode {

    private final String[] specs;

    public ModelRoot(Transferable item, String[] specs) {
        super(item);
        this.specs = specs == null ? new String[0] : specs.clone();
    }

    /** The item the node shows; null for a node without one (such as a bare root). */
    public NodeTransferable getTransferable() {
        return userObject instanceof NodeTransferable ? (NodeTransferable) userObject : null;
    }

    @Override
    public int getColumnCount() {
        return Math.max(1, specs.length);
    }

    @Override
    public Object getValueAt(int column) {
        NodeTransferable item = getTransferable();
        if (item == null || column >= getColumnCount()) {
            return null;
        }
        if (specs.length == 0) {
            return item.getNode();
        }
        try {
            return item.getValue(specs[column]);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String toString() {
        Object value = getValueAt(0);
        return value == null ? "" : value.toString();
    }
}
