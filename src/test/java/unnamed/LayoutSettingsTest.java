package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

/** Display layout settings persist in an XML element and load back; values out of range are read as percentages. */
class LayoutSettingsTest {

    @TempDir
    Path dir;

    @Test
    void changedSettingsAreSavedAndLoadedBack() {
        // The root element is built in memory, so nothing is written until saveTo finds a value
        // that differs from its default.
        Element root = XmlUtil.parseString("<view/>").getDocumentElement();
        LayoutSettings saved = new LayoutSettings();
        saved.saveTo(root, "layout");
        assertNull(XmlUtil.findFirstByTag(root, "layout")); // untouched defaults are not written

        saved.setEnabled(false);
        saved.setLabel("North");
        saved.setFontSize(24f);
        saved.setScale(0.5f);
        saved.setMargin(12f);
        saved.setCount(7);
        saved.setOpacity(0.25f);
        // Saving again once values differ from the defaults must now create the "layout" element
        // under the root.
        saved.saveTo(root, "layout");

        File file = dir.resolve("view.xml").toFile();
        assertTrue(XmlUtil.saveDocument(file, root.getOwnerDocument(), false));

        // A fresh instance, so every asserted value can only have come from the file.
        LayoutSettings loaded = new LayoutSettings();
        loaded.loadFrom(XmlUtil.loadDocument(file).getDocumentElement(), "layout");
        assertFalse(loaded.isEnabled());
        assertEquals("North", loaded.getLabel());
        assertEquals(24f, loaded.getFontSize());
        assertEquals(0.5f, loaded.getScale());
        assertEquals(12f, loaded.getMargin());
        assertEquals(7, loaded.getCount());
        assertEquals(0.25f, loaded.getOpacity());
    }

    @Test
    void outOfRangeValuesAreReadAsPercentagesOfTheirRange() {
        // Each value lies outside its setting's range and is read as a percentage of it: scale 5
        // gives 20 + 0.05 × 230 = 31.5 cm, read as 0.315.
        Element root = XmlUtil.parseString("<view><layout><scale>5</scale><ratio>10</ratio><margin>50</margin>"
                + "<depth>50</depth></layout></view>").getDocumentElement();
        LayoutSettings loaded = new LayoutSettings();
        loaded.loadFrom(root, "layout");
        assertEquals(0.315f, loaded.getScale(), 1e-4); // 5% of 20..250 cm
        assertEquals(0.1f, loaded.getRatio(), 1e-6);
        assertEquals(15.5f, loaded.getMargin(), 1e-4);
        assertEquals(1.35f, loaded.getDepth(), 1e-4);
    }
}
