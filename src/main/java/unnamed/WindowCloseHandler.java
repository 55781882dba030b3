package unnamed;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.Method;

/**
 * Runs a window's own closing step when the user closes it with the title bar button: the no-argument
 * {@code confirmClose()} or {@code close()} that the window declares (the scan selection dialog asks
 * about unsaved changes, the export frame and the password and workspace dialogs close through their
 * close()). A window without such a step is left to its default close operation.
 */
public class WindowCloseHandler extends WindowAdapter {
    private static final String[] CLOSE_STEPS = {"confirmClose", "close"};

    private final Window window;

    public WindowCloseHandler(Window window) {
        this.window = window;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        for (String name : CLOSE_STEPS) {
            try {
                Method step = this.window.getClass().getDeclaredMethod(name);
                step.setAccessible(true);
                step.invoke(this.window);
                return;
            } catch (NoSuchMethodException ex) {
                // not this one: try the next
            } catch (ReflectiveOperationException | RuntimeException ex) {
                Log.logger.error(Log.getStackTrace(ex));
                return;
            }
        }
    }
}
