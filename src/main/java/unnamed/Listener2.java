package unnamed;

import java.util.EventListener;

/**
 * Told of the events of a scene tool (a detection finished, a mode changed). Its member,
 * {@code onEvent(Event3)} (which the scene view names onModeChanged), is added with its event type
 * Event3, which does not exist yet.
 */
public interface Listener2 extends EventListener {
}
