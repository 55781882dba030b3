package unnamed;

/** Kind of a model element: a part of a shape (vertex, edge, face) or an entry of an element table. */
public enum ElementType {
    /**
     * Order counts: Entry's report shares pick the first three constants by position.
     */
    VERTEX,
    EDGE,
    FACE,
    STRUCTURE,
    USER_DEFINED
}
