package unnamed;

/** A block the rules parser is inside: its kind and the line where it opened. */
public class ParseFrame {
    private final TokenKind kind;
    private final int line;

    public ParseFrame(TokenKind kind, int line) {
        this.kind = kind;
        this.line = line;
    }

    public TokenKind getKind() {
        return kind;
    }

    @Override
    public String toString() {
        return kind + ":" + line;
    }
}
