package unnamed;

/** Functions of the rules language that give a value of the target (evaluated by RuleSet.evaluate). */
public enum PropertyFunction implements FunctionKind {
    GET_FLAG(1),
    NAME(0),
    PROP(1),
    PROP_ANCESTOR(3),
    PROP_PARENT(2),
    PROP_ANCESTOR_IF_UNSET(3),
    PATH(0);

    private final int argumentCount;

    PropertyFunction(int argumentCount) {
        this.argumentCount = argumentCount;
    }

    @Override
    public int getArgumentCount() {
        return argumentCount;
    }

    /** The function of that name (case ignored), or null. */
    public static PropertyFunction fromName(String name) {
        return name == null ? null : CollectionUtil.enumValue(PropertyFunction.class, name.toUpperCase(), null);
    }
}
