package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The tree of the elements that the 4D document's tasks move ({@link Document3#getBodies()}), a node each
 * ({@link ItemHolder}); rebuilt, and its listeners told, when the document's sequences change.
 */
public class TreeOwner implements EventSource {

    /** Obfuscator residue, read by the selection tree: zero. */
    private static int counter;
    private static int mode;

    private final Document3 document;
    private final List<TreeListener2> listeners = new ArrayList<>();

    public TreeOwner(Document3 document) {
        this.document = document;
    }

    public static int getCounter() {
        return counter;
    }

    public static void setCounter(int value) {
        counter = value;
    }

    public static int getMode() {
        return mode;
    }

    /** The tree of the document's elements, in the tasks' order. */
    public TreeNode3 getRoot() {
        TreeNode3 root = new TreeNode3();
        for (Account body : document.getBodies()) {
            root.addChild(new ItemHolder(body).buildTree(false));
        }
        root.countNodes();
        return root;
    }

    /** The table showing the tree: it hears the tree change. */
    public void setTable(TreeListener2 table) {
        if (!listeners.contains(table)) {
            listeners.add(table);
        }
    }

    /** The document's sequences changed: the listeners are told the tree changed. */
    @Override
    public void onVisibilityChanged(Notification notice) {
        TreeEvent event = new TreeEvent();
        for (TreeListener2 listener : new ArrayList<>(listeners)) {
            listener.structureChanged(event);
        }
    }
}
