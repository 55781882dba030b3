package unnamed;

import java.util.HashMap;

/** Starts TimerWindow's main: a playback clock ticking every 40 ms, its window shown. */
class TimerWindowLauncher implements Runnable {

    @Override
    public void run() {
        new PlaybackClock(40, new HashMap<>(), new HashMap<>()).showWindow();
    }
}
