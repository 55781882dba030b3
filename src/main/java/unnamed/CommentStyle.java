package unnamed;

/** How a report text file marks its comment lines: a leading prefix, then label and value. */
public class CommentStyle {
    public static final CommentStyle INSTANCE = new CommentStyle("#");

    private final String prefix;

    protected CommentStyle(String prefix) {
        this.prefix = prefix;
    }

    public String prefix() {
        return prefix;
    }

    /** A label followed by its value. */
    public String format(String label, String value) {
        return label + value;
    }
}
