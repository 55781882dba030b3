package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** Helpers over DOM trees. */
public final class DomUtil {

    private DomUtil() {
    }

    /** The nodes of the list, in a list of their own (which later changes of the tree leave alone). */
    public static List<Node> toNodeList(NodeList nodes) {
        List<Node> list = new ArrayList<>(nodes.getLength());
        for (int i = 0; i < nodes.getLength(); i++) list.add(nodes.item(i));
        return list;
    }

    /** Adds a new element of the tag, holding the text, as the last child of the parent. */
    public static Element appendChildWithText(Element parent, String tag, String text) {
        Element child = parent.getOwnerDocument().createElement(tag);
        child.setTextContent(text);
        parent.appendChild(child);
        return child;
    }
}
