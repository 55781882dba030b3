package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import geometry.Matrix2;
import geometry.Point33;
import geometry.Vector3;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.ByteArrayInputStream;
import java.nio.file.Path;
import java.util.List;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.LineArray;
import org.jogamp.java3d.Shape3D;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A footprint extruded into a slab, as the group split marks what it took: its solid, its mesh and its stored form. */
class ExtrudedPolygonTest {

    /** A 2 m by 1 m footprint at height 1, extruded 0.5 m thick (from 0.75 to 1.25). */
    static ExtrudedPolygon slab(Path home) {
        Gui.workspace(home);
        Matrix2 frame = new Matrix2();
        frame.setIdentity();
        List<Point33> footprint = List.of(new Point33(0, 0, 1), new Point33(2, 0, 1), new Point33(2, 1, 1), new Point33(0, 1, 1));
        return ConfigParser.extrude(footprint, 0.5, frame);
    }

    @Test
    void aFootprintIsExtrudedIntoASlab(@TempDir Path home) {
        ExtrudedPolygon slab = slab(home);
        assertEquals(2.0, slab.getBaseArea(), 1e-4);
        assertEquals(1.0, slab.getVolume(), 1e-4);
        assertEquals(0.5, slab.getHeight(true), 1e-6);
        assertTrue(slab.containsPoint(1, 0.5, 1.2));
        assertFalse(slab.containsPoint(1, 0.5, 1.3));
        assertFalse(slab.containsPoint(2.1, 0.5, 1.0));
        assertEquals(0.1, slab.distanceToPoint(2.1, 0.5, 1.0), 1e-4);
    }

    @Test
    void theSlabGivesAClosedMesh(@TempDir Path home) {
        SceneData mesh = slab(home).buildMesh(false, false, 1.0, 1, 1.0, false, false);
        assertEquals(8, mesh.vertices.length);
        assertEquals(6, mesh.groups.get(0).records.size());
    }

    @Test
    void theSlabIsStoredAndReadBack(@TempDir Path home) throws Exception {
        ExtrudedPolygon slab = slab(home);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        slab.writeTo(new PackSerializer(new DataOutputStream(bytes), ""));
        ExtrudedPolygon copy = new ExtrudedPolygon();
        assertTrue(copy.readFrom(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), "", ""));
        assertEquals(slab.getVolume(), copy.getVolume(), 1e-5);
        assertTrue(copy.containsPoint(1, 0.5, 1.2));
    }

    @Test
    void aFootprintWithoutPlaneGivesNoSlab(@TempDir Path home) {
        Gui.workspace(home);
        Matrix2 frame = new Matrix2();
        frame.setIdentity();
        assertNull(ConfigParser.extrude(List.of(new Point33(0, 0, 0), new Point33(1, 0, 0), new Point33(2, 0, 0)), 0.1, frame));
    }

    @Test
    void aRayFromAboveHitsTheTopFace(@TempDir Path home) {
        ExtrudedPolygon slab = slab(home);
        DirectedSegment hit = slab.pickClosestFace(new Point33(1, 0.5, 5), new Vector3(0, 0, -1));
        assertNotNull(hit);
        assertEquals(1.25, hit.getWorldPoint().z, 1e-4);
        assertNull(slab.pickClosestFace(new Point33(3, 0.5, 5), new Vector3(0, 0, -1)));
    }

    @Test
    void theSlabIsDrawnAsEdgesAndFaces(@TempDir Path home) {
        ExtrudedPolygon slab = slab(home);
        Capturable canvas = new Capturable(Capturable.getPreferredConfiguration());
        BranchGroup group = slab.createBranchGroup(canvas);
        long edges = 0, faces = 0;
        for (int i = 0; i < group.numChildren(); i++) {
            Shape3D shape = (Shape3D) group.getChild(i);
            if (shape.getGeometry() instanceof LineArray) edges++;
            else faces += shape.numGeometries();
        }
        assertEquals(12, edges);
        assertEquals(6, faces);
    }
}
