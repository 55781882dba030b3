package unnamed;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jdesktop.swingx.treetable.DefaultTreeTableModel;

/**
 * The model of the program's tree tables (project, columns, selections...): a SwingX tree table
 * model built from a data tree (TreeNode3), one column per column spec (the item value that the
 * column shows); without specs it has one column showing the nodes. A filter keeps the items it
 * accepts and the branches that lead to them.
 */
public class TreeModelData extends DefaultTreeTableModel {

    private final String[] specs;
    private TreeNode3 tree;
    private NodeFilter filter;
    /** The values whose rows the user expanded: unfiltered, and while a filter shows (alternate mode). */
    private final Set<ConfigNode> expanded = new HashSet<>();
    private final Set<ConfigNode> expandedAlternate = new HashSet<>();
    private final Set<ConfigNode> collapsed = new HashSet<>();

    public TreeModelData(TreeNode3 tree, String[] columns) {
        super(null, columns == null || columns.length == 0 ? List.of("") : Arrays.asList(columns));
        this.specs = columns;
        setTree(tree, null);
    }

    /** A model whose named columns show the values of the specs (one spec a column). */
    public TreeModelData(TreeNode3 tree, List<String> columns, List<String> columnSpecs) {
        super(null, columns);
        this.specs = columnSpecs.toArray(new String[0]);
        setTree(tree, null);
    }

    /** The names of the model's columns, in order. */
    public String[] getColumnNames() {
        List<?> ids = this.columnIdentifiers;
        String[] names = new String[ids == null ? 0 : ids.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = String.valueOf(ids.get(i));
        }
        return names;
    }

    /** The data tree the model shows. */
    public TreeNode3 getTree() {
        return tree;
    }

    /** The filter the tree shows through, or null. */
    public NodeFilter getFilter() {
        return filter;
    }

    /** Shows the data tree, keeping what the filter accepts (everything for no filter). */
    public void setTree(TreeNode3 tree, NodeFilter filter) {
        this.tree = tree;
        this.filter = filter;
        ModelRoot root = tree == null ? null : createRoot(tree, filter);
        setRoot(root != null ? root : new ModelRoot(tree == null ? null : tree.getItem(), specs));
    }

    /**
     * The model nodes of the data tree: its item, the items the filter accepts, and the children
     * that are accepted or hold accepted items; null for a child with nothing accepted.
     */
    public ModelRoot createRoot(TreeNode3 tree, NodeFilter filter) {
        ModelRoot node = new ModelRoot(tree.getItem(), specs);
        for (NodeTransferable item : tree.getItems()) {
            if (item != null && item.matches(filter)) {
                node.add(new ModelRoot(item, specs));
            }
        }
        for (TreeNode3 kid : tree.getChildren()) {
            ModelRoot child = kid == null ? null : createRoot(kid, filter);
            if (child != null) {
                node.add(child);
            }
        }
        boolean accepted = filter == null || node.getChildCount() > 0
                || (tree.getItem() != null && tree.getItem().matches(filter));
        return accepted ? node : null;
    }

    /** Rebuilds the model from its data tree, e.g. after the node (a node of that tree) changed. */
    public void refreshNode(ConfigNode node) {
        setTree(tree, filter);
    }

    /** The model node showing the value, searched below the start node (the root for null); null if none. */
    public ModelRoot findNode(ConfigNode value, ModelRoot start) {
        ModelRoot from = start != null ? start : (ModelRoot) getRoot();
        if (from == null) {
            return null;
        }
        NodeTransferable item = from.getTransferable();
        if (item != null && item.getNode() == value) {
            return from;
        }
        for (int i = 0; i < from.getChildCount(); i++) {
            ModelRoot found = findNode(value, (ModelRoot) from.getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Whether a filter shows: expansions are then kept apart from the unfiltered ones. */
    public boolean isAlternateMode() {
        return filter != null;
    }

    public void expandNode(ConfigNode node) {
        expanded.add(node);
        collapsed.remove(node);
    }

    public void collapseNode(ConfigNode node) {
        expanded.remove(node);
        collapsed.add(node);
    }

    /** Whether the user collapsed the value's row (unfiltered): a rebuild does not open it to the tree's depth. */
    public boolean isCollapsed(ConfigNode node) {
        return !isAlternateMode() && collapsed.contains(node);
    }

    public void expandAlternate(ConfigNode node) {
        expandedAlternate.add(node);
    }

    public void collapseAlternate(ConfigNode node) {
        expandedAlternate.remove(node);
    }

    /** The values whose rows were expanded in the current mode, to expand again after a rebuild. */
    public Set<ConfigNode> getExpandedNodes() {
        return new HashSet<>(isAlternateMode() ? expandedAlternate : expanded);
    }
}
