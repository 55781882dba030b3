package unnamed;

/** What the user chose in the file-name conflict dialog (MessageDialog). */
public enum ConflictChoice {
    /**
     * Reordering these changes ordinal() and the order of values().
     */
    NOTHING,
    SKIP,
    REPLACE,
    SKIPALL,
    REPLACEALL,
    CANCEL
}
