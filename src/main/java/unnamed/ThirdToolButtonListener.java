package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** A button of the playback clock's window: Stops the clock. */
class ThirdToolButtonListener implements ActionListener {
    private final TimerWindow window;

    ThirdToolButtonListener(TimerWindow window, String command) {
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        window.controller.stop();
        window.firstToolButton.setSelected(false);
        window.secondToolButton.setSelected(false);
    }
}
