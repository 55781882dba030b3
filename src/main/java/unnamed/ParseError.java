package unnamed;

/** An error in a rules file, with the line where it was found. */
public class ParseError extends Exception {
    private final int line;

    public ParseError(String message, int line) {
        super(message);
        this.line = line;
    }

    /** The line of the rules file where the error was found. */
    public int getLine() {
        return line;
    }
}
