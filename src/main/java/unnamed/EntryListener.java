package unnamed;

/** Told of each entry read for a tree node, it puts the entry in place (instead of the node's archive). */
@FunctionalInterface
public interface EntryListener {

    void attach(Entry entry, Directory node);
}
