package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import geometry.Point2d;
import geometry.Point33;
import geometry.Transform;
import geometry.Vector3;

import java.nio.file.Path;

import org.jogamp.vecmath.Vector3d;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A direction handle placed at (1, 2, 0): dragged along its direction in a 3D view, copied through its binary form, loaded by the view. */
class DirectionalHandleTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    /** The handle made as a project's file makes it (its kind's maker), placed on its base frame. */
    private static DirectionalHandle handle(Options project) {
        DirectionalHandle handle = (DirectionalHandle) EntryFactory.newEntry(DirectionalHandle.TYPE_ID, project);
        Transform placement = new Transform();
        placement.setIdentity();
        placement.setTranslation(new Vector3d(1, 2, 0));
        handle.setTransform(placement);
        handle.setup(null);
        handle.convertFromSelection();
        return handle;
    }

    /**
     * Dragged on a 3D canvas from its grip to where (1, 2, 1.5) shows, it ends there; its copy keeps it. No view of the
     * program drags a handle (nothing calls dragTo), so the drag is on a canvas of its own.
     */
    @Test
    void aHandleDraggedAlongItsDirectionEndsWhereTheDragPutsIt(@TempDir Path home) throws Exception {
        Gui.workspace(home);
        DirectionalHandle handle = handle(null);
        Capturable canvas = new Capturable(Capturable.getPreferredConfiguration());

        Gui.onEdt(() -> {
            canvas.setSize(400, 300);
            // The camera at (3, -10, 4) looks at the handle with z up, so a move along z shows on
            // screen.
            canvas.lookAt(new Point33(3, -10, 4), null, new Point33(1, 2, 0), null, new Vector3(0, 0, 1), null, false, false);
            // Screen points of the grip and the target. They are rounded to whole pixels below, so
            // z can only land near 1.5.
            Point2d grab = canvas.project(new Point33(1, 2, 0));
            Point2d to = canvas.project(new Point33(1, 2, 1.5));
            // The axis constraint is a shared instance; reset it so state left by another test
            // does not alter the drag.
            AxisConstraint.getInstance().reset();
            DragHandle drag = new DragHandle(null, (int) Math.round(grab.x), (int) Math.round(grab.y));
            handle.dragTo(AxisConstraint.getInstance(), canvas, drag, (int) Math.round(to.x), (int) Math.round(to.y), null, false, null);
        });
        assertEquals(1.0, handle.getAnchor().x, 1e-6);
        assertEquals(2.0, handle.getAnchor().y, 1e-6);
        // z gets a looser tolerance because the drag ends on a whole pixel. x and y stay exact
        // since the handle moves only along its direction.
        assertEquals(1.5, handle.getAnchor().z, 0.05);

        // Catalog.copy goes through the binary form. The copy must keep the dragged z, not the
        // placement's 0.
        DirectionalHandle copy = assertInstanceOf(DirectionalHandle.class, Catalog.copy(handle, "copy"));
        assertEquals(2.0, copy.getAnchor().y, 1e-6);
        assertEquals(handle.getAnchor().z, copy.getAnchor().z, 1e-6);
    }

    /** A handle read back (its extent is its grips') is loaded by the view's render job when the view loads anew. */
    @Test
    void aHandleReadBackIsLoadedByTheViewsRenderJob(@TempDir Path home) throws Exception {
        Gui.workspace(home);
        SceneView scene = Gui.find(Gui.showing(MainFrame5.class).getContentPane(), SceneView.class);
        Capturable canvas = scene.getCanvas();
        // The canvas must be attached before its index is asked for the project's layer.
        Gui.waitFor(canvas::isAttached);
        Options project = Session.getOptions(); // the project the views load: the one worked with
        Entry copy = Catalog.copy(handle(project), "copy"); // as read from a file
        // The copy is in the project's archive before the view is invalidated, so only a fresh
        // load can pick it up.
        project.getDirectories().create("", project.getOwnerInfo().getRoot()).getArchive().addEntry(copy);

        ItemCallback layer = canvas.index().callbackFor(project);
        scene.invalidate(true); // as the performance settings' apply has every view do
        Gui.waitFor(() -> {
            java.util.Set<Entry> loaded = new java.util.HashSet<>();
            // Reads what the layer holds now. Loading runs elsewhere, so this is polled until the
            // copy shows up.
            layer.forEach(loaded::add, true);
            return loaded.contains(copy);
        });
    }
}
