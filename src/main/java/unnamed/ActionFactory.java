package unnamed;

import bibliothek.gui.dock.action.DefaultDockActionSource;

import java.awt.event.ActionListener;

/** Makes the buttons of dockables' title bars. */
public final class ActionFactory {
    private ActionFactory() {
    }

    /** Adds a button with the text of the message key and the named icon that runs the listener. */
    public static void addButton(DefaultDockActionSource actions, String textKey, String iconName,
            int iconSize, ActionListener listener) {
        ActionButtons.add(actions, textKey, iconName, iconSize, listener);
    }
}
