package unnamed;

/** How a render job frees the budget for the entries it loads. */
public enum RemovalMode {
    /** Loads the chosen entries; those no longer chosen stay until the layer is reset. */
    REMOVE_FIRST,
    /** Unloads the entries filtered out first, then unloaded chosen ones as the budget needs room. */
    REMOVE_ADAPTIVE
}
