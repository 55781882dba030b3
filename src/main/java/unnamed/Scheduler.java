package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

/**
 * Runs tasks later on the Swing event thread: once after a delay (blinking, delayed refreshes,
 * throttled reports) or repeatedly (polling). A task already waiting is not queued twice.
 */
public class Scheduler {
    private static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, Scheduler.class.getSimpleName());
        thread.setDaemon(true);
        return thread;
    });

    /** The tasks waiting to run, with their run times in nanoseconds of System.nanoTime. */
    private static final Map<Runnable, Pending> pending = new ConcurrentHashMap<>();

    /** A waiting task: when it runs and its handle in the timer. */
    public static final class Pending {
        private final long due;
        private final ScheduledFuture<?> future;

        Pending(long due, ScheduledFuture<?> future) {
            this.due = due;
            this.future = future;
        }

        /** Nanoseconds until the task runs (negative once due). */
        public long getRemaining() {
            return due - System.nanoTime();
        }

        public void cancel() {
            future.cancel(false);
        }
    }

    /** The waiting run of this task, or null when it is not waiting. */
    public static Pending find(Runnable task) {
        Pending p = pending.get(task);
        return p == null || p.future.isDone() ? null : p;
    }

    /**
     * Runs the task once, after delayNanos. If the task is already waiting and runs no later than
     * toleranceNanos after the new time, that run is kept; otherwise it moves to the new time.
     */
    public static synchronized void schedule(Runnable task, long delayNanos, long toleranceNanos) {
        long due = System.nanoTime() + Math.max(0L, delayNanos);
        Pending old = find(task);
        if (old != null) {
            if (old.due <= due + toleranceNanos) {
                return;
            }
            old.cancel();
        }
        ScheduledFuture<?> future = timer.schedule(() -> {
            pending.remove(task);
            SwingUtilities.invokeLater(task);
        }, Math.max(0L, delayNanos), TimeUnit.NANOSECONDS);
        pending.put(task, new Pending(due, future));
    }

    /** Runs the task every periodMillis milliseconds, the first time after one period. */
    public static synchronized void schedule(Runnable task, long periodMillis) {
        Pending old = find(task);
        if (old != null) {
            old.cancel();
        }
        long period = Math.max(1L, periodMillis);
        ScheduledFuture<?> future = timer.scheduleAtFixedRate(() -> SwingUtilities.invokeLater(task),
                period, period, TimeUnit.MILLISECONDS);
        pending.put(task, new Pending(System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(period), future));
    }

    /**
     * The pick under the pixel (x, y) of the canvas: the ray from its eye through the pixel, in world
     * coordinates, for the export that files are dropped into (the flags tell the canvas's pick modes).
     */
    public static Body pickAt(int x, int y, ProjectExporter export, InputSource2 world, Capturable canvas,
            boolean visibleOnly, boolean translate, boolean precise, boolean strict) {
        geometry.Point33 eye = canvas.getEyePosition(null);
        geometry.Vector3 ray = canvas.toRay(x, y, null);
        return new Body(new org.jogamp.java3d.PickRay(new org.jogamp.vecmath.Point3d(eye.x, eye.y, eye.z),
                new org.jogamp.vecmath.Vector3d(ray.x, ray.y, ray.z)));
    }
}
