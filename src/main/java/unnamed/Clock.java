package unnamed;

import java.lang.management.ManagementFactory;
import java.time.Duration;

/**
 * The program's clock: how long the program has run, how long its start took (from the JVM's start
 * to the clock's), and a pause of the running thread.
 */
public final class Clock {

    private static final long START = System.currentTimeMillis();

    private Clock() {
    }

    /** Milliseconds from the JVM's start to the clock's (the program's start). */
    public static long refreshTime() {
        return START - ManagementFactory.getRuntimeMXBean().getStartTime();
    }

    /** Milliseconds the JVM has run. */
    public static long uptime() {
        return ManagementFactory.getRuntimeMXBean().getUptime();
    }

    /** A duration in milliseconds as text (ISO-8601). */
    public static String format(long millis) {
        return Duration.ofMillis(millis).toString();
    }

    /** Lets other threads run: a short sleep when long is set, else a yield. */
    public static void pause(Boolean longPause) {
        if (Boolean.TRUE.equals(longPause)) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } else {
            Thread.yield();
        }
    }
}
