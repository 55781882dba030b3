package unnamed;

/**
 * Obfuscator residue: a marker the start-up code may set and some loops test (set, they read their
 * first element unchecked), and flags nothing fills (always null, so that the loops check their bounds).
 */
public final class RuntimeFlags {

    private static String marker;

    private RuntimeFlags() {
    }

    public static String getMarker() {
        return marker;
    }

    public static String marker() {
        return marker;
    }

    public static void setMarker(String value) {
        marker = value;
    }

    public static String[] current() {
        return null;
    }
}
