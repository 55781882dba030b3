package unnamed;

/** The kinds of chunk of a binary node container (FileNode.getKind). */
public enum NodeType2 {
    UNDEFINED,
    ROOT,
    TOC,
    POINTER,
    LOCATOR,
    ALLNODE_HEAVY_DATA;

    /** Bytes before a chunk's content: the int size FileNode.writeWithSize writes. */
    public long getHeaderSize() {
        return Integer.BYTES;
    }
}
