package unnamed;

/** Outcome of one step of the rules parser. */
public enum ParseResult {
    /** The step read its tokens. */
    SUCCESS,
    /** The step found an error; parsing stops. */
    FAILED,
    /** The step did not recognise the token; another step may. */
    UNHANDLED,
    /** A continuation keyword: the same kind of block is entered again. */
    STEP_IN
}
