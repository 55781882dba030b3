package unnamed;

import annotations.Nullable;

import java.util.HashMap;
import java.util.Map;

/** An event sent to {@link DialogListener2}s: named values (the document, the entries concerned...). */
public class DialogEvent {
    private final Map<String, Object> values;

    public DialogEvent(@Nullable Map<String, ?> values) {
        this.values = values == null ? new HashMap<>() : new HashMap<>(values);
    }

    /** The value stored under the name, or null. */
    @Nullable
    public Object get(String name) {
        return this.values.get(name);
    }

    @Nullable
    public Object getProperty(String name) {
        return get(name);
    }
}
