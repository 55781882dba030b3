package unnamed;

/** Obfuscator residue: a static string-array holder that exporters read before they run; it stays empty. */
public final class PathFilter2 {
    private static String[] flags;

    private PathFilter2() {
    }

    public static String[] flags() {
        return flags;
    }

    public static void setFlags(String[] value) {
        flags = value;
    }
}
