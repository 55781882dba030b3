package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** When an auxiliary frame gets the focus, its keys go to the frame (it listens to them). */
public class FrameFocusListener extends WindowAdapter {

    private final AuxFrame frame;

    public FrameFocusListener(AuxFrame frame) {
        this.frame = frame;
    }

    @Override
    public void windowGainedFocus(WindowEvent event) {
        if (frame.getKeyListeners().length == 0) {
            frame.addKeyListener(frame);
        }
    }
}
