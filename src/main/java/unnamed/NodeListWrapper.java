package unnamed;

import java.util.AbstractList;
import java.util.stream.Stream;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** A DOM node list seen as a read-only list of nodes (an empty one without a node list). */
public class NodeListWrapper extends AbstractList<Node> {

    private final NodeList nodes;

    public NodeListWrapper() {
        this(null);
    }

    public NodeListWrapper(NodeList nodes) {
        this.nodes = nodes;
    }

    @Override
    public Node get(int index) {
        if (index < 0 || index >= size()) {
            throw new IndexOutOfBoundsException(index);
        }
        return nodes.item(index);
    }

    @Override
    public int size() {
        return nodes == null ? 0 : nodes.getLength();
    }

    /** The element nodes of the list (text and other nodes left out), in order. */
    public Stream<Node> nodeStream() {
        return stream().filter(Element.class::isInstance);
    }
}
