package unnamed;

/** The stage of a workspace's life: made, initialised (the launcher prepared it), started. */
public enum LifecycleState {
    CREATED,
    INITIALIZED,
    STARTED;

    /** Whether this stage is the given one or a later one. */
    public boolean is(LifecycleState stage) {
        return compareTo(stage) >= 0;
    }
}
