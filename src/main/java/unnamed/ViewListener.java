package unnamed;

/**
 * Listens to changes of the nodes that the views show (an item deleted, renamed, moved, its
 * matrix or group changed); registered with the workspace or the application context
 * ({@code addViewListener}). The {@link NodeHolder} says which node changed and how.
 */
public interface ViewListener {

    default void onNodeChanged(NodeHolder node) {
    }

    /** An item of the session changed (e.g. it went to or came back from the trash). */
    default void onItemChanged(ChangeEvent4 event) {
    }
}
