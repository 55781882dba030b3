package unnamed;

/** Role of a user of the shared folders: plain user, validator, or none given. */
public enum AccessRole {
    /**
     * UNDEFINED is declared first, so it has ordinal 0 and sorts before both roles.
     */
    UNDEFINED, VALIDATION, USER
}
