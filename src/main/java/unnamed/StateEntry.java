package unnamed;

/**
 * Obfuscator residue: a static holder of StateEntry arrays set in branches that do not change what
 * the program does (behind RuntimeState.marker(), which is always null).
 */
public final class StateEntry {
    private static StateEntry[] entries;

    private StateEntry() {
    }

    public static void update(StateEntry[] states) {
        entries = states;
    }
}
