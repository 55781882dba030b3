package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import app.image.ImageFactory;
import app.image.OpenMode;
import app.image.Resources;

/** XmlUtil saves a settings document, reads it back from the file and as a text resource, and refuses bad XML. */
class XmlUtilTest {
    @TempDir
    Path dir;

    @Test
    void savesAndReadsBackSettings() {
        Document doc = XmlUtil.parseString("<settings/>");
        Element root = doc.getDocumentElement();
        XmlUtil.appendChildWithText(root, "name", "Site A");
        XmlUtil.appendChildWithText(root, "count", "42");
        XmlUtil.appendChildWithText(root, "scale", "2.5");
        File file = dir.resolve("settings.xml").toFile();
        // saveDocument reports success with true, not with an exception.
        assertTrue(XmlUtil.saveDocument(file, doc, true));

        Element read = XmlUtil.loadDocument(file).getDocumentElement();
        assertEquals("Site A", XmlUtil.getChildText(read, "name"));
        assertEquals(42, XmlUtil.getChildInt(read, "count"));
        assertEquals(2.5, XmlUtil.getChildDouble(read, "scale", 0), 0);
        // A missing child gives back the default passed in, here -1.
        assertEquals(-1, XmlUtil.getChildDouble(read, "missing", -1), 0);
        // The list must name only the three elements, in the order they were added; a text node
        // kept from saving would add "#text" and fail the check.
        assertEquals(List.of("name", "count", "scale"),
                XmlUtil.toNodeList(read.getChildNodes()).stream().map(n -> n.getNodeName()).toList());

        // the same file as a text resource of the program's factory
        Element viaText = XmlUtil.parseResource(ImageFactory.factory.load(Resources.open(OpenMode.GENERIC, file.toPath())))
                .getDocumentElement();
        assertEquals("Site A", XmlUtil.getChildText(viaText, "name"));
    }

    @Test
    void refusesMissingFilesBrokenXmlAndExternalEntities() throws Exception {
        // A file that does not exist gives null rather than an exception.
        assertNull(XmlUtil.loadDocument(dir.resolve("none.xml").toFile()));
        // An unclosed root element gives null.
        assertNull(XmlUtil.parseString("<settings>"));
        Path secret = Files.writeString(dir.resolve("secret.txt"), "secret");
        // The document declares an entity that reads the local file. The test passes if the parser
        // refuses the document (null) or does not expand the entity, and fails only if the file's
        // text reaches the element.
        Document doc = XmlUtil.parseString("<!DOCTYPE a [<!ENTITY e SYSTEM \"" + secret.toUri() + "\">]><a>&e;</a>");
        assertTrue(doc == null || !doc.getDocumentElement().getTextContent().contains("secret"));
    }
}
