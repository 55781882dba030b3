package unnamed;

/** Follows the changes of project nodes (a ProjectModel's listeners). Every method does nothing by default. */
public interface NodeListener {

    default void onCommentChanged(NodeEventInfo event) {
    }

    default void onImageChanged(NodeEventInfo event) {
    }
}
