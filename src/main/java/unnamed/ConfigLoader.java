package unnamed;

import java.util.ArrayList;

/**
 * The settings of the 4D window's tables (MainFrame4): the display settings they share ({@link
 * #settings}: widths by column, the filters each table leaves out) and, for each table, its columns,
 * whether its cells are editable, the depth its tree opens to, whether it can be searched, the
 * columns kept hidden and the value lookup of its cells. The first commit's keys and column names are
 * blank, so each table has the one tree column, read-only, opened one level deep, searchable, with
 * no hidden column and no lookup; the overlaps' tables (logical and physical) have besides it the four
 * columns their trees read: the first bar or page, its link or task, the second, its link or task.
 */
public final class ConfigLoader {

    /** The display settings the 4D window's tables share. */
    public static final Config settings = new Config();

    private static final String[] COLUMNS = { "" };

    private static final String[] OVERLAP_COLUMNS = { "", "", "", "", "" };

    private static final int DEPTH = 1;

    private ConfigLoader() {
    }

    private static String[] columns() {
        return COLUMNS.clone();
    }

    private static ArrayList<Config> hidden() {
        return new ArrayList<>();
    }

    /** The value lookup of the tables' cells: none. */
    public static Config getDefaultLookup() {
        return new Config();
    }

    public static String[] getLogicalColumns() { return OVERLAP_COLUMNS.clone(); }
    public static boolean isLogicalEditable() { return false; }
    public static int getLogicalWidth() { return DEPTH; }
    public static boolean isLogicalSearchable() { return true; }
    public static ArrayList<Config> getLogicalFixedColumns() { return hidden(); }

    public static String[] getPhysicalColumns() { return OVERLAP_COLUMNS.clone(); }
    public static boolean isPhysicalEditable() { return false; }
    public static int getPhysicalWidth() { return DEPTH; }
    public static boolean isPhysicalSearchable() { return true; }
    public static ArrayList<Config> getPhysicalFixedColumns() { return hidden(); }

    public static String[] getReferenceColumns() { return columns(); }
    public static boolean isReferenceEditable() { return false; }
    public static int getReferenceWidth() { return DEPTH; }
    public static boolean isReferenceSearchable() { return true; }

    public static String[] getPropertyColumns() { return columns(); }
    public static boolean isPropertyEditable() { return false; }
    public static int getPropertyWidth() { return DEPTH; }
    public static boolean isPropertySearchable() { return true; }
    public static ArrayList<Config> getPropertyFixedColumns() { return hidden(); }

    public static String[] getValueColumns() { return columns(); }
    public static boolean isValueEditable() { return false; }
    public static int getValueWidth() { return DEPTH; }
    public static boolean isValueSearchable() { return true; }
    public static ArrayList<Config> getValueFixedColumns() { return hidden(); }
    public static Config getValueLookup() { return getDefaultLookup(); }

    public static String[] getEditorColumns() { return columns(); }
    public static boolean isEditorEditable() { return false; }
    public static int getEditorWidth() { return DEPTH; }
    public static boolean isEditorSearchable() { return true; }
    public static ArrayList<Config> getEditorFixedColumns() { return hidden(); }

    public static String[] getPathContextColumns() { return columns(); }
    public static boolean isPathContextEditable() { return false; }
    public static int getPathContextWidth() { return DEPTH; }
    public static boolean isPathContextSearchable() { return true; }
    public static ArrayList<Config> getPathContextFixedColumns() { return hidden(); }

    public static String[] getSelectionColumns() { return columns(); }
    public static boolean isSelectionEditable() { return false; }
    public static int getSelectionWidth() { return DEPTH; }
    public static boolean isSelectionSearchable() { return true; }
    public static ArrayList<Config> getSelectionFixedColumns() { return hidden(); }
    public static Config getSelectionLookup() { return getDefaultLookup(); }

    public static String[] getNodeSelectColumns() { return columns(); }
    public static boolean isNodeSelectEditable() { return false; }
    public static int getNodeSelectWidth() { return DEPTH; }
    public static boolean isNodeSelectSearchable() { return true; }
    public static Config getNodeSelectLookup() { return getDefaultLookup(); }
}
