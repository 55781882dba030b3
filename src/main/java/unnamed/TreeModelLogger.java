package unnamed;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

/** Logs (at debug level) every change of the tree model it listens to. */
public class TreeModelLogger implements TreeModelListener {

    @Override
    public void treeNodesChanged(TreeModelEvent e) {
        Log.logger.debug(e);
    }

    @Override
    public void treeNodesInserted(TreeModelEvent e) {
        Log.logger.debug(e);
    }

    @Override
    public void treeNodesRemoved(TreeModelEvent e) {
        Log.logger.debug(e);
    }

    @Override
    public void treeStructureChanged(TreeModelEvent e) {
        Log.logger.debug(e);
    }
}
