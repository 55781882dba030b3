package unnamed;

/** Where a search is: under way, done, or given up. */
public enum ProgressState {
    ON_GOING,
    DONE,
    CANCELLED
}
