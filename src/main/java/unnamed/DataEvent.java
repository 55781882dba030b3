package unnamed;

import annotations.Nullable;

/**
 * An event that carries data to the views and trees (an entry added or changed, a file to load...),
 * handed to them with the other input events; its values are named in a {@link Config}.
 */
public class DataEvent implements MouseEventWrapper {
    private final Config data;

    public DataEvent(@Nullable Config data) {
        this.data = data == null ? new Config() : data;
    }

    public Config getData() {
        return this.data;
    }

    public Config getProperties() {
        return this.data;
    }

    /** The value of the given name, or null. */
    @Nullable
    public Object get(String name) {
        return this.data.get(name);
    }
}
