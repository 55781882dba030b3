package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** A button of the playback clock's window: Refreshes the listeners of the clock. */
class SixthToolButtonListener implements ActionListener {
    private final TimerWindow window;

    SixthToolButtonListener(TimerWindow window, String command) {
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        window.controller.refreshTracks();
    }
}
