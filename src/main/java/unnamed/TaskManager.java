package unnamed;

import geometry.CameraState;
import geometry.Point33;

import java.awt.Point;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;

/**
 * Runs the queued detections one after another on its worker and hands the progress events of
 * running detections and transfers to those who follow them.
 */
public final class TaskManager {

    private static final List<Consumer<? super ProgressEvent>> LISTENERS = new CopyOnWriteArrayList<>();

    private static final ExecutorService QUEUE = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "TaskManager");
        thread.setDaemon(true);
        return thread;
    });

    /** Number of the runs queued so far (each run's report is named with its number). */
    private static final AtomicInteger RUNS = new AtomicInteger();

    private TaskManager() {
    }

    public static void addListener(Consumer<? super ProgressEvent> listener) {
        LISTENERS.add(listener);
    }

    public static void removeListener(Consumer<? super ProgressEvent> listener) {
        LISTENERS.remove(listener);
    }

    /** Tells every listener now, on the calling thread. */
    public static void notifyListeners(ProgressEvent event) {
        for (Consumer<? super ProgressEvent> listener : LISTENERS) {
            listener.accept(event);
        }
    }

    /** Tells every listener later, on the event thread. */
    public static void post(ProgressEvent event) {
        SwingUtilities.invokeLater(() -> notifyListeners(event));
    }

    /**
     * Queues the run: the worker runs it ({@link SliceBuilder#generateReport}) once those queued
     * before it have ended; the run reports its steps to the listeners. A run that fails outright
     * reports its failure.
     */
    public static void enqueue(Context2 item) {
        int number = RUNS.incrementAndGet();
        QUEUE.submit(() -> {
            try {
                SliceBuilder.generateReport(item, number, new HashMap<>());
            } catch (RuntimeException e) {
                Log.logger.error(Log.stackTrace(e));
                PhaseTask.post(item, DetectionMode.DETECT, Outcome.DONE_FAIL, null, e.getMessage());
            }
        });
    }

    /**
     * Makes the run of a detection of the given type from a seed: the point given, else the point
     * under the view's pixel. It samples the scan of the project (the request) in its coordinates,
     * adds what it finds under the directory and writes its files into its own folder (named
     * foldername in folder, made here). Null when there is no seed or the folder cannot be made.
     */
    public static Context2 createTask(int type, String candidate, Capturable model, CameraState context, Options request,
            Object parentId, Point point, CacheDirectory scanner, Directory counter, Path folder,
            ProgressPanel progressPanel, String foldername, double x, double y) {
        Point33 seed = context != null ? new Point33(context)
                : model != null && point != null ? model.unproject(point.x, point.y, request) : null;
        if (seed == null) {
            return null;
        }
        Context2 run = new Context2();
        run.origin = seed;
        run.options = request;
        SceneModel scene = request != null ? request.getSceneModel() : null;
        run.items = scene != null ? List.of(scene.getModel()) : List.of();
        run.dir = counter;
        run.nameFormat = candidate;
        run.model = new PlacementRequest();
        run.folder = folder != null && foldername != null ? folder.resolve(foldername) : folder;
        run.outputPath = run.folder;
        if (run.folder != null) {
            try {
                Files.createDirectories(run.folder);
            } catch (IOException e) {
                Log.logger.error(Log.stackTrace(e));
                return null;
            }
        }
        run.session = Session.getInstance();
        return run;
    }
}
