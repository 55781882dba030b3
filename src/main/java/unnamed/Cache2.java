package unnamed;

/**
 * The view's image cache controller. For now only the obfuscator's residue holder: a snapshot that is
 * always null, which keeps the callers' live branches live.
 */
public class Cache2 {
    public static int[] snapshot() {
        return null;
    }
}
