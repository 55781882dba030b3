package unnamed;

import java.util.Arrays;
import java.util.List;

/**
 * Blocks of the rules language, each opened by a keyword or bracket and closed by its end token:
 * statement blocks, conditions (which an else continues), attribute definitions, argument lists in
 * parentheses and arrays in brackets.
 */
public enum TokenKind {
    UNDEFINED("", "", Arrays.asList()),
    LOOP("do", "end", Arrays.asList()),
    CONDITION("if", "end", Arrays.asList("else")),
    INSTANTIATE("new", "end", Arrays.asList()),
    PARENTHESIS("(", ")", Arrays.asList()),
    ARRAY("[", "]", Arrays.asList());

    private final String openToken;
    private final String closeToken;
    private final List<String> continuations;

    TokenKind(String openToken, String closeToken, List<String> continuations) {
        this.openToken = openToken;
        this.closeToken = closeToken;
        this.continuations = continuations;
    }

    public String getOpenToken() {
        return openToken;
    }

    public String getCloseToken() {
        return closeToken;
    }

    /** The opening character of a bracket block, or -2 (no token type) for keyword blocks. */
    public int getOpenChar() {
        return openToken.length() == 1 ? openToken.charAt(0) : -2;
    }

    public int getCloseChar() {
        return closeToken.length() == 1 ? closeToken.charAt(0) : -2;
    }

    public List<String> getContinuations() {
        return continuations;
    }

    /** Bracket blocks are too frequent to be traced. */
    public boolean isQuiet() {
        return this == PARENTHESIS || this == ARRAY;
    }
}
