package unnamed;

/** Obfuscator residue: the holder of a state table that the page editor tests in branches that change nothing; it always holds one. */
public final class ConfigState {

    private static ConfigState[] current = new ConfigState[0];

    private ConfigState() {
    }

    public static ConfigState[] getCurrent() {
        return current;
    }

    public static void setCurrent(ConfigState[] states) {
        current = states;
    }
}
