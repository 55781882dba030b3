package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The tree of a catalog that the main window's tree table shows: each folder (directory) with its
 * entries and sub-folders. An inactive workbook shows an empty tree; the callback is told each time
 * the tree is built, the listeners (the tables that show it) when it is reset or a view of it is selected.
 */
public class Workbook {

    private final Catalog catalog;
    private final List<WorkbookListener> listeners = new CopyOnWriteArrayList<>();
    private boolean active;
    private Runnable callback;

    public Workbook(Catalog catalog) {
        this.catalog = catalog;
    }

    public Catalog getCatalog() {
        return catalog;
    }

    /** Shows the catalog's tree (else an empty one); the listeners hear that the workbook was reset. */
    public void setActive(boolean active) {
        this.active = active;
        WorkbookEvent event = new WorkbookEvent(new Config());
        for (WorkbookListener listener : listeners) {
            listener.onReset(event);
        }
    }

    /** Adds a listener told of the workbook's resets and of the view selected in it (the tables that show it). */
    public void addListener(WorkbookListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(WorkbookListener listener) {
        listeners.remove(listener);
    }

    /** Tells the listeners that the view is the one selected now (the event's data holds it). */
    public void select(ViewSettings2 view) {
        WorkbookEvent event = new WorkbookEvent(new Config().set("", view));
        for (WorkbookListener listener : listeners) {
            listener.onSelect(event);
        }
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
