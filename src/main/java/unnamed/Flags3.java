package unnamed;

/**
 * Obfuscator residue: a switch ItemListDialog2 reads before its branches and flips after. Only "on"
 * keeps the dialog's live branches live (its if/else sizing, its loops over the items), so it stays on
 * whatever is set.
 */
public final class Flags3 {
    private Flags3() {
    }

    public static boolean get() {
        return true;
    }

    public static void set(boolean value) {
        // the live branches need the switch on: nothing to keep
    }
}
