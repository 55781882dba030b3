package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the playback clock's window pauses the clock. */
class TimerWindowListener extends WindowAdapter {
    private final TimerWindow window;

    TimerWindowListener(TimerWindow window) {
        this.window = window;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        window.controller.pause();
    }
}
