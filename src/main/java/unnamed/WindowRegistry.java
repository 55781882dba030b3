package unnamed;

import java.awt.Window;

/** The program's record of the dialogs it shows: they are registered with the current workspace. */
public class WindowRegistry {
    private static final WindowRegistry INSTANCE = new WindowRegistry();

    public static WindowRegistry getInstance() {
        return INSTANCE;
    }

    public void register(Window window) {
        Workspace.ifPresent(w -> w.registerDialog(window));
    }

    public void unregister(Window window) {
        Workspace.ifPresent(w -> w.unregisterDialog(window));
    }
}
