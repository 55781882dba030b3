package unnamed;

import java.util.Collections;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/** A tree-table node: a user object with a check mark (the table's second column) and its children as a list. */
public class TreeNode2 extends DefaultMutableTreeNode {

    private boolean selected;

    public TreeNode2(Object userObject) {
        super(userObject);
    }

    public List<TreeNode> getChildren() {
        return children == null ? Collections.emptyList() : children;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
