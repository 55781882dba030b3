package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The ItemCallbacks a view has loaded, one per project (Options). */
public class CallbackRegistry {

    private final Map<Options, ItemCallback> callbacks = new ConcurrentHashMap<>();

    /** The callback of the project's loaded geometry; null when the view has loaded none. */
    public ItemCallback findCallback(Options options) {
        return options == null ? null : callbacks.get(options);
    }

    void refreshAll() {
        callbacks.values().forEach(ItemCallback::refresh);
    }
}
