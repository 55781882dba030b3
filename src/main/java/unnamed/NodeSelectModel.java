package unnamed;

/** The tree of the 4D document's tasks that the node-select table shows (extended licence): the tasks' tree of the document. */
public class NodeSelectModel extends TreeEventSource {

    public NodeSelectModel(Document3 document, Workspace workspace) {
        super(document, workspace, document.getTasks());
    }

    public TreeNode3 getRoot() {
        return snapshot();
    }

    /** The document's sequences changed: the tree is built again from its tasks and its listeners told. */
    @Override
    public void onVisibilityChanged(Notification note) {
        loadNodes(getContext().getTasks());
        super.onVisibilityChanged(note);
    }
}
