package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import geometry.CameraState;
import geometry.Matrix2;
import geometry.Point2d;
import geometry.Point33;
import geometry.Vector3;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The workspace's axis gizmo in a 3D view: the mouse picks the axis under it, and dragging along it moves the item. */
class AxisGizmoTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    @Test
    void draggingThePickedAxisMovesTheItemAlongIt(@TempDir Path home) throws Exception {
        Workspace workspace = Gui.workspace(home);
        GizmoBase gizmo = workspace.getGizmo();
        Gui.onEdt(() -> {
            Capturable view = new Capturable(Capturable.getPreferredConfiguration());
            view.setSize(400, 300);
            // The camera at (3, −10, 4) looks at the origin with z up, so the three axes fall at
            // different screen angles.
            view.lookAt(new Point33(3, -10, 4), null, new Point33(), null, new Vector3(0, 0, 1), null, false, false);
            Segment item = new Segment();
            gizmo.startManipulation(item, ManipulationType.TRANSLATE, new CameraState(0, 0, 0));
            // Points are placed in multiples of the gizmo's scale for this view, so the checks
            // hold at whatever size the view gives it.
            double s = gizmo.getScale(view);
            Point2d grab = view.project(new Point33(0.5 * s, 0, 0));
            // The mouse sits 0.7 of the scale up the z axis.
            Point2d mouse = view.project(new Point33(0, 0, 0.7 * s));

            PickResult onZ = gizmo.pickAxis(gizmo.getBounds(), null, (float) s, view, mouse, null, true, true, true);
            assertNotNull(onZ);
            assertEquals(new Vector3(0, 0, 1), onZ.getOffset());
            // With the last axis flag off, the same mouse picks nothing; a point near the view's
            // corner picks no axis either.
            assertNull(gizmo.pickAxis(gizmo.getBounds(), null, (float) s, view, mouse, null, true, true, false));
            assertNull(gizmo.pickAxis(gizmo.getBounds(), null, (float) s, view, new Point2d(5, 5), null, true, true, true));

            // Dragging from 0.5 to 1.5 scale units along x moves by one unit: x translation ≈ s
            // within 5 %, z untouched.
            Point2d along = view.project(new Point33(1.5 * s, 0, 0));
            Matrix2 m = gizmo.computeDragTransform(DragState.getCurrent(), view, along, grab, true, true, true);
            assertEquals(s, m.m03, 0.05 * s);
            assertEquals(0.0, m.m23, 1e-9);
            // The drag is applied to the item, not only returned.
            assertEquals(s, item.getTransform().m03, 0.05 * s);
        });
    }
}
