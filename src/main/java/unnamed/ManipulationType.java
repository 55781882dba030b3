package unnamed;

/** What a drag on a selected shape does: nothing special (default), move it or turn it. */
public enum ManipulationType {
    DEFAULT, TRANSLATE, ROTATE;

    /** Obfuscator residue: a holder that is always null, tested in dead branches. */
    public static String current() {
        return null;
    }
}
