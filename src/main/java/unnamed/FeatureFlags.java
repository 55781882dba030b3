package unnamed;

/**
 * Obfuscator residue: a static switch that callers read before branches that do not change what
 * the program does. It is never set, so it stays off.
 */
public class FeatureFlags {
    private static boolean flag;

    public static boolean get() {
        return flag;
    }

    public static boolean isEnabled() {
        return flag;
    }

    public static boolean isPrimaryEnabled() {
        return flag;
    }

    public static boolean isSecondaryEnabled() {
        return flag;
    }

    public static boolean isPrimaryFlagSet() {
        return flag;
    }

    public static boolean isSecondaryFlagSet() {
        return flag;
    }
}
