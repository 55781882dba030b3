package unnamed;

/**
 * Types of the events a view sends to its handlers and widgets (mouse presses and releases, view
 * changes, image and history updates). Each type is a bit, so a widget's event mask combines them.
 */
public enum EventType3 {
    EVT_TYPE_MOUSE_PRESSED,
    EVT_TYPE_MOUSE_RELEASED,
    EVT_TYPE_ORIENT_CHANGE,
    EVT_TYPE_IMAGE_OK,
    EVT_TYPE_HISTORY_CHANGE,
    EVT_TYPE_OPEN,
    EVT_TYPE_CLOSE,
    EVT_TYPE_FINISHED;

    /** The bit of this type in an event mask. */
    public int mask() {
        return 1 << ordinal();
    }

    /** The mask of this type and the others. */
    public int combine(EventType3... others) {
        int mask = mask();
        for (EventType3 other : others) {
            mask |= other.mask();
        }
        return mask;
    }
}
