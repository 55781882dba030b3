package unnamed;

import annotations.NonNull;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.treetable.TreeTableNode;

public class GroupTreeTable extends BaseTree implements Selectable, ChangeListener2, ActionListener, Listener3, Dropable {

   private Workspace controller = null;
   int[] selectedRows = null;
   public static final String groupKey;
   public static final String itemKey;

   public static final String[] dialogKeys;
   public static final String[] iconNames;
   public static final String[] labelNames;
   private static final String[] strings;

   public GroupTreeTable(Workspace controller, TreeModelData model, Config properties, boolean horizontal, int divider, Config clicked, Config rightClicked, ArrayList<Config> renderer, Config controlPanel) {
      super(model, properties, horizontal, divider, clicked, rightClicked, renderer, controlPanel);
      this.controller = controller;
      this.controller.getLockNotifier().addListener(this::updateEnabled);
      this.setExpandsSelectedPaths(false);
   }

   @Override
   public boolean isDropAllowed() {
      if (!super.isDropAllowed()) {
         return false;
      } else {
         List<ModelRoot> nodes = this.getSelectedNodes();
         if (CollectionUtil.isEmpty(nodes)) {
            return false;
         } else {
            for (ModelRoot node : nodes) {
               ConfigNode selection = this.getNodeValue(node);
               if (selection instanceof Entry) {
                  Entry entry = (Entry)selection;
                  if (entry.isReadOnly()) {
                     return false;
                  }
               } else if (selection instanceof Directory) {
                  Directory container = (Directory)selection;
                  Archive group = container.getArchive();
                  if (group.isLocked() || !group.isAllowed(1)) {
                     return false;
                  }
               }
            }

            return true;
         }
      }
   }

   @Override
   public void drop(DropTargetDropEvent event) {
      try {
         Transferable tr = event.getTransferable();
         List<File> files = new ArrayList<>();
         if (tr.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
            event.acceptDrop(1);

            for (Object oFile : (List<?>) tr.getTransferData(DataFlavor.javaFileListFlavor)) {
               if (oFile instanceof File) {
                  File file = (File)oFile;
                  files.add(file);
               }
            }

            if (!CollectionUtil.isEmpty(files)) {
               this.importFiles(files);
            }
         } else {
            super.drop(event);
         }
      } catch (Exception e) {
         event.rejectDrop();
         Log.logger.error(Log.getStackTrace(e));
      }

   }

   private void importFiles(List<File> files) {
      Workspace.getInstance().importFiles(files);
   }

   @Override
   protected boolean canDropOnPath(DropTargetDropEvent event, @NonNull TreePath toPath, @NonNull List<ModelRoot> fromNodes) {
      if (fromNodes.size() != 0 && !fromNodes.contains(toPath.getLastPathComponent())) {
         ConfigNode lastNode = this.getPathValue(toPath);
         if (lastNode instanceof Directory) {
            Directory toNode = (Directory)lastNode;
            return this.canMergeInto(this.getNodeValues(fromNodes), toNode);
         } else {
            return false;
         }
      } else {
         return false;
      }
   }

   protected boolean canMergeInto(@NonNull List<ConfigNode> fromValues, @NonNull Directory toNode) {
      boolean onlyMoveEntries = true;

      for (ConfigNode valueNode : fromValues) {
         if (valueNode instanceof Entry) {
            if (toNode.getArchive().isAllowed(8)) {
               continue;
            }

            onlyMoveEntries = false;
            break;
         }

         if (valueNode instanceof Directory) {
            Directory toCat = (Directory)valueNode;
            if (toCat.getOwner() == toNode.getOwner() && !toNode.getArchive().isAllowed(4)) {
               onlyMoveEntries = false;
               break;
            }
         }
      }

      if (!onlyMoveEntries) {
         return false;
      }

      this.setUpdating(true);

      for (ConfigNode valueNode : fromValues) {
         if (valueNode instanceof Entry) {
            Entry fromEntry = (Entry)valueNode;
            if (toNode.getArchive().isAllowed(8)) {
               Catalog.moveEntry(fromEntry, toNode);
            }
            continue;
         }

         if (valueNode instanceof Directory) {
            Directory toCat = (Directory)valueNode;
            if (toCat.getOwner() != toNode.getOwner()) {
               Catalog.transferDirectory(toCat, toNode, true, null, true, null);
            } else {
               toNode.getOwner().move(toCat, toNode, false);
            }
         }
      }

      this.setUpdating(false);
      return true;
   }

   @Override
   public void onModelChanged(ModelEvent event) {
      try {
         switch (event.getType()) {
            case ITEM_ADDED:
            case ITEM_REMOVED:
            case ITEM_MOVED:
               this.refreshOnFrame(event);
               break;
            case STRUCTURE_MODIFIED:
            case GROUP_REMOVED:
            case STRUCTURE_RESET:
               this.refreshIfNeeded(event);
               break;
            case METADATA_SET_MODIFIED:
            case ITEM_MODIFIED:
            case GROUP_ACTIVE_MODIFIED:
            case GROUP_COLOR_MODIFIED:
            case GROUP_MODIFIED_LIGHT:
               this.repaintLater();
               break;
            case GROUP_ADDED:
               this.refreshOnNode(event);
               break;
            case GROUP_MODIFIED:
               this.refreshOnChange(event);
               break;
            case GROUPS_MODIFIED:
               this.refreshOnData(event);
               break;
            case GROUPS_REMOVED:
               this.refreshOnLists(event);
               break;
            default:
               return;
         }
      } catch (Exception ex) {
         Log.logger.error(strings[1]);
         Log.logger.error(Log.getStackTrace(ex));
      }

   }

   protected void repaintLater() {
      if (!this.isBusy()) {
         SwingUtilities.invokeLater(this::repaint);
      }
   }

   protected void refreshIfNeeded(ModelEvent event) {
      if (!this.isBusy()) {
         Directory catalog = event.getDirectory();
         if (catalog != null) {
            this.refresh();
         }

      }
   }

   protected void refreshOnChange(ModelEvent event) {
      if (!this.isBusy()) {
         Directory catalog = event.getDirectory();
         if (catalog != null) {
            if (event.isRepaintOnly()) {
               SwingUtilities.invokeLater(this::repaint);
               return;
            }

            this.refresh();
         }
      }
   }

   protected void refreshOnData(ModelEvent event) {
      if (!this.isBusy()) {
         List<Object> data = event.getItems();
         if (!CollectionUtil.isEmpty(data)) {
            if (event.isRepaintOnly()) {
               SwingUtilities.invokeLater(this::repaint);
               return;
            }

            this.refresh();
         }
      }
   }

   protected void refreshOnLists(ModelEvent event) {
      if (!this.isBusy()) {
         List<Object> added = event.getItems();
         List<Object> x = event.getRelatedItems();
         if (!CollectionUtil.isEmpty(added) || !CollectionUtil.isEmpty(x)) {
            this.refresh();
         }

      }
   }

   protected void refreshOnNode(ModelEvent event) {
      if (!this.isBusy()) {
         Directory catalog = event.getDirectory();
         if (catalog != null) {
            try {
               this.refresh();
               Session.getSelectionManager().setCurrent(catalog.getArchive());
            } catch (Exception ex) {
               Log.logger.debug(Log.getStackTrace(ex));
            }

         }
      }
   }

   protected void repaintDeferred() {
      if (!this.isBusy()) {
         SwingUtilities.invokeLater(this::repaint);
      }
   }

   protected void refreshOnFrame(ModelEvent event) {
      if (!this.isBusy()) {
         Entry frame = event.getEntry();
         if (frame != null) {
            this.refresh();
         }

      }
   }

   public void revealNode(Directory catalog) {
      TreeModelData catalogTree = this.getTreeModel();
      ModelRoot catalogNode = catalogTree.findNode(catalog, null);
      this.collapseNodes(catalog);
      if (catalogNode != null) {
         TreeTableNode[] catalogPath = catalogTree.getPathToRoot(catalogNode);
         TreePath path = new TreePath(catalogPath);
         this.collapsePath(path);
         this.scrollPathToVisible(path);
         this.scrollCellToVisible(this.getSelectedRow(), 0);
      }

   }

   public void collapseNodes(Directory catalog) {
      if (catalog.getChildren() != null) {
         for (Object child : catalog.getChildren()) {
            Directory subcat = (Directory)child;
            this.collapseNodes(subcat);
            TreeModelData catalogTree = this.getTreeModel();
            ModelRoot catalogNode = catalogTree.findNode(subcat, null);
            if (catalogNode != null) {
               TreeTableNode[] catalogPath = catalogTree.getPathToRoot(catalogNode);
               TreePath path = new TreePath(catalogPath);
               this.collapsePath(path);
               this.scrollPathToVisible(path);
               this.scrollCellToVisible(this.getSelectedRow(), 0);
            }
         }

      }
   }

   @Override
   public void valueChanged(TreeSelectionEvent event) {
      if (!this.isBusy()) {
         List<ModelRoot> selectedNodes = this.getSelectedNodes();
         if (selectedNodes.size() > 1) {
            Session.getSelectionManager().selectAll(this.selectedGroups(), false, this);
            return;
         }

         if (selectedNodes.size() == 1) {
            ModelRoot selectedNode = selectedNodes.get(0);
            ConfigNode selectedValue = this.getNodeValue(selectedNode);
            if (selectedValue == null) {
               return;
            }

            this.setUpdating(true);
            Session.getSelectionManager().select(selectedValue);
            this.setUpdating(false);
         }

      }
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      String command = event.getActionCommand();
      if (strings[14].equals(command)) {
         AppContext5 c = Session.getCurrentItem();
         int index = c.getCatalog().getGroupCount() + 1;
         String title = strings[18];
         String defaultName = strings[19] + String.valueOf(index);
         NewItemDialog dialogNewItem = new NewItemDialog(this, null, title, 100, 0, defaultName, 20, 300, 20, true);
         dialogNewItem.setVisible(true);
      }

   }

   @Override
   protected IconTreeCellRenderer createGroupPanel(Config flags, Config properties, String type, String name, List<String> tags) {
      IconTreeCellRenderer f;
      if (strings[10].equalsIgnoreCase(type)) {
         ImageIcon treeIcon = properties != null ? IconLoader.load("", properties.getString(strings[20], strings[12]), 16) : null;
         f = new TreeCellRowRenderer(this, flags, tags, name, treeIcon, 500);
         return f;
      }

      f = new IconTreeCellRenderer(this, flags, tags, name, 500);
      return f;
   }

   @Override
   protected TreeNode3 buildGroupPanel() {
      AppContext4 controllerData = AppContext4.getInstance();
      return controllerData == null ? null : controllerData.getPanel(PanelType.GROUP_STRUCTURE);
   }

   @Override
   protected ConfigNode currentSelection() {
      ConfigNode selectedValue = null;
      Entry selectedFrame = Session.getCurrentEntry();
      Archive selectedArchive = Session.getCurrentArchive();
      if (selectedArchive != null) {
         selectedValue = selectedArchive.getNode();
      }

      if (selectedFrame != null) {
         Selector selectedParent = selectedFrame.findParentLink();
         if (selectedParent instanceof Archive) {
            return ((Archive)selectedParent).getNode();
         }

         if (selectedParent instanceof Entry) {
            selectedValue = (Entry)selectedParent;
         }
      }

      return selectedValue;
   }

   @Override
   public void onMouseEvent(MouseEventWrapper event) {
   }

   @Override
   public void onKeyEvent(MouseEventWrapper event) {
   }

   @Override
   public void onDataChanged(DataEvent event) {
   }

   @Override
   public void onRefreshRequest(RefreshEvent event) {
      this.refresh();
   }

   @Override
   public void onLayoutChanged(DataEvent event) {
      this.revalidate();
      this.repaint();
   }

   @Override
   public void onItemChanged(DataEvent event) {
      Config properties = event.getProperties();
      List<AppContext5> items = (ArrayList)properties.get(strings[0]);
      if (properties.getBoolean(strings[8], false) && !CollectionUtil.isEmpty(items)) {
         AppContext5 selectedItem = Session.getCurrentItem();
         if (items.contains(selectedItem)) {
            this.getTreeModel().refreshNode(selectedItem.getCatalog().getRootGroup(true).getNode());
         }

         Session.getSelectionManager().setCurrent((Event2)null);
         this.refresh();
      }

   }

   @Override
   public void onSelectionEvent(SelectionEvent event) {
      SelectionType selectionType = event.getSelectionType();
      switch (selectionType) {
         case MULTI_SELECTION:
         case SELECTION_CHANGED:
            addSelectedItems(event, this, null, null);
            break;
         default:
            break;
      }

   }

   public static void addSelectedItems(SelectionEvent event, BaseTree categoryTree, List<Integer> fields, String role) {
      if (categoryTree != null && event != null) {
         Collection<? extends Entry> selectedItems = event.getEntries();
         Collection<? extends Archive> selectedGroups = event.getArchives();
         List<ConfigNode> selectedValues = null;
         if (!CollectionUtil.isEmpty(selectedGroups)) {
            if (selectedValues == null) {
               selectedValues = new ArrayList<>();
            }

            for (Archive selectedGroup : selectedGroups) {
               selectedValues.add(selectedGroup.getNode());
            }
         }

         if (!CollectionUtil.isEmpty(selectedItems)) {
            if (selectedValues == null) {
               selectedValues = new ArrayList<>();
            }

            if (CollectionUtil.isEmpty(fields)) {
               selectedValues.addAll(selectedItems);
               categoryTree.selectValues(selectedValues, role);
               return;
            }

            for (Entry selectedItem : selectedItems) {
               if (fields.contains(selectedItem.getTypeId())) {
                  selectedValues.add(selectedItem);
               }
            }
         }

         categoryTree.selectValues(selectedValues, role);
      }
   }

   @Override
   public void mousePressed(MouseEvent event) {
      if (!this.controller.isLocked()) {
         super.mousePressed(event);
      }
   }

   @Override
   public void mouseReleased(MouseEvent event) {
      if (!this.controller.isLocked()) {
         Point point = event.getPoint();
         if (point != null && event.getButton() == 1) {
            int cursorRow = this.rowAtPoint(point);
            if ((event.isControlDown() || event.isShiftDown()) && this.selectedRows != null) {
               boolean found = false;
               for (int row : this.selectedRows) {
                  if (row == cursorRow) {
                     this.removeRowSelectionInterval(cursorRow, cursorRow);
                     found = true;
                     break;
                  }
               }

               if (!found && cursorRow >= 0) {
                  this.addRowSelectionInterval(cursorRow, cursorRow);
               }

               this.selectedRows = this.getSelectedRows();
               return;
            }

            if (cursorRow >= 0) {
               this.setRowSelectionInterval(cursorRow, cursorRow);
            }
         }

         this.selectedRows = this.getSelectedRows();
      }
   }

   @Override
   public void keyPressed(KeyEvent event) {
      if (!this.controller.isLocked()) {
         if (this.getTreeRoot() != null) {
            switch (event.getKeyCode()) {
               case 37:
                  this.collapsePath(this.getPathForRow(this.getSelectedRow()));
                  break;
               case 39:
                  this.expandPath(this.getPathForRow(this.getSelectedRow()));
                  break;
               default:
                  break;
            }
         }

      }
   }

   @Override
   protected ItemLists buildMultiSelectionPanel(List<ModelRoot> values) {
      if (CollectionUtil.isEmpty(values)) {
         return null;
      } else if (values.size() == 1) {
         return super.buildMultiSelectionPanel(values);
      } else {
         List<Event2> objects = new ArrayList<>();

         for (ModelRoot node : values) {
            ConfigNode userObject = this.getNodeValue(node);
            if (userObject instanceof Event2) {
               Event2 event = (Event2)userObject;
               objects.add(event);
               continue;
            }

            if (userObject instanceof Directory) {
               Directory catalog = (Directory)userObject;
               objects.add(catalog.getArchive());
            }
         }

         return ReadOnlyTarget.menuFor(objects);
      }
   }

   public List<Event2> selectedGroups() {
      List<Event2> groups = new ArrayList<>();

      for (Object selected : this.getSelectedNodes()) {
         ModelRoot node = (ModelRoot)selected;
         NodeTransferable value = (NodeTransferable)node.getUserObject();
         ConfigNode infoNode = value.getNode();
         if (infoNode instanceof Directory) {
            Directory catalog = (Directory)infoNode;
            groups.add(catalog.getArchive());
            continue;
         }

         if (infoNode instanceof Entry) {
            Entry frame = (Entry)infoNode;
            groups.add(frame);
         }
      }

      return groups;
   }

   private void updateEnabled() {
      if (this.controller.isLocked()) {
         this.deactivate();
         this.setEnabled(false);
         return;
      }

      this.setEnabled(true);
      this.activate();
   }

   static {
      String[] decrypted = new String[21];
      int count = 0;
      String key = "";
      int length = "".length();
      char chunkLength = '\b';
      int offset = -1;

      // the key holds two blocks of length-prefixed chunks; each character is XORed
      // with a per-block seed and a mask cycling over seven values
      decoding:
      while (true) {
         if (key.isEmpty()) { java.util.Arrays.fill(decrypted, count, decrypted.length, ""); strings = decrypted; groupKey = strings[11]; itemKey = strings[17]; dialogKeys = new String[]{strings[6], strings[7], strings[13], strings[9]}; iconNames = new String[]{strings[16], strings[4], strings[15], strings[2]}; labelNames = new String[]{strings[5], strings[3]}; break; }
         int seed = 91;
         ++offset;
         String part = key.substring(offset, offset + chunkLength);
         boolean secondBlock = false;

         while (true) {
            char[] decodedChars = part.toCharArray();
            int i = 0;

            do {
               int mask;
               switch (i % 7) {
                  case 0:
                     mask = 75;
                     break;
                  case 1:
                     mask = 65;
                     break;
                  case 2:
                     mask = 105;
                     break;
                  case 3:
                     mask = 26;
                     break;
                  case 4:
                     mask = 80;
                     break;
                  case 5:
                     mask = 56;
                     break;
                  default:
                     mask = 78;
                     break;
               }

               decodedChars[i] = (char) (decodedChars[i] ^ (seed ^ mask));
               ++i;
            } while (i < decodedChars.length);

            String value = (new String(decodedChars)).intern();
            if (secondBlock) {
               decrypted[count++] = value;
               if ((offset += chunkLength) >= length) {
                  strings = decrypted;
                  groupKey = strings[11];
                  itemKey = strings[17];
                  dialogKeys = new String[]{strings[6], strings[7], strings[13], strings[9]};
                  iconNames = new String[]{strings[16], strings[4], strings[15], strings[2]};
                  labelNames = new String[]{strings[5], strings[3]};
                  break decoding;
               }

               chunkLength = key.charAt(offset);
            } else {
               decrypted[count++] = value;
               if ((offset += chunkLength) < length) {
                  chunkLength = key.charAt(offset);
                  continue decoding;
               }

               key = "";
               length = "".length();
               chunkLength = '\u0007';
               offset = -1;
            }

            seed = 117;
            ++offset;
            part = key.substring(offset, offset + chunkLength);
            secondBlock = true;
         }
      }
   }
}
