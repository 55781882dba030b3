package unnamed;

/** Follows the changes of project nodes (a ProjectModel's listeners) and of dataset nodes. Every method does nothing by default. */
public interface NodeListener {

    default void onCommentChanged(NodeEventInfo event) {
    }

    default void onImageChanged(NodeEventInfo event) {
    }

    // the node events of the datasets the page and site views show (HtmlNodeEditor)

    default void onNodeDeleted(NodeEvent event) {
    }

    default void onNodeMoved(NodeEvent event) {
    }

    default void onNodeRenamed(NodeEvent event) {
    }

    default void onNodeHidden(NodeEvent event) {
    }

    default void onNodeClosed(NodeEvent event) {
    }

    default void onNodeAdded(NodeEvent event) {
    }

    default void onNodeShown(NodeEvent event) {
    }

    default void onNodeChanged(NodeEvent event) {
    }

    default void onNodeSelected(NodeEvent event) {
    }

    default void onNodeDeselected(NodeEvent event) {
    }

    default void onNodeExpanded(NodeEvent event) {
    }

    default void onNodeCollapsed(NodeEvent event) {
    }

    default void onNodeLocked(NodeEvent event) {
    }

    default void onNodeUnlocked(NodeEvent event) {
    }

    default void onNodeFocused(NodeEvent event) {
    }

    default void onNodeBlurred(NodeEvent event) {
    }

    default void onNodeReordered(NodeEvent event) {
    }

    default void onNodeEnabled(NodeEvent event) {
    }

    default void onNodeDisabled(NodeEvent event) {
    }

    default void onNodeRefreshed(NodeEvent event) {
    }
}
