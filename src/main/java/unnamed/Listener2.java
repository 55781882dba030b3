package unnamed;

import java.util.EventListener;

/**
 * Told of the events of a scene tool (a detection finished, a mode changed): the scene views
 * register with ListenerHub.
 */
public interface Listener2 extends EventListener {
    void onModeChanged(Event3 e);

    /** A change of a scene tool's state (a constraint changed); nothing by default. */
    default void onEvent(Event e) {
    }
}
