package spatial;

import unnamed.Entry;
import unnamed.ResultEntry;

/** An entry of a route through the point data: its shape, and whether its points are taken, left out or taken alone. */
public class RouteEntry extends ResultEntry {

    private final Mode mode;

    public RouteEntry(Entry entry) {
        this(entry, Mode.NONE);
    }

    public RouteEntry(Entry entry, Mode mode) {
        super(entry);
        this.mode = mode;
    }

    /** An entry acting as the clip type says (the same three ways). */
    public RouteEntry(Entry entry, ClType type) {
        this(entry, Mode.valueOf(type.name()));
    }

    /** A route given in the frame of the options: an entry without options of its own takes them. */
    public RouteEntry(Entry entry, unnamed.Options frame) {
        this(entry, Mode.NONE);
        if (entry.getOptions() == null) {
            entry.init(entry.getWorkspace(), frame);
        }
    }

    public Mode getMode() {
        return mode;
    }
}
