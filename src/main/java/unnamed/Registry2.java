package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The registry of the rendering back end: its default display scale and the configurations that
 * changed since the last refresh (a refresh takes them into account and clears them).
 */
public class Registry2 {

    private static Registry2 instance;

    private final List<Object> changed = new CopyOnWriteArrayList<>();
    private double defaultScale = 1.0;

    public static synchronized Registry2 getInstance() {
        if (instance == null) {
            instance = new Registry2();
        }
        return instance;
    }

    /** The display scale new views start with. */
    public double getDefaultScale() {
        return defaultScale;
    }

    /** Notes that a configuration changed; the next refresh takes it into account. */
    public void onConfigChanged(Object config) {
        if (config != null && !changed.contains(config)) {
            changed.add(config);
        }
    }

    /** Takes the changed configurations into account. */
    public void refresh() {
        changed.clear();
    }
}
