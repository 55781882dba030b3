package unnamed;

import javax.swing.JFrame;

/** The frame of a window that takes the application's keys: disposing of it withdraws its key handler. */
public class WindowFrame extends JFrame {

    private static final long serialVersionUID = 1L;

    private final transient KeyHandler handler;

    public WindowFrame(KeyHandler handler) {
        this.handler = handler;
    }

    @Override
    public void dispose() {
        AppContext.getInstance().removeKeyHandler(handler);
        super.dispose();
    }

    /** The view the window shows: the current workspace, which refreshes its windows. */
    public Workspace getView() {
        return Workspace.current();
    }
}
