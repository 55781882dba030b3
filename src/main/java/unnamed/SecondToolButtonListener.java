package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** A button of the playback clock's window: Pauses the clock. */
class SecondToolButtonListener implements ActionListener {
    private final TimerWindow window;

    SecondToolButtonListener(TimerWindow window, String command) {
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        window.controller.pause();
        window.secondToolButton.setSelected(true);
        window.firstToolButton.setSelected(false);
    }
}
