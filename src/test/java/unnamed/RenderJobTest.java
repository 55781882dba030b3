package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import bibliothek.gui.dock.action.actions.SimpleButtonAction;

import org.jogamp.vecmath.Point3d;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A render budget choosing what a running 3D view loads (its render job): the project's items the view shows, within the budget. */
class RenderJobTest {

    @AfterEach
    void closeWindows() throws Exception {
        RenderJob.setRemovalMode(RemovalMode.REMOVE_FIRST);
        Gui.closeAll();
    }

    private static Match box(double x, Options options) {
        return Match.of(new Entity(new Point3d(x, 0, 0), new Point3d(x + 2, 2, 2)), options);
    }

    private static Set<Entry> loaded(ItemCallback layer) {
        Set<Entry> entries = new HashSet<>();
        layer.forEach(entries::add, true);
        return entries;
    }

    @Test
    void loadsTheItemsTheViewShowsAndUnloadsThoseItNoLongerShows(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        MainFrame5 frame = Gui.showing(MainFrame5.class);
        SceneView scene = Gui.find(frame.getContentPane(), SceneView.class);
        Capturable canvas = scene.getCanvas();
        Gui.waitFor(canvas::isAttached);
        Options project = Session.getOptions(); // the project the views load: the one worked with
        Archive archive = project.getDirectories().create("", project.getOwnerInfo().getRoot()).getArchive();
        Match near = box(5, project);
        Match far = box(400, project);
        Match hidden = box(10, project);
        hidden.setDrawMode(DrawMode.DRAWN_IN_3D, false, false);
        for (Match m : new Match[] {near, far, hidden}) archive.addEntry(m);
        ItemCallback layer = canvas.index().callbackFor(project);

        // every view loads anew when the docked viewer is shown (its action button: showViewer's UPDATE_3DVIEW), this one too
        ViewerPanel viewer = workspace.getContext().getViewer(0);
        Gui.onEdt(() -> ((SimpleButtonAction) viewer.getLocalActionOffers().getDockAction(2)).trigger(viewer));
        Gui.waitFor(() -> loaded(layer).size() == 2);
        assertEquals(Set.of(near, far), loaded(layer));

        // the adaptive round first takes out what the view no longer shows
        RenderJob.setRemovalMode(RemovalMode.REMOVE_ADAPTIVE);
        near.setDrawMode(DrawMode.DRAWN_IN_3D, false, false);
        scene.invalidate(false);
        Gui.waitFor(() -> loaded(layer).equals(Set.of(far)));
    }

    @Test
    void anAdaptiveRoundCancelledByTheViewStoppingEndsItsProgress(@TempDir Path home) throws Exception {
        Gui.workspace(home);
        MainFrame5 frame = Gui.showing(MainFrame5.class);
        SceneView scene = Gui.find(frame.getContentPane(), SceneView.class);
        Capturable canvas = scene.getCanvas();
        Gui.waitFor(canvas::isAttached);
        Options project = Session.getOptions();
        project.getDirectories().create("", project.getOwnerInfo().getRoot()).getArchive().addEntry(box(5, project));
        ItemCallback layer = canvas.index().callbackFor(project);
        RenderJob.setRemovalMode(RemovalMode.REMOVE_ADAPTIVE);
        RenderJob job = new RenderJob(canvas, scene); // as the view makes its own
        job.restart();
        Gui.waitFor(() -> loaded(layer).size() == 1 && !job.shouldDelay(RenderStage.POST_RENDER));

        synchronized (layer) { // the round waits at the layer while the view stops: a newer restart cancels it
            job.restart();
            Gui.waitFor(() -> job.shouldDelay(RenderStage.POST_RENDER));
            canvas.detach();
            job.restart();
        }
        job.executor.submit(() -> { }).get(); // the cancelled round and the newer restart's release have run
        assertFalse(job.shouldDelay(RenderStage.POST_RENDER));
    }
}
