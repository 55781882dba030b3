package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import geometry.Point2d;
import geometry.Point33;
import geometry.Transform;
import geometry.Vector3;

import java.nio.file.Path;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.vecmath.Vector3d;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A direction handle placed at (1, 2, 0): drawn, dragged along its direction, and copied through its binary form. */
class DirectionalHandleTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    @Test
    void theHandleIsPlacedDrawnDraggedAndReadBack(@TempDir Path home) throws Exception {
        Gui.workspace(home);
        DirectionalHandle handle = (DirectionalHandle) EntryFactory.newEntry(DirectionalHandle.TYPE_ID, null);
        Transform placement = new Transform();
        placement.setIdentity();
        placement.setTranslation(new Vector3d(1, 2, 0));
        handle.setTransform(placement);
        handle.setup(null);
        assertTrue(handle.convertFromSelection());
        assertEquals(1.0, handle.getAnchor().x, 1e-6);
        assertEquals(33, handle.getOutlinePoints().size());

        Capturable canvas = new Capturable(Capturable.getPreferredConfiguration());
        BranchGroup scene = handle.buildScene(canvas);
        assertNotNull(scene);
        assertTrue(scene.numChildren() >= 2);

        Gui.onEdt(() -> {
            canvas.setSize(400, 300);
            canvas.lookAt(new Point33(3, -10, 4), null, new Point33(1, 2, 0), null, new Vector3(0, 0, 1), null, false, false);
            Point2d grab = canvas.project(new Point33(1, 2, 0));
            Point2d to = canvas.project(new Point33(1, 2, 1));
            AxisConstraint.getInstance().reset();
            DragHandle drag = new DragHandle(null, (int) Math.round(grab.x), (int) Math.round(grab.y));
            assertTrue(handle.dragTo(AxisConstraint.getInstance(), canvas, drag, (int) Math.round(to.x), (int) Math.round(to.y), null, false, null));
        });
        assertEquals(1.0, handle.getAnchor().z, 0.05);
        assertEquals(1.0, handle.getAnchor().x, 1e-6);

        DirectionalHandle copy = assertInstanceOf(DirectionalHandle.class, Catalog.copy(handle, "copy"));
        assertEquals(2.0, copy.getAnchor().y, 1e-6);
        assertEquals(handle.getAnchor().z, copy.getAnchor().z, 1e-6);
        assertEquals(33, copy.getOutlinePoints().size());
    }

    @Test
    void aHandleReadBackIsLoadedByTheViewsRenderJob(@TempDir Path home) throws Exception {
        Gui.workspace(home);
        MainFrame5 frame = Gui.showing(MainFrame5.class);
        Capturable canvas = Gui.find(frame.getContentPane(), SceneView.class).getCanvas();
        Gui.waitFor(canvas::isAttached);
        Options project = Workspace.getCurrentProject().getOptions();
        DirectionalHandle handle = (DirectionalHandle) EntryFactory.newEntry(DirectionalHandle.TYPE_ID, project);
        Transform placement = new Transform();
        placement.setIdentity();
        placement.setTranslation(new Vector3d(1, 2, 0));
        handle.setTransform(placement);
        handle.setup(null);
        handle.convertFromSelection();
        Entry copy = Catalog.copy(handle, "copy"); // as read from a file: its extent is its grips'
        project.getDirectories().create("", project.getOwnerInfo().getRoot()).getArchive().addEntry(copy);

        RenderJob job = new RenderJob(canvas, (removed, added) -> { });
        ItemCallback layer = canvas.index().callbackFor(project);
        job.restart();
        Gui.waitFor(() -> {
            java.util.Set<Entry> loaded = new java.util.HashSet<>();
            layer.forEach(loaded::add, true);
            return loaded.contains(copy);
        });
    }
}
