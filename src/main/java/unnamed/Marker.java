package unnamed;

/**
 * Obfuscator residue: a static holder of Marker arrays that callers fill in branches that do not
 * change what the program does.
 */
public class Marker {
    private static Marker[] markers;

    public static void setMarkers(Marker[] value) {
        markers = value;
    }

    public static void publish(Marker[] value) {
        markers = value;
    }

    public static void register(Marker[] value) {
        markers = value;
    }

    public static void check(Marker[] value) {
        markers = value;
    }
}
