package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** A button of the playback clock's window: Turns backward the clock. */
class FourthToolButtonListener implements ActionListener {
    private final TimerWindow window;

    FourthToolButtonListener(TimerWindow window, String command) {
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        window.controller.playBackward();
        window.fourthToolButton.setSelected(true);
        window.fifthToolButton.setSelected(false);
    }
}
