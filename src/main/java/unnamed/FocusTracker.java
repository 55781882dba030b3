package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/** Gives the application's keys to a window's key handler while the window has the focus. */
public class FocusTracker implements WindowFocusListener {

    private final KeyHandler handler;

    public FocusTracker(KeyHandler handler) {
        this.handler = handler;
    }

    @Override
    public void windowGainedFocus(WindowEvent event) {
        AppContext.getInstance().addKeyHandler(handler);
    }

    @Override
    public void windowLostFocus(WindowEvent event) {
        AppContext.getInstance().removeKeyHandler(handler);
    }
}
