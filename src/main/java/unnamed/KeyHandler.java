package unnamed;

import java.awt.event.KeyEvent;

/**
 * A window or widget that wants the application's key events while it is registered (the
 * workspace's key-handler registry hands each key event to the registered handlers in turn).
 */
public interface KeyHandler {

    /**
     * Offered a key event (pressed, released or typed).
     *
     * @return true when this handler consumed the key, so that nobody else gets it
     */
    boolean handleKey(KeyEvent e);

    /** Whether the handler wants no keys for now; a busy handler is not idle. */
    default boolean isIdle() {
        return false;
    }
}
