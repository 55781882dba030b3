package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import geometry.Point33;

import java.nio.file.Path;
import java.util.List;

import javafx.util.Pair;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import spatial.Mode;
import spatial.RouteEntry;

class BulkCreateTaskTest {

    /** A project of the workspace whose scan source is the pipe scan of SliceBuilderTest. */
    static Options pipeProject(Path home) throws Exception {
        Gui.workspace(home);
        Options project = AppContext4.createProject(AppInstall.open(home.resolve("pipes"), true), AppConfig.getInstance(),
                new RecordStore("", ""));
        // The scan file must be written before the FileModel below reads it.
        SliceBuilderTest.pipeScan(home);
        FileModel scan = new FileModel(project, home.resolve("pipe.xyz"));
        scan.load();
        // Attaching the loaded scan to a scene model makes it the project's scan source.
        new SceneModel(project, null, null).attach(scan);
        return project;
    }

    @Test
    void executeActionRunsTheBulkFitAndSeedsOnTheFoundPipeNeedNoPass(@TempDir Path home) throws Exception {
        Options project = pipeProject(home);
        double r = SliceBuilderTest.R;
        // Both seeds sit on the pipe's top at z = 1 + r, 0.1 apart along x, so the second lies
        // inside the entry the first produces.
        List<Pair<Point33, Options>> seeds = List.of(new Pair<>(new Point33(0.6, 0, 1 + r), project),
                new Pair<>(new Point33(0.7, 0, 1 + r), project));
        BulkCreateTask task = new BulkCreateTask(project, seeds, null, false, 0, true, false, false, false, null);

        new ExecuteAction(task, "").actionPerformed(null);
        // Results are read only once the task reports done.
        Gui.waitFor(task::isDone);

        // one pipe found at the first seed; the second seed lies in its covering entry and is skipped
        List<ResultEntry> results = task.getResults();
        assertEquals(1, results.size());
        // The found pipe comes back as an excluding entry that covers it.
        RouteEntry cover = assertInstanceOf(RouteEntry.class, results.get(0));
        assertEquals(Mode.EXCLUDE, cover.getMode());
        assertTrue(cover.getEntry().contains(0.7, 0, 1 + r));
        DoubleReading pipe = assertInstanceOf(DoubleReading.class, cover.getEntry().getProperty(""));
        // The reading's width is the diameter, 2r; the 0.01 allows for the fit.
        assertEquals(2 * r, pipe.getWidth(false), 0.01);
    }
}
