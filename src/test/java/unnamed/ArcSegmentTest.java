package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TransformGroup;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** An elbow: a quarter turn of a tube 0.2 m across round a bend of 0.2 m. */
class ArcSegmentTest {

    static ArcSegment elbow(Path home) {
        Gui.workspace(home);
        ArcSegment elbow = (ArcSegment) EntryFactory.newEntry(ArcSegment.TYPE_ID, null);
        elbow.setInnerRadius(0.1);
        elbow.setOuterRadius(0.3);
        elbow.setAngle(Math.PI / 2);
        elbow.rebuild(true);
        return elbow;
    }

    @Test
    void anElbowHasTheTubesAreaVolumeAndInside(@TempDir Path home) {
        ArcSegment elbow = elbow(home);
        assertEquals(0.1, elbow.getHalfWidth(true), 1e-6);
        assertEquals(0.2, elbow.getCenterDistance(true), 1e-6);
        assertEquals(2 * Math.PI * 0.1 * 0.2 * Math.PI / 2, elbow.getArea(true), 1e-5);
        assertEquals(Math.PI * 0.01 * 0.2 * Math.PI / 2, elbow.getVolume(true), 1e-6);
        double c = 0.2 * Math.cos(Math.PI / 4);
        assertTrue(elbow.containsPoint(c, c, 0.05));
        assertFalse(elbow.containsPoint(c, -c, 0));
        assertFalse(elbow.containsPoint(c, c, 0.15));
        assertEquals(0.05, elbow.distanceTo(0.35, 0.0001, 0), 1e-3);
    }

    @Test
    void theElbowsBoundingSizeCoversItsBend(@TempDir Path home) {
        assertEquals(1.1 * 0.3, elbow(home).getBoundingSize(), 1e-3); // 0.3 across in x and y
    }

    @Test
    void theElbowsClosedMeshIsBuiltIntoTheScene(@TempDir Path home) {
        ArcSegment elbow = elbow(home);
        SceneData mesh = elbow.buildMesh(false, false, 0, 0, 0, false, false);
        assertEquals(13 * 24, mesh.vertices.length);
        assertEquals(12 * 24 + 2, mesh.groups.get(0).records.size());
        BranchGroup scene = elbow.buildScene(null); // what a 3D view's layer draws: its mesh
        assertInstanceOf(Shape3D.class, ((TransformGroup) scene.getChild(0)).getChild(0));
    }

    @Test
    void theElbowIsCopiedThroughItsBinaryForm(@TempDir Path home) {
        ArcSegment elbow = elbow(home);
        elbow.setClosed(false);
        ArcSegment copy = assertInstanceOf(ArcSegment.class, Catalog.copy(elbow, "copy"));
        assertEquals(0.1f, copy.getInnerRadius(true));
        assertEquals(0.3f, copy.getOuterRadius(true));
        assertEquals((float) (Math.PI / 2), copy.getAngle());
        assertFalse(copy.isClosed());
        assertEquals(elbow.getVolume(true), copy.getVolume(true), 1e-9);
    }
}
