package unnamed;

import java.util.ArrayList;

/**
 * The node table's start-up settings: the display settings that Settings.load reads (MainFrame's
 * tree table takes the same ones): its column specs (null: the default column), tree or flat
 * display and its depth, its filters and editable defaults, a search pattern, and whether the 3D
 * side view is shown beside it.
 */
public final class StartupSettings {

    /** Whether the window shows the 3D side view beside the table. */
    public static boolean splitView = true;

    private StartupSettings() {
    }

    public static String[] getColumnNames() {
        return Settings.getNames();
    }

    public static boolean isTreeMode() {
        return Settings.isUnset();
    }

    public static int getDepth() {
        return Settings.getLevel();
    }

    public static ArrayList<Config> getFilters() {
        return Settings.getEntries();
    }

    public static Config getDefaults() {
        return Settings.getExtra();
    }

    public static String getPattern() {
        return Settings.getLabel();
    }
}
