package unnamed;

import javax.swing.JFrame;

/** The waypoint table window; its static key and configured name are the holders its callers test (set, as PlacementFrame sets the name, so their live branches run). */
public class WaypointTableFrame extends JFrame {
    private static final String KEY = "";
    private static String configuredName = "";

    public static String getKey() {
        return KEY;
    }

    public static String getConfiguredName() {
        return configuredName;
    }

    public static void setConfiguredName(String name) {
        configuredName = name;
    }
}
