package unnamed;

import java.awt.datatransfer.Transferable;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of the model trees: a Swing tree node whose user object is the transferable item it shows,
 * with the column specs the tree shows for it.
 */
public class ModelRoot extends DefaultMutableTreeNode {

    private static final long serialVersionUID = 1L;

    private final String[] specs;

    public ModelRoot(Transferable item, String[] specs) {
        super(item);
        this.specs = specs == null ? new String[0] : specs.clone();
    }

}
