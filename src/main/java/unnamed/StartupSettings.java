package unnamed;

import java.util.ArrayList;

/**
 * The node table's start-up settings: its column specs (null: the default column), tree or flat
 * display and its depth, its filters and editable defaults, a search pattern, and whether the 3D
 * side view is shown beside it.
 */
public final class StartupSettings {

    /** Whether the window shows the 3D side view beside the table. */
    public static boolean splitView = true;

    private static String[] columnNames;
    private static boolean treeMode = true;
    private static int depth = 1;
    private static final ArrayList<Config> filters = new ArrayList<>();
    private static final Config defaults = new Config();
    private static String pattern;

    private StartupSettings() {
    }

    public static String[] getColumnNames() {
        return columnNames;
    }

    public static boolean isTreeMode() {
        return treeMode;
    }

    public static int getDepth() {
        return depth;
    }

    public static ArrayList<Config> getFilters() {
        return filters;
    }

    public static Config getDefaults() {
        return defaults;
    }

    public static String getPattern() {
        return pattern;
    }
}
