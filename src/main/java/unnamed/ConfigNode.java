package unnamed;

/** A node of a configuration tree that can be moved or copied (NodeTransferable carries it). */
public interface ConfigNode {

    /** Whether the node holds anything to transfer. */
    boolean hasContent();
}
