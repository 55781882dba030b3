package unnamed;

import java.awt.Window;

/** The same closing step as {@link WindowCloseHandler}, under the name some windows use. */
public class WindowCloseListener extends WindowCloseHandler {

    public WindowCloseListener(Window window) {
        super(window);
    }
}
