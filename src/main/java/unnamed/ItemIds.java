package unnamed;

/** Obfuscator residue: a holder of item ids that is always null; callers keep it and never use it. */
public final class ItemIds {

    private ItemIds() {
    }

    public static int[] getIds() {
        return null;
    }
}
