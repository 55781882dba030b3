package unnamed;

/** Obfuscator residue: the switch for the alternate file-name format; nothing sets it, so the default format is used. */
public final class FormatMode {
    private FormatMode() {
    }

    public static boolean isAlternate() {
        return false;
    }
}
