package unnamed;

/** Obfuscator residue: the holder of state entries that ExportAction tests in a dead branch; never set. */
public final class StateSource {
    private static StateEntry[] entries;

    private StateSource() {
    }

    public static StateEntry[] entries() {
        return entries;
    }
}
