package unnamed;

import annotations.Nullable;

/** An event about a node of the project (added, removed, changed...): the node and the event's data. */
public class NodeEvent {
    @Nullable
    private final Object node;
    @Nullable
    private final Config data;

    public NodeEvent(@Nullable Object node, @Nullable Config data) {
        this.node = node;
        this.data = data;
    }

    /** The node the event is about. */
    @Nullable
    public Object getNode() {
        return this.node;
    }

    /** The values that come with the event (e.g. the task that changed the node). */
    @Nullable
    public Config getData() {
        return this.data;
    }

    @Nullable
    public Config getConfig() {
        return this.data;
    }

    @Nullable
    public Config getContext() {
        return this.data;
    }

    @Nullable
    public Config getAttributes() {
        return this.data;
    }
}
