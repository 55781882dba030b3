package unnamed;

/** How the handler of a tool's result took it. */
public enum ActionResult {
    SUCCESS,
    FAILED
}
