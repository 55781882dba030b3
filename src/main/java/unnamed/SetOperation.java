package unnamed;

/** How shapes combine into one volume. */
public enum SetOperation {
    UNION,
    INTERSECTION
}
