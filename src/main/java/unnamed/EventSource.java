package unnamed;

/**
 * A part of the 4D window that the schedule document ({@link Document3}) tells of its changes: the
 * paths loaded, a node inserted or removed, a selection, an edit. Each event carries its values in a
 * {@link DialogEvent} (a {@link Notification} for the tasks' notices); every method does nothing by default, so a source overrides those it handles.
 */
public interface EventSource {

    /** The document's paths were loaded. */
    default void load(DialogEvent event) {
    }

    /** The children of a node were loaded. */
    default void loadChildren(DialogEvent event) {
    }

    default void peekSelection(DialogEvent event) {
    }

    default void peekTarget(DialogEvent event) {
    }

    /** A node was visited (the tree is shown again). */
    default void notifyVisit(DialogEvent event) {
    }

    /** A node was edited. */
    default void notifyEdit(DialogEvent event) {
    }

    /** A node was inserted. */
    default void insertNode(DialogEvent event) {
    }

    default void notifyInsertNode(DialogEvent event) {
    }

    /** A node was removed. */
    default void removeNode(DialogEvent event) {
    }

    default void onPhaseE(DialogEvent event) {
    }

    default void onPhaseF(DialogEvent event) {
    }

    default void onPhaseG(DialogEvent event) {
    }

    default void onPhaseH(DialogEvent event) {
    }

    default void onPhaseI(DialogEvent event) {
    }

    default void onPhaseJ(DialogEvent event) {
    }

    default void onPhaseK(DialogEvent event) {
    }

    default void onPhaseL(DialogEvent event) {
    }

    default void onPhaseP(DialogEvent event) {
    }

    default void onPhaseQ(DialogEvent event) {
    }

    default void onPhaseR(DialogEvent event) {
    }

    default void onPhaseS(DialogEvent event) {
    }

    default void onPhaseT(DialogEvent event) {
    }

    default void onPhaseU(DialogEvent event) {
    }

    // The notices of the document's tasks (their tree, TreeEventSource, names them so).

    default void onNodesLoaded(Notification notice) {
    }

    default void onCreate(Notification notice) {
    }

    default void onDelete(Notification notice) {
    }

    default void onVisibilityChanged(Notification notice) {
    }

    default void onNodesUpdated(Notification notice) {
    }

    default void onNodesRestored(Notification notice) {
    }

    default void onStart(Notification notice) {
    }

    default void onStop(Notification notice) {
    }

    default void onPause(Notification notice) {
    }

    default void onResume(Notification notice) {
    }

    default void onReset(Notification notice) {
    }

    default void onSave(Notification notice) {
    }

    default void onLoad(Notification notice) {
    }

    default void onExport(Notification notice) {
    }

    default void onImport(Notification notice) {
    }

    default void onClear(Notification notice) {
    }

    default void onOpen(Notification notice) {
    }

    default void onClose(Notification notice) {
    }

    default void onRefresh(Notification notice) {
    }

    default void onSelect(Notification notice) {
    }

    default void onNodeAdded(Notification notice) {
    }

    default void onNodeRenamed(Notification notice) {
    }

    default void onNodeRemoved(Notification notice) {
    }
}
