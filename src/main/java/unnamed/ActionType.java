package unnamed;

/**
 * Kind of an action: the steps of a share workflow (shown as messages by the action handler) and
 * the actions of the rule language (nodes of a rule script, looked up by name).
 */
public enum ActionType implements FunctionKind {
    SHARE,
    SHARE_WITH_VALIDATION,
    CREATION,
    MODIFICATION,
    DELETION,
    ASK_FOR_VALIDATION,
    VALIDATION,
    REFUSAL,
    REFUSAL_IS_SENT,
    FINALIZE_VALIDATION,
    FINALIZE_REFUSAL,
    OUT_PM,
    OUT_BUBBLE,
    SET_FLAG,
    SUBLIST_COLUMN;

    /** Arguments a rule needs for the action: key and value of a flag, the column shown. */
    @Override
    public int getArgumentCount() {
        return this == SET_FLAG ? 2 : this == OUT_PM || this == OUT_BUBBLE || this == SUBLIST_COLUMN ? 1 : 0;
    }

    /** The action's number (its place in the list). */
    public int getId() {
        return ordinal();
    }

    /** The action of that name (case ignored, surrounding blanks trimmed), or null if there is none. */
    public static ActionType fromName(String name) {
        if (name == null) {
            return null;
        }
        String trimmed = name.trim();
        for (ActionType type : values()) {
            if (type.name().equalsIgnoreCase(trimmed)) {
                return type;
            }
        }
        return null;
    }
}
