package unnamed;

/** Kinds of rule conditions: the opening if, its else, and the and/or that join comparisons. */
public enum ConditionKind {
    UNDEFINED,
    IF,
    ELSE,
    AND,
    OR;

    /** The kind of that word (case ignored), or UNDEFINED. */
    public static ConditionKind fromName(String name) {
        return CollectionUtil.parseEnum(ConditionKind.class, name, UNDEFINED);
    }
}
