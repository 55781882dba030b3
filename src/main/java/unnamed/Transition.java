package unnamed;

import javax.swing.Timer;

/**
 * A fade of a POV window over a duration: started, it repaints the view at each step until the
 * duration is over; its level goes from 0 to 1 (fade in) or 1 to 0 (fade out).
 */
public class Transition {

    private static final int STEP_MS = 40;
    private final CaptureSource view;
    private final TransitionType type;
    private final int duration;
    private final boolean repaintAtEnd;
    private long started = -1;
    private Timer timer;

    public Transition(CaptureSource view, TransitionType type, int duration, boolean repaintAtEnd) {
        this.view = view;
        this.type = type;
        this.duration = Math.max(1, duration);
        this.repaintAtEnd = repaintAtEnd;
    }

    /** Starts the fade (again). */
    public synchronized void start() {
        stop();
        started = System.currentTimeMillis();
        timer = new Timer(STEP_MS, e -> step());
        timer.start();
    }

    private synchronized void step() {
        if (isRunning()) {
            view.scheduleRepaint();
            return;
        }
        stop();
        if (repaintAtEnd) {
            view.scheduleRepaint();
        }
    }

    public synchronized void stop() {
        if (timer != null) {
            timer.stop();
            timer = null;
        }
    }

    /** Whether the fade was started and its duration is not over. */
    public synchronized boolean isRunning() {
        return started >= 0 && System.currentTimeMillis() - started < duration;
    }

    /** The fade's level now: 0..1 rising for a fade in, falling for a fade out. */
    public synchronized double getLevel() {
        double t = started < 0 ? 0 : Math.min(1.0, (System.currentTimeMillis() - started) / (double) duration);
        return type == TransitionType.FADE_IN ? t : 1.0 - t;
    }

    public TransitionType getType() {
        return type;
    }
}
