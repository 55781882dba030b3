package unnamed;

/**
 * Obfuscator residue: the holder of state entries that ExportAction tests before it walks the
 * curves; it is never set, so the walk checks each next curve.
 */
public final class StateSource {
    private static StateEntry[] entries;

    private StateSource() {
    }

    public static StateEntry[] entries() {
        return entries;
    }
}
