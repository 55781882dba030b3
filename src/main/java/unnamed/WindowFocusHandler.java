package unnamed;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/** Gives a window that handles keys the application's key events while it has the focus. */
public class WindowFocusHandler implements WindowFocusListener {

    private final Window window;

    public WindowFocusHandler(Window window) {
        this.window = window;
    }

    @Override
    public void windowGainedFocus(WindowEvent e) {
        if (window instanceof KeyHandler) {
            Workspace.getDispatcher().add((KeyHandler) window);
        }
    }

    @Override
    public void windowLostFocus(WindowEvent e) {
        if (window instanceof KeyHandler) {
            Workspace.getDispatcher().remove((KeyHandler) window);
        }
    }
}
