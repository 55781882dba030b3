package spatial;

/** How a route or filter entry treats the items it names: no effect, left out, or shown alone. */
public enum Mode {
    NONE,
    EXCLUDE,
    ISOLATE
}
