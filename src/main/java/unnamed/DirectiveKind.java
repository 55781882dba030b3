package unnamed;

/** Directives of a rules file: alias (a named value), import (another file), version (the set's name). */
public enum DirectiveKind {
    UNDEFINED,
    ALIAS,
    IMPORT,
    VERSION;

    /** The directive of that word (case ignored), or UNDEFINED. */
    public static DirectiveKind fromName(String name) {
        return CollectionUtil.parseEnum(DirectiveKind.class, name, UNDEFINED);
    }

    public String getKeyword() {
        return name().toLowerCase();
    }
}
