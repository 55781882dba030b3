package unnamed;

/**
 * The tree of a catalog that the main window's tree table shows: each folder (directory) with its
 * entries and sub-folders. An inactive workbook shows an empty tree; the callback is told each time
 * the tree is built.
 */
public class Workbook {

    private final Catalog catalog;
    private boolean active;
    private Runnable callback;

    public Workbook(Catalog catalog) {
        this.catalog = catalog;
    }

    public Catalog getCatalog() {
        return catalog;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setCallback(Runnable callback) {
        this.callback = callback;
    }

    /** The data tree of the catalog, built now. */
    public TreeNode3 getRoot() {
        Directory top = catalog.getRoot().getDirectory();
        TreeNode3 tree = active && top != null ? tree(top) : new TreeNode3();
        if (callback != null) {
            callback.run();
        }
        return tree;
    }

    public TreeNode3 getRootNode() {
        return getRoot();
    }

    /** The data tree of the directory: its entries as items, its sub-directories as children. */
    public static TreeNode3 tree(Directory directory) {
        TreeNode3 node = new TreeNode3();
        node.setItem(new NodeTransferable(directory));
        Archive archive = directory.getArchive();
        if (archive != null) {
            for (Entry entry : archive.getEntries()) {
                node.addItem(new NodeTransferable(entry));
            }
        }
        for (Directory child : directory.getChildren()) {
            node.addChild(tree(child));
        }
        return node;
    }
}
