package unnamed;

/** State of a queued or running task: waiting, running, or ended well or badly. */
public enum Outcome {
    PENDING,
    ONGOING,
    DONE_SUCCESS,
    DONE_FAIL
}
