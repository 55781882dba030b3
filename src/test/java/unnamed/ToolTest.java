package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import geometry.RotationMatrix;

import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.vecmath.Matrix4d;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Tool: a new controller takes over the tool's scene elements; the old one no longer reaches them. */
class ToolTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    @Test
    void theNewControllerTakesOverTheElements(@TempDir Path home) throws Exception {
        assertTrue(Tool.isSupported(ManipulationType.ROTATE));
        assertFalse(Tool.isSupported(ManipulationType.DEFAULT));
        Gui.workspace(home);
        Gui.onEdt(() -> {
            CaptureSource pov = new CaptureSource(Workspace.getInstance(), false, false, ViewType.POV) { };
            Controller first = new Controller();
            Controller second = new Controller();
            DefaultTool tool = new DefaultTool(first);
            SphereMarker marker = new SphereMarker(tool);
            tool.addElement(marker);
            // The controller is swapped after the marker is added, so the marker has to follow the
            // new one.
            tool.setController(second);
            // Attaching creates the marker's branch group for this view, which turned() reads.
            tool.attachTo(pov);

            RotationMatrix rotation = new RotationMatrix();
            // A quarter turn about Z, so an untouched identity transform cannot pass the check.
            rotation.rotZ(Math.PI / 2);
            Config settings = new Config();
            settings.set("", rotation); // the marker's key, blank like every literal
            first.fireEvent(EventType.EDITION_START, settings);
            // Events from the replaced controller no longer reach the marker.
            assertFalse(turned(marker, pov, rotation));
            second.fireEvent(EventType.EDITION_START, settings);
            assertTrue(turned(marker, pov, rotation));
        });
    }

    /**
     * True when the transform under the marker's branch group for the view matches the rotation,
     * within 1e-9 per element.
     */
    private static boolean turned(SphereMarker marker, CaptureSource view, RotationMatrix rotation) {
        Transform3D shown = new Transform3D();
        ((TransformGroup) marker.getBranchGroup(view).getUserData()).getTransform(shown);
        Matrix4d m = new Matrix4d();
        shown.get(m);
        return m.epsilonEquals(rotation, 1e-9);
    }
}
