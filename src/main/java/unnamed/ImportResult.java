package unnamed;

/** Outcome of importing or adding one item: done, left out on purpose, or failed. */
public enum ImportResult {
    SUCCESS,
    SKIP,
    FAIL
}
