package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import geometry.Point33;
import geometry.Transform;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.List;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.utils.universe.SimpleUniverse;
import org.jogamp.vecmath.Vector3d;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A frame outline 1 wide and 2 high with walls 0.2 thick: made on its placement, drawn in the 3D view, copied through its binary form. */
class RingShapeTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    @Test
    void aFrameOutlineIsMadeDrawnAndReadBack(@TempDir Path home) throws Exception {
        Gui.workspace(home);
        RingShape ring = (RingShape) EntryFactory.newEntry(RingShape.TYPE_ID, null);
        Transform placement = new Transform();
        placement.setIdentity();
        // Shifted down by 1, the top edge ends at 2 + 0.2 - 1 = 1.2.
        placement.setTranslation(new Vector3d(0, -1, -3));
        ring.setTransform(placement);
        ring.setSize(1.0, 2.0, 0.1, 0.2);
        ring.initialize(null);
        assertTrue(ring.convertFromSelection());

        List<Point33> outline = ring.getVertexList(null);
        assertEquals(8, outline.size());
        assertEquals(0.2, outline.get(0).distance(outline.get(1)), 1e-5); // the wall beside the opening
        Entity box = ring.getBoundary();
        // The full width is 1 + 2 × 0.2 walls = 1.4.
        assertEquals(1.4, box.getWidth(), 1e-5);
        assertEquals(1.2, box.getMax().y, 1e-5); // head: 2 high from the frame's origin, plus the wall

        assertTrue(drawnPixels(ring) > 0);

        // The copy goes through the binary form, and every vertex must come back within 1e-5.
        RingShape copy = assertInstanceOf(RingShape.class, Catalog.copy(ring, "copy"));
        List<Point33> read = copy.getVertexList(null);
        assertEquals(8, read.size());
        for (int i = 0; i < 8; i++) {
            assertEquals(0.0, read.get(i).distance(outline.get(i)), 1e-5);
        }
    }

    @Test
    void aBoxSelectsTheFrameOnItsWallsNotInItsOpening(@TempDir Path home) throws Exception {
        Gui.workspace(home);
        RingShape ring = (RingShape) EntryFactory.newEntry(RingShape.TYPE_ID, null);
        // With no transform, the 1-wide opening spans x from -0.5 to 0.5, and the walls reach out
        // to ±0.7. The head spans y from 2 to 2.2.
        ring.setSize(1.0, 2.0, 0.1, 0.2);
        ring.initialize(null);
        assertTrue(ring.convertFromSelection());

        // Each box lies wholly inside one wall, or wholly inside the opening, by the spans above.
        assertTrue(ring.intersects(new Entity(new Point33(-0.65, 0.5, -0.1), new Point33(-0.55, 0.7, 0.1)))); // left wall
        assertTrue(ring.intersects(new Entity(new Point33(-0.1, 2.05, -0.1), new Point33(0.1, 2.15, 0.1)))); // head
        assertFalse(ring.intersects(new Entity(new Point33(-0.2, 0.5, -0.1), new Point33(0.2, 1.5, 0.1)))); // opening
    }

    /** Renders the shape's branch in a 3D view off screen; the number of pixels it lit. */
    private static int drawnPixels(Entry shape) {
        // cleanup in finally frees the off-screen universe even when an assertion fails.
        SimpleUniverse universe = Gui.offScreen(96);
        Canvas3D canvas = universe.getCanvas();
        try {
            BranchGroup scene = shape.buildScene(null);
            assertNotNull(scene);
            universe.addBranchGraph(scene);
            canvas.renderOffScreenBuffer();
            canvas.waitForOffScreenRendering();
            BufferedImage drawn = canvas.getOffScreenBuffer().getImage();
            int lit = 0;
            for (int y = 0; y < drawn.getHeight(); y++) {
                for (int x = 0; x < drawn.getWidth(); x++) {
                    // Alpha is masked off, so a pixel counts as lit whenever any colour channel is
                    // nonzero.
                    if ((drawn.getRGB(x, y) & 0xffffff) != 0) lit++;
                }
            }
            return lit;
        } finally {
            universe.cleanup();
        }
    }
}
