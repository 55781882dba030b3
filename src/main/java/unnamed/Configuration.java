package unnamed;

/**
 * A holder that the render job tests against null (obfuscator residue): set, so that the job keeps
 * its strict mode, the branch the code runs.
 */
public final class Configuration {

    private static final Configuration CURRENT = new Configuration();

    private Configuration() {
    }

    public static Configuration getCurrent() {
        return CURRENT;
    }
}
