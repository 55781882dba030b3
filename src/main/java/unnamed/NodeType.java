package unnamed;

/** How a dataset node shows: as the 3D view of its pictures (DATA) or as its page (PAGE). */
public enum NodeType {
    DATA, PAGE
}
