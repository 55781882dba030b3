package unnamed;

import java.util.EventListener;

/**
 * Hears a 4D schedule tree (the camera paths' tree, {@link TreeRoot}, or the tasks' tree, {@link TreeEventSource}) change. The tree calls the
 * first group of names; each falls through to the name that the listening trees give the same event.
 */
public interface TreeListener extends EventListener {

    /** The whole tree changed. */
    default void treeChanged(Event event) {
        refreshOnStructure(event);
    }

    /** An item of the tree was edited. */
    default void treeEdited(Event event) {
        repaintIfChanged(event);
    }

    /** A node was inserted. */
    default void nodeInserted(Event event) {
        refreshOnInsert(event);
    }

    /** An insertion elsewhere was announced. */
    default void insertNotified(Event event) {
        refreshOnUpdate(event);
    }

    /** A node was removed. */
    default void nodeRemoved(Event event) {
        refreshOnRemove(event);
    }

    /** A node was added (a task to the tasks' tree). */
    default void nodeAdded(Event event) {
        refreshOnInsert(event);
    }

    /** A node was renamed. */
    default void nodeRenamed(Event event) {
        repaintIfChanged(event);
    }

    /** The nodes were updated. */
    default void treeUpdated(Event event) {
        refreshOnUpdate(event);
    }

    default void refreshOnStructure(Event event) {
    }

    default void repaintIfChanged(Event event) {
    }

    default void refreshOnInsert(Event event) {
    }

    default void refreshOnUpdate(Event event) {
    }

    default void refreshOnRemove(Event event) {
    }
}
