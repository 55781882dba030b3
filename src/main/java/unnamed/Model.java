package unnamed;

/**
 * The description of the program's point model. The attribute layouts test it against null (the
 * obfuscator left that test): it is always there, so each colour layout stays a single case.
 */
public final class Model {

    private static final Model CURRENT = new Model();

    private Model() {
    }

    /** The current model's description; never null. */
    public static Model describe() {
        return CURRENT;
    }
}
