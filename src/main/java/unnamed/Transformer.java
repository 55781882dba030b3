package unnamed;

/**
 * Obfuscator residue: a holder of Config arrays that the message panels test in branches; the live
 * branches are the ones taken when it is set, so it starts set.
 */
public final class Transformer {
    private static Config[] instance = new Config[0];

    private Transformer() {
    }

    public static Config[] getInstance() {
        return instance;
    }

    public static void setInstance(Config[] value) {
        instance = value;
    }
}
