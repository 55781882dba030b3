package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * What bounds the loading of one owner's point data: the owner's root event (its tree of point
 * clusters) and project options, plus the global budget: the total weight that may be loaded, the
 * level a strict selection keeps, the distance under which items always load, and the user's
 * count and threshold settings.
 */
public class LimitConfig {

    /** Total weight of entries that may be loaded at once. */
    public static final int LIMIT = 2_000_000;
    /** Level above which a strict selection keeps an item, and within which a view must hold it. */
    public static final int LEVEL_LIMIT = 1;
    /** Distance (metres) under which an item always gets the highest level. */
    public static final double NEAR_DISTANCE = 2.0;

    /** Most entries loaded per owner (setting). */
    public static int maxCount = 64;
    /** Fewest entries kept loaded per owner (setting). */
    public static int minCount = 4;
    /** Share of the budget past which loading is thinned out (setting). */
    public static double threshold = 0.8;

    private final Event4 event;
    private final Options options;

    public LimitConfig(Event4 event, Options options) {
        this.event = event;
        this.options = options;
    }

    /** The owner's root event, or null when it has none. */
    public Event4 getEvent() {
        return event;
    }

    public Options getOptions() {
        return options;
    }

    /** The owner's events whose bounds hold the point (the root event, when it holds it). */
    public List<Event4> eventsAt(double x, double y, double z) {
        List<Event4> result = new ArrayList<>();
        if (event != null) {
            Entity bounds = event.getBounds(true);
            if (bounds != null && bounds.contains(x, y, z)) {
                result.add(event);
            }
        }
        return result;
    }
}
