package unnamed;

/** The token holder {@link EditTableDialog}'s save fills in a branch its flags keep dead. */
public class Token {
    private static Token[] stored;

    public static void store(Token[] tokens) {
        stored = tokens;
    }
}
