package unnamed;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** A record of an E57 file's XML section (a scan or a picture), as Archive2.lookup finds it by its guid. */
public class Settings3 {
    private final Element element;

    public Settings3(Element element) {
        this.element = element;
    }

    /** The record's name: the text of its child element of that name, or "" without one. */
    public String getAssetName() {
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && "name".equals(nameOf(n))) return n.getTextContent().trim();
        }
        return "";
    }

    /** The record's place in the XML section: the element names from the root down, '_' between them. */
    public String getAssetPath() {
        StringBuilder path = new StringBuilder();
        for (Node n = element; n instanceof Element; n = n.getParentNode()) {
            path.insert(0, nameOf(n) + (path.length() > 0 ? "_" : ""));
        }
        return path.toString();
    }

    private static String nameOf(Node n) {
        return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
    }
}
