package unnamed;

/**
 * Obfuscator residue: static holders of Cache arrays that callers test against null in branches
 * that do not change what the program does. Nothing sets the current one, so it stays null.
 */
public class Cache {
    private static Cache[] caches;
    private static Cache[] current;

    public static Cache[] getCaches() {
        return caches;
    }

    public static void setCaches(Cache[] value) {
        caches = value;
    }

    /** Same holder as {@link #setCaches}. */
    public static void process(Cache[] value) {
        caches = value;
    }

    public static Cache[] getCurrent() {
        return current;
    }
}
