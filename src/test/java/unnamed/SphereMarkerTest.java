package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import geometry.RotationMatrix;

import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.vecmath.Matrix4d;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A tool's sphere marker is shown in a POV view and turned by the rotation of an edition-start event of its controller. */
class SphereMarkerTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    @Test
    void isShownInPovViewsAndTurnedOnEditionStart(@TempDir Path home) throws Exception {
        Gui.workspace(home);
        // The views and marker are built and checked on the event thread.
        Gui.onEdt(() -> {
            CaptureSource pov = new CaptureSource(Workspace.getInstance(), false, false, ViewType.POV) { };
            CaptureSource plan = new CaptureSource(Workspace.getInstance(), false, false, ViewType.TOP_VIEW) { };
            Controller controller = new Controller();
            DefaultTool tool = new DefaultTool(controller);
            SphereMarker marker = new SphereMarker(tool);
            tool.addElement(marker);
            tool.attachTo(pov);
            // The tool is attached only to the POV view, so the plan view gets no branch group.
            assertNull(marker.getBranchGroup(plan));
            // indexOfChild answers -1 when the marker's group is not in the scene.
            assertNotEquals(-1, pov.getScene().getRoot().indexOfChild(marker.getBranchGroup(pov)));

            RotationMatrix rotation = new RotationMatrix();
            rotation.rotZ(Math.PI / 2);
            Config settings = new Config();
            settings.set("", rotation); // the marker's key, blank like every literal
            controller.fireEvent(EventType.EDITION_START, settings);

            Transform3D shown = new Transform3D();
            ((TransformGroup) marker.getBranchGroup(pov).getUserData()).getTransform(shown);
            Matrix4d m = new Matrix4d();
            shown.get(m);
            // The shown transform must equal the 90-degree turn about z sent with the event.
            assertTrue(m.epsilonEquals(rotation, 1e-9));
        });
    }
}
