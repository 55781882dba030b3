package unnamed;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.DockAction;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;

import java.awt.event.ActionListener;

/** The buttons of dockables' title bars. */
public final class ActionButtons {
    private ActionButtons() {
    }

    /** Adds a button with the text of the message key and the named icon that runs the listener; answers it. */
    public static SimpleButtonAction add(DefaultDockActionSource actions, String textKey, String iconName,
            int iconSize, ActionListener listener) {
        SimpleButtonAction action = new SimpleButtonAction();
        action.setText(Messages.format(textKey));
        action.setIcon(IconLoader.load("", iconName, iconSize));
        action.addActionListener(listener);
        actions.add(new DockAction[] {action});
        return action;
    }
}
