package unnamed;

import annotations.Nullable;

/** Asks the views that show the object with the given key to refresh (or close) themselves. */
public class RefreshEvent {
    @Nullable
    private final Object key;

    public RefreshEvent(@Nullable Object key) {
        this.key = key;
    }

    @Nullable
    public Object getKey() {
        return this.key;
    }
}
