package unnamed;

/** A tree node that wraps content: the wrapper that owns it and the state it shows. */
public interface ContentNode extends ConfigNode {

    ContentWrapper getWrapper();

    /** The state the node shows (an ItemState for an item's node), or null. */
    default Object getState() {
        // Nodes that show no state keep this default of null.
        return null;
    }
}
