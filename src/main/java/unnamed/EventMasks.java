package unnamed;

/** Event masks: the bits of several {@link EventType3}s combined, as a widget's event mask. */
public final class EventMasks {

    private EventMasks() {
    }

    public static int of(EventType3... types) {
        int mask = 0;
        for (EventType3 type : types) {
            mask |= type.mask();
        }
        return mask;
    }
}
