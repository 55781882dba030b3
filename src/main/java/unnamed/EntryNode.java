package unnamed;

/** A locator chunk of a node container: it points at a cache directory (an entry of the container). */
public class EntryNode extends FileNode {
    private final CacheDirectory directory;

    public EntryNode(CacheDirectory directory) {
        this.directory = directory;
    }

    private EntryNode(EntryNode copyFrom) {
        super(copyFrom);
        directory = copyFrom.directory;
    }

    public CacheDirectory directory() {
        return directory;
    }

    @Override
    public EntryNode duplicate() {
        return new EntryNode(this);
    }

    @Override
    public NodeType2 getKind() {
        return NodeType2.LOCATOR;
    }
}
