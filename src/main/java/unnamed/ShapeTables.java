package unnamed;

/** Obfuscator residue: a string table holder that callers test against null in dead branches; nothing fills it. */
public final class ShapeTables {

    private ShapeTables() {
    }

    public static String[] getStringTable() {
        return null;
    }
}
