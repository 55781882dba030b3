package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing an auxiliary frame (it does nothing on close itself): the frame goes and its workspace stops. */
public class AuxWindowListener extends WindowAdapter {

    private final AuxFrame frame;

    public AuxWindowListener(AuxFrame frame) {
        this.frame = frame;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        frame.dispose();
        if (frame.owner != null && frame.owner.getWorkspace() != null) {
            frame.owner.getWorkspace().stop();
        }
    }
}
