package unnamed;

/** State of a shared document against its server copy. */
public enum SyncState {
    UP_TO_DATE,
    NEW,
    OUTDATED,
    DELETED,
    /** State not known yet. */
    UNDEFINED,
    /** The last sync failed. */
    ERROR;

    /** Index of this state in per-state count arrays. */
    public int index() {
        return ordinal();
    }

    /** Same as {@link #index()}. */
    public int getIndex() {
        return ordinal();
    }
}
