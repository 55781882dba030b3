package unnamed;

/** How far a change an archive announces goes: to the archive alone, or to the archives above it too. */
public enum EventScope {
    locally, globally
}
