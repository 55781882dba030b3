package unnamed;

/** A tag read or written in a node container: its kind and the byte range of its value. */
public class TagRecord extends FileNode {
    private final NodeType2 tag;

    public TagRecord(NodeType2 tag, long start, long end) {
        super(start, end);
        this.tag = tag;
    }

    private TagRecord(TagRecord copyFrom) {
        super(copyFrom);
        tag = copyFrom.tag;
    }

    @Override
    public TagRecord duplicate() {
        return new TagRecord(this);
    }

    @Override
    public NodeType2 getKind() {
        return tag;
    }
}
