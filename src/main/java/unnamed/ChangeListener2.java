package unnamed;

import java.util.EventListener;

/**
 * Told when the filter of a filter panel changes or is reset (the trees that show filtered data).
 * Its two members, {@code changed(ChangeEvent2)} and {@code reset(ChangeEvent2)}, are added with
 * their event type ChangeEvent2, which does not exist yet.
 */
public interface ChangeListener2 extends EventListener {
}
