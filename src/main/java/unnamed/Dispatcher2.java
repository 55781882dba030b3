package unnamed;

import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The application's key-handler registry: offers each key event to the registered KeyHandlers in
 * turn, before the focused component gets it; a handler that answers true consumes the key.
 */
public class Dispatcher2 implements KeyEventDispatcher {

    private final List<KeyHandler> handlers = new CopyOnWriteArrayList<>();

    public Dispatcher2() {
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(this);
    }

    public void add(KeyHandler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public void remove(KeyHandler handler) {
        handlers.remove(handler);
    }

    public void register(KeyHandler handler) {
        add(handler);
    }

    public void unregister(KeyHandler handler) {
        remove(handler);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent e) {
        for (KeyHandler handler : handlers) {
            if (handler.handleKey(e)) {
                e.consume();
                return true;
            }
        }
        return false;
    }
}
