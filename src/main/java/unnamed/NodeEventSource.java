package unnamed;

/**
 * A node of the project's trees and menus that follows the changes of project nodes (added, removed,
 * changed, moved, shown or hidden). Every method does nothing by default.
 */
public interface NodeEventSource {

    default void onNodeAdded(NodeEvent event) {
    }

    default void onNodeRemoved(NodeEvent event) {
    }

    default void onNodeDeleted(NodeEvent event) {
    }

    default void onNodeDetached(NodeEvent event) {
    }

    default void onNodeChanged(NodeEvent event) {
    }

    default void onNodeMoved(NodeEvent event) {
    }

    default void onNodeShown(NodeEvent event) {
    }

    default void onNodeHidden(NodeEvent event) {
    }
}
