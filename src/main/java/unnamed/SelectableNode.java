package unnamed;

import javax.swing.tree.TreePath;

/** A node of a tree table to select, by its path from the root. */
public record SelectableNode(TreePath path) {
}
