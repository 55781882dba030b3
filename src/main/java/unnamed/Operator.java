package unnamed;

/** Comparison operators of rule conditions, written as their lower-case names (not negates the next one). */
public enum Operator {
    UNDEFINED,
    EQUALS,
    IN,
    CONTAINS,
    ENDSWITH,
    NOT;

    /** The operator of that word (case ignored), or UNDEFINED. */
    public static Operator fromName(String name) {
        return CollectionUtil.parseEnum(Operator.class, name, UNDEFINED);
    }

    public String getSymbol() {
        return name().toLowerCase();
    }
}
