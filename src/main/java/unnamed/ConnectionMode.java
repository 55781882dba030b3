package unnamed;

/** How the licence key dialog gets a licence: from a key the user types, or from a licence server. */
public enum ConnectionMode {
    /**
     * Reordering these changes ordinal() and the order of values().
     */
    ENTER_KEY,
    QUERY_SERVER
}
