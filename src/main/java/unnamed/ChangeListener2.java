package unnamed;

import java.util.EventListener;

/**
 * Told when the filter of a filter panel changes or is reset (the trees that show filtered data).
 * A listener that does not filter ignores both (the trees of the first commit declare none).
 */
public interface ChangeListener2 extends EventListener {
    /** The filter changed: the event's data holds the new NodeFilter (null for none). */
    default void changed(ChangeEvent2 event) {
    }

    /** The filter was cleared. */
    default void reset(ChangeEvent2 event) {
    }
}
