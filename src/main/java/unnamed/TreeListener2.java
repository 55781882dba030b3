package unnamed;

import java.util.EventListener;

/** Hears the tree of the 4D document's elements ({@link TreeOwner}) change. */
public interface TreeListener2 extends EventListener {

    void structureChanged(TreeEvent event);

    void appearanceChanged(TreeEvent event);

    void nodeAdded(TreeEvent event);

    void nodeRemoved(TreeEvent event);

    void nodeChanged(TreeEvent event);
}
