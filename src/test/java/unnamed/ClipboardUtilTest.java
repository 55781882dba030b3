package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import geometry.Point3D;

import org.junit.jupiter.api.Test;

/** ClipboardUtil copies a text and a located point to the system clipboard (Xvfb's) and reads them back. */
class ClipboardUtilTest {

    @Test
    void copiesAndReadsBack() {
        ClipboardUtil.setClipboardText("survey");
        assertEquals("survey", ClipboardUtil.getClipboardText());
        // What is on the clipboard is text, so reading a node gives null.
        assertNull(ClipboardUtil.getClipboardNode());

        Point3D point = new Point3D(1, 2, 3);
        ClipboardUtil.setClipboardNode(point);
        assertEquals(point, ClipboardUtil.getClipboardNode());
        // Copying a node replaces the text, and reading text then gives null.
        assertNull(ClipboardUtil.getClipboardText());
    }
}
