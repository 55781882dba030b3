package unnamed;

/**
 * Obfuscator residue: the holder the status button (DirectoryStatusButton) tests before its loops and
 * toggles. Its live branches are the ones taken when the holder is set, so it always holds an array.
 */
public final class CacheHelper {
    private static final Config3[] CONFIGS = new Config3[0];

    private CacheHelper() {
    }

    public static Config3[] getConfigs() {
        return CONFIGS;
    }
}
