package unnamed;

import app.shortcut.Shortcut;

import java.util.List;

/** The keyboard bindings of the views. */
public final class InputSettings {

    private InputSettings() {
    }

    /**
     * The key bindings: none. The key handlers test key codes (arrows, Home and End in MainFrame, MainFrame3,
     * MainFrame5 and SelectionHandler; Escape in FilterPanel2 and the dialogs; Ctrl+Z and Delete in
     * ScreenshotDialog), which a ModifierSet cannot hold.
     */
    public static List<Shortcut> getShortcuts() {
        return List.of();
    }

    /** The title of the key bindings. */
    public static Messages getName() {
        return new Messages("");
    }
}
