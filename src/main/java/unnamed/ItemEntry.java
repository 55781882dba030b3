package unnamed;

import org.w3c.dom.Element;

/** One entry of a {@link ConfigEntry}, read from its XML element: the element's text. */
public class ItemEntry {
    private String text;

    public void readXml(Element node) {
        text = node.getTextContent();
    }

    @Override
    public String toString() {
        return text;
    }
}
