package unnamed;

/**
 * The columns of a clip entry's visibility: whether it shows only what lies inside it (ISOLATE),
 * hides what lies inside (EXCLUDE) or does neither (IGNORE). Each holds a flag.
 */
public enum VisibilityFilter implements Column {
    ISOLATE,
    IGNORE,
    EXCLUDE;

    @Override
    public ValueType getType() {
        return ValueType.BOOLEAN;
    }
}
