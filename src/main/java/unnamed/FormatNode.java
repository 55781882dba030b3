package unnamed;

/** The format of the data worked on: the data set whose kind of node applying the format makes (none: null). */
public class FormatNode {

    private final Dataset nodeType;

    public FormatNode(Dataset nodeType) {
        this.nodeType = nodeType;
    }

    public Dataset getNodeType() {
        return nodeType;
    }
}
