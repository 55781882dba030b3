package unnamed;

/**
 * Obfuscator residue: a static holder of SharedState instances that HtmlLinkPane tests against
 * null in branches that do not change what the program does.
 */
public final class SharedState {
    private static SharedState[] instances;

    private SharedState() {
    }

    public static SharedState[] getInstances() {
        return instances;
    }

    public static void setInstances(SharedState[] states) {
        instances = states;
    }
}
