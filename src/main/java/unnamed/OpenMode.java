package unnamed;

/** How the workspace opens a node: in a view. */
public enum OpenMode {
    VIEW
}
