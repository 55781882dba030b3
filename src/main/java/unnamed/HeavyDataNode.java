package unnamed;

/** The chunk of a binary node container that holds its heavy data: it sits right under the root (RootNode.findHeavyDataNode). */
public class HeavyDataNode extends FileNode {

    public HeavyDataNode() {
    }

    public HeavyDataNode(HeavyDataNode copyFrom) {
        super(copyFrom);
    }

    @Override
    public HeavyDataNode duplicate() {
        return new HeavyDataNode(this);
    }

    @Override
    public NodeType2 getKind() {
        return NodeType2.ALLNODE_HEAVY_DATA;
    }
}
