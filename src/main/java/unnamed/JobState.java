package unnamed;

/** The state of one round of a render job. */
public enum JobState {
    /** The round goes on. */
    JOB_ALIVE,
    /** The job's thread was interrupted. */
    JOB_INTERRUPTED,
    /** A newer round replaced this one. */
    JOB_CANCELLED
}
