package unnamed;

/** Obfuscator residue: a holder nothing fills, so its tests keep the plain branch. */
public final class FlagHolder {
    private static int[] flags;

    private FlagHolder() {
    }

    public static int[] getFlags() {
        return flags;
    }
}
