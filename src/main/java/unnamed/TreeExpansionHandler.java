/*
 * Forwards tree expansion and collapse events to the TreeModelData of the BaseTree that fired
 * them, passing the ConfigNode carried by the last ModelRoot on the event path. In alternate mode
 * it calls the alternate expand or collapse first and returns there when BaseTree's marker is
 * non-null. Otherwise, it also runs the normal expand or collapse.
 */
package unnamed;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;

public class TreeExpansionHandler implements
      TreeExpansionListener {

   @Override
   public void treeExpanded(TreeExpansionEvent event) {
      final String marker = BaseTree.getMarker();
      // The source must be a BaseTree and the path's last component a ModelRoot, or these casts
      // throw.
      final BaseTree tree = (BaseTree) event.getSource();
      final TreeModelData tmd = tree.getModelData();
      final ModelRoot node = (ModelRoot) event.getPath().getLastPathComponent();
      final NodeTransferable transferData = node.getTransferable();
      final ConfigNode cn = transferData.getNode();
      if (tmd.isAlternateMode()) {
         tmd.expandAlternate(cn);
         if (marker != null) return;
      }
      tmd.expandNode(cn);
   }

   @Override
   public void treeCollapsed(TreeExpansionEvent event) {
      final BaseTree tree = (BaseTree) event.getSource();
      final TreeModelData tmd = tree.getModelData();
      final ModelRoot node = (ModelRoot) event.getPath().getLastPathComponent();
      final String marker = BaseTree.getMarker();
      final NodeTransferable transferData = node.getTransferable();
      final ConfigNode cn = transferData.getNode();
      if (tmd.isAlternateMode()) {
         tmd.collapseAlternate(cn);
         if (marker != null) return;
      }
      tmd.collapseNode(cn);
   }

}
