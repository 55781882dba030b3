package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import geometry.Point33;
import geometry.Point34;
import geometry.Vector3;

import java.nio.file.Path;
import java.util.List;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.LineArray;
import org.jogamp.java3d.Shape3D;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A footprint extruded into a slab: its solid, its mesh, its copy and text form, its picking and drawing. */
class ExtrudedPolygonTest {

    /** A 2 m by 1 m footprint at height 0.75, extruded 0.5 m up (to 1.25). */
    static ExtrudedPolygon slab(Path home) {
        // The workspace under the temporary home is set up before the slab is built.
        Gui.workspace(home);
        ExtrudedPolygon slab = new ExtrudedPolygon();
        slab.resizeOutline(List.of(new Point34(0, 0, 0.75f), new Point34(2, 0, 0.75f), new Point34(2, 1, 0.75f),
                new Point34(0, 1, 0.75f)), null, null, 0.5, false);
        slab.refresh();
        return slab;
    }

    @Test
    void aFootprintIsExtrudedIntoASlab(@TempDir Path home) {
        ExtrudedPolygon slab = slab(home);
        // The base is 2 m by 1 m, so 2 m²; times the 0.5 m height gives 1 m³.
        assertEquals(2.0, slab.getBaseArea(), 1e-4);
        assertEquals(1.0, slab.getVolume(), 1e-4);
        assertEquals(0.5, slab.getHeight(true), 1e-6);
        // The top is at 0.75 + 0.5 = 1.25, so z 1.2 is inside and z 1.3 above it.
        assertTrue(slab.containsPoint(1, 0.5, 1.2));
        assertFalse(slab.containsPoint(1, 0.5, 1.3));
        // x 2.1 lies beyond the side at x = 2, so the point is outside, 0.1 from that side.
        assertFalse(slab.containsPoint(2.1, 0.5, 1.0));
        assertEquals(0.1, slab.distanceToPoint(2.1, 0.5, 1.0), 1e-4);
    }

    @Test
    void theSlabGivesAClosedMesh(@TempDir Path home) {
        SceneData mesh = slab(home).buildMesh(false, false, 1.0, 1, 1.0, false, false);
        // A box has eight corners and six faces, so the mesh has 8 vertices and 6 records.
        assertEquals(8, mesh.vertices.length);
        assertEquals(6, mesh.groups.get(0).records.size());
    }

    @Test
    void theSlabIsCopiedAndReadBackFromItsLines(@TempDir Path home) {
        ExtrudedPolygon slab = slab(home);
        ExtrudedPolygon copy = (ExtrudedPolygon) Catalog.copy(slab, "copy");
        assertEquals(slab.getVolume(), copy.getVolume(), 1e-5);
        assertTrue(copy.containsPoint(1, 0.5, 1.2));

        ExtrudedPolygon read = new ExtrudedPolygon();
        read.loadFromLines(slab.getDescriptionLines(), null);
        assertEquals(slab.getVolume(), read.getVolume(), 1e-5);
        assertTrue(read.containsPoint(1, 0.5, 1.2));
    }

    @Test
    void aRayFromAboveHitsTheTopFace(@TempDir Path home) {
        ExtrudedPolygon slab = slab(home);
        // A ray straight down from z = 5 meets the top at 1.25 first. From x = 3 it passes beside
        // the 2 m wide footprint and hits nothing.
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
        // The box's twelve edges are line shapes. Its six faces are counted by geometry, not by
        // shape.
        assertEquals(12, edges);
        assertEquals(6, faces);
    }
}
