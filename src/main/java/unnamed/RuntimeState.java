package unnamed;

/**
 * Obfuscator residue: a static holder of RuntimeState arrays and a marker that callers test
 * against null in branches that do not change what the program does. Nothing sets the marker.
 */
public final class RuntimeState {

    private static RuntimeState[] current;

    private RuntimeState() {
    }

    public static void store(RuntimeState[] states) {
        current = states;
    }

    public static RuntimeState[] current() {
        return current;
    }

    public static String marker() {
        return null;
    }
}
