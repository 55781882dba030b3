package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** A button of the playback clock's window: Plays the clock. */
class FirstToolButtonListener implements ActionListener {
    private final TimerWindow window;

    FirstToolButtonListener(TimerWindow window, String command) {
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        window.controller.play();
        window.firstToolButton.setSelected(true);
        window.secondToolButton.setSelected(false);
    }
}
