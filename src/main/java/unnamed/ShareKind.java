package unnamed;

/** Properties of a shared item that its actions and buttons act on (share, export, lock, ...). */
public enum ShareKind implements Column {
    SHARE,
    EXPORT,
    LOCK,
    LIST_ASSEMBLY,
    PROPAGATE,
    PIVOTS_DRAWN
}
