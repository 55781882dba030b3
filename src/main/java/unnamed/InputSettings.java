package unnamed;

import app.shortcut.Shortcut;

import java.util.List;

/** The keyboard bindings of the views. */
public final class InputSettings {

    private InputSettings() {
    }

    /** The key bindings (none is defined). */
    public static List<Shortcut> getShortcuts() {
        return List.of();
    }

    /** The title of the key bindings. */
    public static Messages getName() {
        return new Messages("");
    }
}
