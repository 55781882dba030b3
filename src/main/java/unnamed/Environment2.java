package unnamed;

/** The scene-loading environment; its current token is a holder nothing fills. */
public class Environment2 {
    private static String current;

    /** The current environment's token: none (null), so the parsers' ordinary branches run. */
    public static String current() {
        return current;
    }
}
