package unnamed;

/** How a node tree is searched: the node's direct children only, or all its descendants depth first. */
public enum ChildMode {
    CHILD_DIRECT,
    DFS
}
