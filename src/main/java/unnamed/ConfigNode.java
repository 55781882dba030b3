package unnamed;

/** A node of a configuration tree that can be moved or copied (NodeTransferable carries it). */
public interface ConfigNode {

    /** Whether the node holds anything to transfer: a node is, unless it says otherwise. */
    default boolean hasContent() {
        return true;
    }

    /** The node and what it holds as a data tree (for the tree tables, drag and drop); countNodes counts the tree's nodes. */
    default TreeNode3 buildTree(boolean countNodes) {
        return serialize(countNodes);
    }

    /** Same as {@link #buildTree(boolean)}; a node overriding either name answers both. */
    default TreeNode3 serialize(boolean countNodes) {
        return createTree(countNodes);
    }

    /** Same as {@link #buildTree(boolean)}: the node alone; nodes holding others override it. */
    default TreeNode3 createTree(boolean countNodes) {
        TreeNode3 tree = new TreeNode3();
        tree.setItem(new NodeTransferable(this));
        if (countNodes) {
            tree.countNodes();
        }
        return tree;
    }

    /** Same as {@link #buildTree(boolean)}. */
    default TreeNode3 collectItems(boolean countNodes) {
        return buildTree(countNodes);
    }

    /** Same as {@link #buildTree(boolean)}. */
    default TreeNode3 toTreeNode(boolean countNodes) {
        return buildTree(countNodes);
    }

    /** Whether the other node is of this node's kind. */
    default boolean matches(ConfigNode other) {
        return canSerialize(other);
    }

    /** Same as {@link #matches(ConfigNode)}; a node overriding either name answers both. */
    default boolean canSerialize(ConfigNode other) {
        return other != null && other.getClass() == getClass();
    }
}
