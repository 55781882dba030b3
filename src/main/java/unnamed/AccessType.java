package unnamed;

/** What gives a user the program: a licence, or nothing (an administrator has denied it). */
public enum AccessType {
    LICENSE,
    DENIED;

    public boolean isAllowed() {
        // Every constant except DENIED counts as allowed, including any constant added later.
        return this != DENIED;
    }
}
