package unnamed;

/** Finds the scene node that draws an entry in a view. */
public final class BranchLookup {

    private BranchLookup() {
    }

    /** The entry's scene node for the view: a branch built anew for it, or null when the entry draws nothing there. */
    public static SceneNode find(Entry entry, Capturable view) {
        org.jogamp.java3d.BranchGroup branch = entry.buildScene(view);
        if (branch == null) {
            return null;
        }
        SceneNode node = new SceneNode();
        node.branchGroup = branch;
        node.capturable = view;
        return node;
    }
}
