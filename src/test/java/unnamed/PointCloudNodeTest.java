package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;

import geometry.Color3f2;

import org.jogamp.java3d.PointArray;
import org.jogamp.java3d.Shape3D;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A node drawing the samples of a cloud as points, and the point style the workspace sets. */
class PointCloudNodeTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    @Test
    void theSamplesAreDrawnAsPointsInTheWorkspacesSize(@TempDir Path home) {
        AppContext3 workspace = Gui.workspace(home);
        List<ColorSample> samples = List.of(new ColorSample(0, 0, 0), new ColorSample(1, 2, 3), new ColorSample(4, 5, 6));
        PointCloudNode node = new PointCloudNode(samples, null);

        PointArray points = (PointArray) ((Shape3D) node.getChild(0)).getGeometry();
        assertEquals(3, points.getVertexCount());
        float[] p = new float[3];
        points.getCoordinate(1, p);
        assertArrayEquals(new float[] {1, 2, 3}, p);
        assertEquals(6.0, node.getSceneData().getMax().z, 1e-6);

        PointCloudNode.setPointStyle(3f, true);
        assertEquals(3f, PointCloudNode.getPointAttributes().getPointSize());
        assertTrue(PointCloudNode.isPointAntialiasing());
        PointCloudNode.applyRenderContext(workspace);
        assertEquals(workspace.getPointSize(), PointCloudNode.getPointAttributes().getPointSize());
    }

    /** An anchor position is applied only when higher than the one applied before; none clears it. */
    @Test
    void onlyAHigherAnchorReplacesTheAppliedOne(@TempDir Path home) {
        Gui.workspace(home);
        PointCloudNode node = new PointCloudNode(List.of(new ColorSample(0, 0, 0), new ColorSample(1, 2, 3)), null);
        assertTrue(node.applyAnchor(new Color3f2(0, 5, 0)));
        assertFalse(node.applyAnchor(new Color3f2(0, 2, 0)));
        node.applyAnchor(null);
        assertTrue(node.applyAnchor(new Color3f2(0, 2, 0)));
    }
}
