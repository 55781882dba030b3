package unnamed;

import annotations.Nullable;

/**
 * What a change of an entry of the scene tells the views: the kind of change, the entry it is
 * about, and a flag (the change is a transient one, made while editing, that views need not
 * follow at once).
 */
public class NodeHolder {

    private final EventType context;
    @Nullable
    private final Entry owner;
    private final boolean flag;

    public NodeHolder(EventType context, @Nullable Entry owner, boolean flag) {
        this.context = context;
        this.owner = owner;
        this.flag = flag;
    }

    public EventType getContext() {
        return context;
    }

    @Nullable
    public Entry getOwner() {
        return owner;
    }

    public boolean isFlag() {
        return flag;
    }
}
