package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** A button of the playback clock's window: Turns forward the clock. */
class FifthToolButtonListener implements ActionListener {
    private final TimerWindow window;

    FifthToolButtonListener(TimerWindow window, String command) {
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        window.controller.playForward();
        window.fifthToolButton.setSelected(true);
        window.fourthToolButton.setSelected(false);
    }
}
