package unnamed;

import java.util.function.Predicate;

/**
 * A catalog's archives as a tree of TreeNodes (one node per archive, from the catalog's root): it
 * finds nodes by id and selects the node a view picks, both in the catalog and in the view.
 */
public class Workbook2 {

    /** The entries the nodes show: those not moved to the recycle bin. */
    public static final Predicate<Entry> ENTRY_FILTER = entry -> !entry.isDeleted();

    private final Catalog catalog;
    private final TreeNode root;

    public Workbook2(Catalog catalog) {
        this.catalog = catalog;
        this.root = node(catalog.getRoot());
    }

    private TreeNode node(Archive archive) {
        TreeNode node = new TreeNode(this, archive);
        for (Archive child : archive.getChildren()) {
            node.addChild(node(child));
        }
        return node;
    }

    public Catalog getCatalog() {
        return catalog;
    }

    public TreeNode getRoot() {
        return root;
    }

    /** The node of the archive of that id, or null. */
    public TreeNode findNode(long id) {
        return root.getId() == id ? root : root.findById(id);
    }

    /** Selects the node's archive in the catalog and the node in the view. */
    public void select(TreeNode node, ViewSettings2 settings) {
        catalog.setSelected(node.getItem(), false);
        settings.setNodeId(node.getId());
    }
}
