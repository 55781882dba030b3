package unnamed;

/** The table-of-contents chunk of a binary node container: it sits right under the root (RootNode.findTocNode). */
public class TocNode extends FileNode {

    public TocNode() {
    }

    public TocNode(TocNode copyFrom) {
        super(copyFrom);
    }

    @Override
    public TocNode duplicate() {
        return new TocNode(this);
    }

    @Override
    public NodeType2 getKind() {
        return NodeType2.TOC;
    }
}
