package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import geometry.Transform;

import java.awt.image.BufferedImage;
import java.nio.file.Path;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.utils.universe.SimpleUniverse;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Box and cylinder solids made from their settings, drawn in 3D, the box's complement, and a copy through the binary form. */
class SolidPrimitiveTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    /** A solid placed at (1, 2, 3), sized 2 by 1 and 0.5 deep, of the kind read under the settings' kind key. */
    private static SolidPrimitive solid(String kind) {
        // The kind is read from the blank key and the sizes from the BoxKey names, all applied by
        // loadConfig.
        SolidPrimitive solid = (SolidPrimitive) EntryFactory.newEntry(SolidPrimitive.typeId, null);
        Transform placement = new Transform();
        placement.setIdentity();
        placement.setTranslation(new Vector3d(1, 2, 3));
        solid.setTransform(placement);
        solid.setAttribute("", kind, false);
        solid.setAttribute(BoxKey.WIDTH.name(), "2", false);
        solid.setAttribute(BoxKey.HEIGHT.name(), "1", false);
        solid.setAttribute(BoxKey.DEPTH.name(), "0.5", false);
        solid.loadConfig(null);
        return solid;
    }

    @Test
    void aBoxIsMadeDrawnComplementedAndReadBack(@TempDir Path home) throws Exception {
        Gui.workspace(home);
        SolidPrimitive box = solid(SolidPrimitive.kindB);
        BoxEntry body = assertInstanceOf(BoxEntry.class, box.getGeometry());
        // contains works in the box's own frame, with the translation left out: x within ±1, y
        // within ±0.5, z from -0.5 up to the top face at 0.
        assertTrue(body.contains(0.9, 0.4, -0.1));
        assertFalse(body.contains(0.9, 0.4, 0.1));
        assertFalse(body.contains(1.1, 0.0, -0.1));

        // The complement's outside is the box's inside.
        Complement outside = new Complement(body);
        assertTrue(outside.isOutside(0.0, 0.0, -0.25));
        assertFalse(outside.isOutside(0.0, 0.0, 0.25));
        assertEquals(0.25, outside.evaluateNegated(0.0, 0.0, -0.25), 1e-9); // a quarter below the top face

        SimpleUniverse universe = Gui.offScreen(64);
        Canvas3D canvas = universe.getCanvas();
        Transform3D eye = new Transform3D();
        // The eye sits 7 above the box's centre, looking down with y up.
        eye.lookAt(new Point3d(1, 2, 10), new Point3d(1, 2, 3), new Vector3d(0, 1, 0));
        // lookAt builds the world-to-eye transform, and the view platform needs its inverse.
        eye.invert();
        universe.getViewingPlatform().getViewPlatformTransform().setTransform(eye);
        try {
            BranchGroup scene = box.buildScene(new Capturable(Capturable.getPreferredConfiguration()));
            assertNotNull(scene);
            universe.addBranchGraph(scene);
            canvas.renderOffScreenBuffer();
            canvas.waitForOffScreenRendering();
            BufferedImage image = canvas.getOffScreenBuffer().getImage();
            // In the 64-pixel image, pixel (38, 33) lands on the top face, while (60, 60) shows
            // the black background.
            assertNotEquals(0, image.getRGB(38, 33) & 0xffffff); // on the box's top face
            assertEquals(0, image.getRGB(60, 60) & 0xffffff); // beside it
        } finally {
            universe.cleanup();
        }

        SolidPrimitive copy = assertInstanceOf(SolidPrimitive.class, Catalog.copy(box, "copy"));
        BoxEntry copied = assertInstanceOf(BoxEntry.class, copy.getGeometry());
        assertEquals(2.0, copied.getSizeX(false), 1e-9);
        assertEquals(0.5, copied.getSizeZ(false), 1e-9);
        // Element (2, 3) is the translation's z.
        assertEquals(3.0, copied.getTransform().getElement(2, 3), 1e-9);
    }

    @Test
    void anyOtherKindIsACylinderAlongTheDepthWithItsComplement(@TempDir Path home) throws Exception {
        Gui.workspace(home);
        // A blank kind, like any kind other than kindB, gives a cylinder.
        CylinderEntry body = assertInstanceOf(CylinderEntry.class, solid("").getGeometry());
        assertEquals(2.0, body.getWidth(false), 1e-6);
        BranchGroup drawn = body.buildScene(null);
        org.jogamp.java3d.GeometryArray mesh = (org.jogamp.java3d.GeometryArray)
                ((org.jogamp.java3d.Shape3D) ((org.jogamp.java3d.Group) drawn.getChild(0)).getChild(0)).getGeometry();
        // The extremes start at ±MAX so the first vertex replaces both.
        double[] across = {Double.MAX_VALUE, -Double.MAX_VALUE};
        Point3d vertex = new Point3d();
        for (int i = 0; i < mesh.getVertexCount(); i++) {
            mesh.getCoordinate(i, vertex);
            across[0] = Math.min(across[0], vertex.x);
            across[1] = Math.max(across[1], vertex.x);
        }
        assertEquals(2.0, across[1] - across[0], 0.01); // drawn as wide as it is
        // The axis runs along the depth, in placed coordinates, from 0.5 below z 3 up to 3.
        assertEquals(2.5, body.getEndPoint(0, false).z, 1e-6);
        assertEquals(3.0, body.getEndPoint(1, false).z, 1e-6);
        Complement outside = new Complement(body);
        // 0.5 off the axis is inside the radius of 1, so it is outside the complement, and 1.1 off
        // is not.
        assertTrue(outside.isOutside(1.5, 2.0, 2.75));
        assertFalse(outside.isOutside(2.1, 2.0, 2.75));
        assertEquals(0.25, outside.evaluateNegated(1.0, 2.0, 2.75), 1e-9); // half the depth to either end
    }
}
