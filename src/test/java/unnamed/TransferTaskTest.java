package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import geometry.Point33;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The transfer job: runs queued in the task manager, followed to their end, and cancelled from the progress panel. */
class TransferTaskTest {

    private static final Point33 SEED = new Point33(0.75, 0, 1 + SliceBuilderTest.R);

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    @Test
    void aQueuedRunIsFollowedToItsEnd(@TempDir Path home) throws Exception {
        Options project = BulkCreateTaskTest.pipeProject(home);
        ProgressPanel panel = new ProgressPanel();
        // The task adds reports from its own thread while the test reads them, so the list must be
        // thread-safe.
        List<PhaseTask> reports = new CopyOnWriteArrayList<>();
        BackgroundTask task = TransferTask.create(0, null, null, SEED, project, List.of(), null, null, null, null,
                home.resolve("runs"), panel, "first", 0, 0, reports::add);

        Gui.waitFor(task::isCancelled); // its wait ends once no run is left
        assertEquals(100, task.getProgress());
        // The last report is the finished run, with a DoubleReading as its result.
        PhaseTask last = reports.get(reports.size() - 1);
        assertEquals(Outcome.DONE_SUCCESS, last.getStatus());
        assertInstanceOf(DoubleReading.class, last.getResult());
        // The run's output folder, runs/first, is recorded in the session's file list.
        assertTrue(Session.getInstance().files.getPaths().contains(home.resolve("runs").resolve("first").toString()));
    }

    @Test
    void theCancelButtonAbortsTheRunsStillQueued(@TempDir Path home) throws Exception {
        Options project = BulkCreateTaskTest.pipeProject(home);
        Context2 first = TaskManager.createTask(0, null, null, SEED, project, null, null, null, null, home, null, "first", 0, 0);
        Context2 second = TaskManager.createTask(0, null, null, SEED, project, null, null, null, null, home, null, "second", 0, 0);
        // Creating a task makes its folder at once, so its removal on cancel can be checked.
        assertTrue(Files.isDirectory(second.folder));
        ProgressPanel panel = new ProgressPanel();
        List<PhaseTask> reports = new CopyOnWriteArrayList<>();
        TransferTask task = new TransferTask(List.of(first, second), "", panel, reports::add);
        task.execute();

        // The click waits until the panel has put FirstForwardAction on the cancel button.
        Gui.waitFor(() -> panel.getCancelButton().getAction() instanceof FirstForwardAction);
        Gui.onEdt(() -> panel.getCancelButton().doClick());
        // The click cancels the second run while it is still queued.
        assertTrue(second.isCancelled());
        Gui.waitFor(task::isCancelled);
        // The cancelled run ends with a DONE_FAIL report.
        assertTrue(reports.stream().anyMatch(r -> r.getItem() == second && r.getStatus() == Outcome.DONE_FAIL));
        assertFalse(Files.exists(second.folder), "the cancelled run's folder is removed");
        assertFalse(Session.getInstance().files.getPaths().contains(second.folder.toString()));
    }
}
