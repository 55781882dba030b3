package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/** Runs tasks once after a delay, on one shared background thread. */
public final class Delay {

    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, Delay.class.getSimpleName());
        thread.setDaemon(true);
        return thread;
    });

    private Delay() {
    }

    /** Runs the task once, after the delay in nanoseconds or the one in milliseconds, whichever is longer. */
    public static void schedule(Runnable task, long delayNanos, long delayMillis) {
        long millis = Math.max(TimeUnit.NANOSECONDS.toMillis(delayNanos), delayMillis);
        TIMER.schedule(task, millis, TimeUnit.MILLISECONDS);
    }
}
