package unnamed;

import java.awt.event.KeyEvent;

/**
 * A dialog that sees the key events the program's key handlers get while it is shown: when it
 * consumes one, the handlers leave it alone.
 */
public interface KeyAwareDialog {

    default boolean consumeKeyEvent(KeyEvent keyEvent) {
        return false;
    }

    /** Whether the key event is for this dialog: by default, whether its window is the active one. */
    default boolean isDialogActive(KeyEvent event) {
        return this instanceof java.awt.Window && ((java.awt.Window) this).isActive();
    }
}
