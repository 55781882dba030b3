package unnamed;

/** Obfuscator residue: a holder of flags that callers test against null in dead branches; nothing fills it. */
public final class FeatureFlags2 {

    private FeatureFlags2() {
    }

    public static int[] getFlags() {
        return null;
    }

    public static int[] current() {
        return getFlags();
    }
}
