package unnamed;

/** The mode of the import/export dialog: a free (modeless) dialog, an import or an export. */
public enum Mode {
    FREE,
    IMPORT,
    EXPORT;

    /** The dialog's shared string table holder (obfuscation residue: null unless set). */
    private static String[] strings;

    public static String[] ensureStrings() {
        return strings;
    }

    public static void ensureStrings(String[] table) {
        strings = table;
    }
}
