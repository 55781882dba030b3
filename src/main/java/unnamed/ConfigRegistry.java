package unnamed;

/**
 * Obfuscator residue: a holder of Config3 arrays that callers test in branches; the live branches
 * are the ones taken when it is set, so it starts set.
 */
public final class ConfigRegistry {
    private static Config3[] configs = new Config3[0];

    private ConfigRegistry() {
    }

    public static Config3[] getConfigs() {
        return configs;
    }

    public static void setConfigs(Config3[] value) {
        configs = value;
    }
}
