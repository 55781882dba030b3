package unnamed;

/** One input a {@link BaseTool} expects: the kind of item it takes, its label and a hint (or null). */
public class ColumnSpec {
    private final Class<?> type;
    private final Messages label;
    private final String hint;

    public ColumnSpec(Class<?> type, Messages label, String hint) {
        this.type = type;
        this.label = label;
        this.hint = hint;
    }

    /** Whether the item is of the kind this input takes. */
    public boolean accepts(Object item) {
        return type.isInstance(item);
    }
}
