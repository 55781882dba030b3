package unnamed;

import java.util.EventListener;

/**
 * Hears the link tree of a schedule document ({@link EventDispatcher}): its content changed or was
 * reset, a link added, selected or removed. The data names the dispatcher, the document and the link.
 * Every method does nothing by default, so a listener overrides the ones it handles.
 */
public interface DialogListener extends EventListener {

    default void contentChanged(DialogEventData data) {
    }

    default void contentReset(DialogEventData data) {
    }

    default void nodeAdded(DialogEventData data) {
    }

    default void nodeSelected(DialogEventData data) {
    }

    default void nodeRemoved(DialogEventData data) {
    }
}
