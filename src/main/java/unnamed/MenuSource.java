package unnamed;

/**
 * Follows the life of BackgroundTasks (a task chain, a task table, a context menu): the task's own
 * events (start, progress, complete, cancel) plus the further stages its listeners name. Every method
 * does nothing by default.
 */
public interface MenuSource extends BackgroundTask.TaskListener {

    default void onFinish(NodeEvent event) {
    }

    default void onPause(NodeEvent event) {
    }

    default void onResume(NodeEvent event) {
    }

    default void onReset(NodeEvent event) {
    }

    default void onStop(NodeEvent event) {
    }

    default void onStarted(NodeEvent event) {
    }

    default void onUpdated(NodeEvent event) {
    }

    default void onFinished(NodeEvent event) {
    }

    default void onFailed(NodeEvent event) {
    }

    default void onRemoved(NodeEvent event) {
    }

    default void onDeleted(NodeEvent event) {
    }
}
