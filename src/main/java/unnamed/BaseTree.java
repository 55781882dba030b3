package unnamed;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;

/**
 * Base of the program's tree tables: a SwingX tree table showing a {@link TreeModelData} built from
 * the data tree its subclass gives (named rootNode, getRootNode, buildGroupPanel or createRootNode: each name falls
 * through to the next, ending at the tree the model was made with). It rebuilds the model on
 * {@link #refresh()}, keeping the selected value and expanding rows to its depth; it filters the rows
 * by the NodeFilter of a FilterPanel2 it listens to; it shows the context menu of the selection, and
 * drags its nodes and takes them where the subclass allows it ({@link #canDropOnPath}).
 * <p>
 * The constructor's configs: the display settings, whether cells are editable, the depth to expand,
 * the renderer type by column, the preferred width by column, the columns to hide and the icon
 * tables by column (value to icon) that the tree column's renderer shows.
 */
public abstract class BaseTree extends JXTreeTable implements MouseListener, KeyListener, TreeSelectionListener, ChangeListener2 {

    private static final long serialVersionUID = 1L;

    private final boolean editable;
    private final int depth;
    private int iconColumn = -1;
    private NodeFilter filter;
    private boolean busy;
    /** The trees whose selection follows this one's, or null. */
    private List<BaseTree> linkedTables;
    /** The filter panel above the tree, whose input is off while the tree rebuilds, or null. */
    private FilterPanel2 filterPanel;

    public BaseTree(TreeModelData model, Config settings, boolean editable, int depth, Config renderers, Config widths,
            List<?> hiddenColumns, Config icons) {
        super(model);
        this.editable = editable;
        this.depth = depth;
        String[] columns = model.getColumnNames();
        configure(widths);
        setTreeCellRenderer(new org.jdesktop.swingx.renderer.DefaultTreeRenderer(BaseTree::nameOf)); // an icon tables' renderer below replaces it
        for (int i = columns.length - 1; i >= 0; i--) {
            if (hiddenColumns != null && hiddenColumns.contains(columns[i]) && i != getHierarchicalColumn()) {
                getColumnExt(i).setVisible(false);
            }
        }
        if (icons != null && icons.size() > 0) {
            List<String> tags = new ArrayList<>();
            for (Object key : icons.keys()) {
                tags.add(String.valueOf(key));
            }
            String name = columns.length == 0 ? "" : columns[0];
            TreeCellRenderer renderer = createGroupPanel(icons, settings, renderers == null ? null : renderers.getText(name), name, tags);
            if (renderer != null) {
                setTreeCellRenderer(renderer);
                iconColumn = getHierarchicalColumn();
            }
        }
        setRootVisible(false);
        setShowsRootHandles(true);
        addMouseListener(this);
        addKeyListener(this);
        addTreeSelectionListener(this);
        setDragEnabled(true);
        setTransferHandler(new TransferHandler() {
            @Override
            public int getSourceActions(JComponent c) {
                return MOVE;
            }

            @Override
            protected Transferable createTransferable(JComponent c) {
                List<ModelRoot> nodes = getSelectedNodes();
                return nodes.isEmpty() ? null : nodes.get(0).getTransferable();
            }
        });
        setDropTarget(new DropTarget(this, new DropTargetAdapter() {
            @Override
            public void drop(DropTargetDropEvent event) {
                BaseTree.this.drop(event);
            }
        }));
        expandToDepth();
        addTreeExpansionListener(new TreeExpansionHandler());
    }

    /** A tree table with the given tree renderer, expanded to the depth. */
    public BaseTree(TreeModelData model, TreeCellRenderer renderer, int depth) {
        this(model, null, false, depth, null, null, null, null);
        setTreeCellRenderer(renderer);
    }

    /** A tree table named by its title, with the display settings and the renderer type by column, expanded to no depth. */
    public BaseTree(TreeModelData model, Config settings, Config renderers, String title) {
        this(model, settings, false, 0, renderers, null, null, null);
        setName(title);
    }

    /** Applies the preferred widths (Integer values) that the options give by column name. */
    public void configure(Config widths) {
        applyWidths(widths == null ? null : widths::get);
    }

    /** Applies the preferred widths (Integer values) that the workspace's settings give by column name. */
    public void applySettings(java.util.Map<String, Object> settings) {
        applyWidths(settings == null ? null : settings::get);
    }

    private void applyWidths(java.util.function.Function<String, Object> widths) {
        String[] columns = getTreeModel().getColumnNames();
        for (int i = 0; i < columns.length && widths != null; i++) {
            if (widths.apply(columns[i]) instanceof Integer width) {
                getColumnModel().getColumn(i).setPreferredWidth(width);
            }
        }
    }

    /** The trees whose selection follows this one's (null for none). */
    public void setLinkedTables(List<BaseTree> tables) {
        this.linkedTables = tables;
    }

    /** The filter panel above the tree: its input is off while the tree rebuilds. */
    public void setFilterPanel(FilterPanel2 panel) {
        this.filterPanel = panel;
    }

    /** Obfuscator residue: a marker that is always null, so its tests keep the plain branch. */
    /** The column whose cells show the icon table's icons (the tree column), or -1 without one. */
    public int getIconColumn() {
        return iconColumn;
    }

    public static String getMarker() {
        return null;
    }

    /** What a row of the tree column shows: the name of its group (the group's archive) or of its entry, else its node. */
    private static String nameOf(Object item) {
        ConfigNode node = item instanceof NodeTransferable transferable ? transferable.getNode() : null;
        Event2 named = node instanceof Directory directory ? directory.getArchive() : node instanceof Event2 event ? event : null;
        return named != null ? named.getName() : node != null ? node.toString() : "";
    }

    // ---- the data tree ----

    protected TreeNode3 rootNode() {
        return getRootNode();
    }

    protected TreeNode3 getRootNode() {
        return buildGroupPanel();
    }

    protected TreeNode3 buildGroupPanel() {
        return createRootNode();
    }

    protected TreeNode3 createRootNode() {
        return defaultRootNode();
    }

    /** The data tree the model was made with. */
    protected TreeNode3 defaultRootNode() {
        return getTreeModel().getTree();
    }

    /** The renderer of the tree column for those settings (null keeps the default one). */
    protected TreeCellRenderer createGroupPanel(Config icons, Config settings, String type, String name, List<String> tags) {
        return null;
    }

    /** The value to select after a rebuild: the one selected now. */
    protected ConfigNode currentSelection() {
        Object value = getSelectedComponent();
        return value instanceof ConfigNode ? (ConfigNode) value : null;
    }

    /** Rebuilds the model from the data tree (on the event thread), keeping the selected value. */
    public void refresh() {
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(this::refresh);
            return;
        }
        reload(rootNode(), true, true, null);
    }

    /**
     * Rebuilds the model from the data tree (on the event thread) through the tree's filter, expanding
     * to its depth and, as asked, the rows expanded before and the selected value; then runs the
     * follow-up (if any).
     */
    public void reload(TreeNode3 tree, boolean keepExpanded, boolean keepSelection, Runnable then) {
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(() -> reload(tree, keepExpanded, keepSelection, then));
            return;
        }
        if (tree == null) {
            return;
        }
        ConfigNode selected = keepSelection ? currentSelection() : null;
        setUpdating(true);
        try {
            getTreeModel().setTree(tree, filter);
            Set<ConfigNode> expanded = getTreeModel().getExpandedNodes();
            expandToDepth();
            for (ConfigNode value : keepExpanded ? expanded : Set.<ConfigNode>of()) {
                ModelRoot node = getTreeModel().findNode(value, null);
                if (node != null) {
                    expandPath(toSelectable(node).path());
                }
            }
            if (selected != null) {
                setSelected(selected);
            }
        } finally {
            setUpdating(false);
        }
        if (then != null) {
            then.run();
        }
    }

    private void expandToDepth() {
        for (int row = 0; row < getRowCount(); row++) {
            TreePath path = getPathForRow(row);
            if (path != null && path.getPathCount() <= depth && !getTreeModel().isCollapsed(getNodeValue((ModelRoot) path.getLastPathComponent()))) {
                expandRow(row);
            }
        }
    }

    /** Filters the rows by the filter panel's new NodeFilter. */
    @Override
    public void changed(ChangeEvent2 event) {
        filter = filterOf(event);
        refresh();
    }

    /** The filter panel's NodeFilter that the event carries, or null. */
    static NodeFilter filterOf(ChangeEvent2 event) {
        NodeFilter filter = null;
        if (event != null && event.getData() != null) {
            for (Object value : event.getData().values.values()) {
                if (value instanceof NodeFilter) {
                    filter = (NodeFilter) value;
                }
            }
        }
        return filter;
    }

    @Override
    public void reset(ChangeEvent2 event) {
        filter = null;
        refresh();
    }

    // ---- the model and its nodes ----

    public TreeModelData getTreeModel() {
        return (TreeModelData) getTreeTableModel();
    }

    public TreeModelData getTreeModelData() {
        return getTreeModel();
    }

    public TreeModelData getModelData() {
        return getTreeModel();
    }

    public ModelRoot getTreeRoot() {
        return (ModelRoot) getTreeModel().getRoot();
    }

    public ConfigNode getNodeValue(ModelRoot node) {
        NodeTransferable item = node == null ? null : node.getTransferable();
        return item == null ? null : item.getNode();
    }

    public List<ConfigNode> getNodeValues(List<ModelRoot> nodes) {
        List<ConfigNode> values = new ArrayList<>();
        for (ModelRoot node : nodes) {
            values.add(getNodeValue(node));
        }
        return values;
    }

    public ConfigNode getPathValue(TreePath path) {
        Object last = path == null ? null : path.getLastPathComponent();
        return last instanceof ModelRoot ? getNodeValue((ModelRoot) last) : null;
    }

    // ---- selection ----

    public List<ModelRoot> getSelectedNodes() {
        List<ModelRoot> nodes = new ArrayList<>();
        TreePath[] paths = getTreeSelectionModel().getSelectionPaths();
        if (paths != null) {
            for (TreePath path : paths) {
                if (path.getLastPathComponent() instanceof ModelRoot node) {
                    nodes.add(node);
                }
            }
        }
        return nodes;
    }

    /** Scrolls the selected rows into view. */
    public void showSelection() {
        int[] rows = getSelectedRows();
        if (rows.length > 0) {
            scrollRectToVisible(getCellRect(rows[0], 0, true).union(getCellRect(rows[rows.length - 1], 0, true)));
        }
    }

    /** Selects the tab of the window that holds this table. */
    public void showTab(MainFrame4 frame) {
        javax.swing.JTabbedPane tabs = frame.getTabs();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (SwingUtilities.isDescendingFrom(this, tabs.getComponentAt(i))) {
                tabs.setSelectedIndex(i);
                return;
            }
        }
    }

    /** The value of the (first) selected node, or null. */
    public Object getSelectedComponent() {
        List<ModelRoot> nodes = getSelectedNodes();
        return nodes.isEmpty() ? null : getNodeValue(nodes.get(0));
    }

    public SelectableNode toSelectable(ModelRoot node) {
        return new SelectableNode(new TreePath(getTreeModel().getPathToRoot(node)));
    }

    /** Selects the node and shows it; null clears the selection. */
    public void setSelected(SelectableNode node) {
        if (node == null) {
            clearSelection();
            return;
        }
        expandPath(node.path().getParentPath());
        getTreeSelectionModel().setSelectionPath(node.path());
        scrollPathToVisible(node.path());
    }

    /** Selects the node showing the value, if any. */
    public void setSelected(ConfigNode value) {
        ModelRoot node = getTreeModel().findNode(value, null);
        if (node != null) {
            setSelected(toSelectable(node));
        }
    }

    /** Selects the nodes showing the values (for the given role of the selection). */
    public void selectValues(List<ConfigNode> values, String role) {
        setUpdating(true);
        try {
            clearSelection();
            if (values != null) {
                for (ConfigNode value : values) {
                    ModelRoot node = getTreeModel().findNode(value, null);
                    if (node != null) {
                        getTreeSelectionModel().addSelectionPath(toSelectable(node).path());
                    }
                }
            }
        } finally {
            setUpdating(false);
        }
    }

    @Override
    public void valueChanged(javax.swing.event.TreeSelectionEvent event) {
        if (linkedTables != null && !isBusy()) {
            List<ConfigNode> values = getNodeValues(getSelectedNodes());
            for (BaseTree linked : linkedTables) {
                linked.selectValues(values, null);
            }
        }
    }

    /** The context-menu provider of the selected node: its value if it gives menus, an entry's node menu, else that of the value as a selection. */
    protected ItemLists buildMultiSelectionPanel(List<ModelRoot> values) {
        if (values == null || values.size() != 1) {
            return null;
        }
        ConfigNode value = getNodeValue(values.get(0));
        if (value instanceof ItemLists) {
            return (ItemLists) value;
        }
        if (value instanceof Entry entry && !entry.isDeleted()) {
            return new NodeMenuProvider(node -> repaint(), entry); // an entry's own menu: open it, make a layer of it
        }
        Event2 item = value instanceof Directory directory ? directory.getArchive() : value instanceof Event2 e ? e : null;
        return item != null ? ReadOnlyTarget.menuFor(List.of(item)) : null;
    }

    // ---- states ----

    public void setEditing(boolean editing) {
        busy = editing;
    }

    public void setDirty(boolean dirty) {
        busy = dirty;
    }

    public boolean isDirty() {
        return busy;
    }

    public void setUpdating(boolean updating) {
        setDirty(updating);
        if (filterPanel != null) {
            if (updating) {
                filterPanel.disableInput();
            } else {
                filterPanel.enableInput();
            }
        }
    }

    /** Whether the tree is updating itself, so that it ignores the events this causes. */
    public boolean isBusy() {
        return isDirty();
    }

    public boolean canEdit() {
        return editable;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return (canEdit() || isHierarchical(column)) && super.isCellEditable(row, column);
    }

    /** Listens to its own mouse and keys again. */
    public void activate() {
        deactivate();
        addMouseListener(this);
        addKeyListener(this);
    }

    /** Stops listening to its own mouse and keys. */
    public void deactivate() {
        removeMouseListener(this);
        removeKeyListener(this);
    }

    // ---- drag and drop ----

    public boolean isDropAllowed() {
        return isEnabled() && !isBusy();
    }

    /** Takes the selected nodes dragged onto a node, where {@link #canDropOnPath} moves them. */
    public void drop(DropTargetDropEvent event) {
        TreePath path = getPathForLocation(event.getLocation().x, event.getLocation().y);
        if (!isDropAllowed() || path == null || !event.isDataFlavorSupported(NodeTransferable.FLAVOR)) {
            event.rejectDrop();
            return;
        }
        event.acceptDrop(DnDConstants.ACTION_MOVE);
        boolean moved = canDropOnPath(event, path, getSelectedNodes());
        event.dropComplete(moved);
        if (moved) {
            refresh();
        }
    }

    /** Moves the nodes to the path's node if they may go there; false if they may not. */
    protected boolean canDropOnPath(DropTargetDropEvent event, TreePath toPath, List<ModelRoot> fromNodes) {
        return false;
    }

    // ---- mouse and keys ----

    /** A right click selects the row under the mouse and opens the context menu of the selection. */
    @Override
    public void mousePressed(MouseEvent event) {
        if (!SwingUtilities.isRightMouseButton(event)) {
            return;
        }
        int row = rowAtPoint(event.getPoint());
        if (row >= 0 && !isRowSelected(row)) {
            setRowSelectionInterval(row, row);
        }
        ItemLists menu = buildMultiSelectionPanel(getSelectedNodes());
        if (menu != null) {
            new MouseContext(menu, event, this).invoke();
        }
    }

    @Override
    public void mouseReleased(MouseEvent event) {
    }

    @Override
    public void mouseClicked(MouseEvent event) {
    }

    @Override
    public void mouseEntered(MouseEvent event) {
    }

    @Override
    public void mouseExited(MouseEvent event) {
    }

    @Override
    public void keyPressed(KeyEvent event) {
    }

    @Override
    public void keyReleased(KeyEvent event) {
    }

    @Override
    public void keyTyped(KeyEvent event) {
    }
}
