/*
 * A tree table that follows a workbook: it registers with its owner as a listener and turns each
 * add, remove, reset or select event into a selection change, except while the editing flag is
 * set. Choosing a row makes that ViewSettings2 the session's current one. Double-clicking one
 * special column starts a type-to-search mode: key presses go through handleKey into the selected
 * node's search, and the selection background blinks until the mode ends. buildMenuItems assembles
 * the context menu for a node from directory, install, activation and action items.
 */
package unnamed;

import annotations.NonNull;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.table.TableColumn;

import org.apache.logging.log4j.Logger;

public class SearchableTreeTable extends BaseTree
        implements WorkbookListener, ChangeListener2, KeyHandler, Dropable {

    /**
     * Workbook whose listener list the constructor joins; rootNode reads its root node from it.
     */
    private Workbook owner = null;

    /**
     * While true, every workbook callback returns at once; valueChanged sets it around
     * Session2.setCurrent so workbook callbacks arriving during that call are ignored.
     */
    private boolean editing;

    //-- Search members
    private int nameColumn;
    /**
     * True while type-to-search mode is on; only toggleSearch flips it.
     */
    private boolean searching;
    /**
     * Replaced with a fresh buffer on every toggle; before the first toggle it is null and
     * handleKey refuses all keys.
     */
    private StringBuilder searchText;
    /**
     * Blinking interval
     */
    private static final long blinkIntervalNS = 200 * 1000 * 1000;
    /**
     * One Runnable instance, so blinkSelection can reschedule itself by passing the same object.
     */
    Runnable blinkTask = this::blinkSelection;

    @Override
    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    @Override
    public boolean isEditing() {
        return editing;
    }

    /**
     * Model index of the name column, or -1 when no model column matched.
     */
    public int getNameColumn() {
        return nameColumn;
    }

    public SearchableTreeTable(Workbook owner, TreeModelData treeTableModel,
                               Config mfQueuePanelConfig, boolean option, int num,
                               Config extraConfig, Config sDashColumn, List<Config> filterableColumns,
                               Config title) {
        super(treeTableModel, mfQueuePanelConfig, option, num, extraConfig, sDashColumn, filterableColumns, title);
        editing = false;

        // -1 means no name column, which also skips installing the name renderer below.
        nameColumn = -1;

        searching = false;

        // the last column with the matching name wins
        String[] modelColumnNames = treeTableModel.getColumnNames();
        // For example, model names [a, N, b, N] with N equal to labels[9] leave nameColumn at 3.
        if (modelColumnNames != null) {
            for (int i = 0; i < modelColumnNames.length; i++)
                if (modelColumnNames[i].equals(labels[9])) {
                    nameColumn = i;
                }
        }

        this.owner = owner;
        // Registration happens inside the constructor, so workbook callbacks can reach this table
        // as soon as it is added.
        owner.addListener(this);
        int nameColumnIndex = getNameColumn();
        if (nameColumnIndex != -1) {
            NameCellRenderer strippingAndAddingRenderer = new NameCellRenderer(this);
            // getColumn takes a column-model index and throws when it is out of range; the failure
            // is only logged and the column keeps its default renderer.
            try {
                final TableColumn column = getColumnModel().getColumn(nameColumnIndex);
                column.setCellRenderer(strippingAndAddingRenderer);
            } catch (Exception e2) {
                Logger logger = Log.logger;
                String message = e2.toString();
                logger.error(labels[11] + message);
            }
        }
    }

    @Override
    public boolean canEdit() {
        // Cells of this table are never editable.
        return false;
    }

    /**
     * A null row clears the selection; otherwise the model row is wrapped as a SelectableNode
     * first.
     */
    private void selectNode(final ModelRoot row) {
        if (row != null) {
            final SelectableNode tsn = toSelectable(row);
            setSelected(tsn);
        } else {
            setSelected((SelectableNode) null);
        }
    }

    @Override
    protected void processFocusEvent(final FocusEvent e) {
        super.processFocusEvent(e);
        // Losing focus ends any active search and always drops the key handler, even when no
        // search was running.
        if (e.getID() == FocusEvent.FOCUS_LOST) {
            if (searching) {
                toggleSearch();
            }
            AppContext.getInstance().removeKeyHandler(this);
        }
    }

    @Override
    public void onReset(final WorkbookEvent e) {
        if (isEditing()) {
            return;
        }
        // Keeps the first selected node, or falls back to the model root when nothing is selected.
        selectNode(getSelectedNodes().isEmpty() ? (ModelRoot) getTreeModelData().getRoot() :
                getSelectedNodes().get(0));
    }

    @Override
    public void onChange(final WorkbookEvent e) {
        if (isEditing()) {
            return;
        }
        repaint();
    }

    @Override
    public void onAdd(final WorkbookEvent e) {
        if (isEditing()) {
            return;
        }
        final ViewSettings2 latestWorkbookPanel =
                (ViewSettings2)e.getData().get(labels[3]);
        // Events without a panel under labels[3] leave the selection unchanged.
        if (latestWorkbookPanel == null) {
            return;
        }
        final ModelRoot treeNode =
                ((TreeModelData)getTreeTableModel()).
                        findNode(latestWorkbookPanel, null);
        selectNode(treeNode);
    }

    @Override
    public void onRemove(final WorkbookEvent e) {
        if (isEditing()) {
            return;
        }
        final ViewSettings2 latestWorkbookPanel =
                (ViewSettings2)e.getData().get(labels[6]);
        // Any event carrying a panel under labels[6] clears the selection; which panel was removed
        // is not checked.
        if (latestWorkbookPanel == null) {
            return;
        }
        selectNode(null);
    }

    @Override
    public void onUpdate(final WorkbookEvent e) {
        if (isEditing()) {
            return;
        }
        repaint();
    }

    @Override
    public void onSelect(final WorkbookEvent e) {
        if (isEditing()) {
            return;
        }
        final ViewSettings2 latest =
                (ViewSettings2)e.getData().get(labels[6]);
        // The panel from the event is selected as is; a missing entry passes null.
        setSelected(latest);
    }

    @Override
    public void valueChanged(final TreeSelectionEvent e) {
        Object lastPathComponent = getSelectedComponent();
        // Only ViewSettings2 nodes become the session's current item; other selections are ignored
        // here.
        if (lastPathComponent instanceof ViewSettings2) {
            final ViewSettings2 tp = ((ViewSettings2)lastPathComponent);
            setEditing(true);
            Session2.getInstance().setCurrent(tp);
            setEditing(false);
        }
    }

    /**
     * Returns true to consume the key. Enter ends the search. Backspace trims one character. A
     * defined character is appended. Then the whole buffer is searched again, e.g. "abc" plus
     * Backspace searches "ab". A modifier key press carries CHAR_UNDEFINED, which isDefined
     * rejects, so it appends nothing yet still reruns the search and is consumed.
     */
    @Override
    public boolean handleKey(final KeyEvent keyEvent) {
        if (searchText == null) {
            Log.logger.error(labels[10]);
            return false;
        }
        if (!searching || keyEvent.getID() != KeyEvent.KEY_PRESSED) {
            return false;
        }
        final char ch = keyEvent.getKeyChar();
        final int code = keyEvent.getKeyCode();
        if (code == KeyEvent.VK_ENTER) {
            toggleSearch();
            return true;
        }
        if (code == KeyEvent.VK_BACK_SPACE) {
            int length = searchText.length();
            if (length > 0) {
                searchText.deleteCharAt(length - 1);
            }
        } else if (Character.isDefined(ch)) {
            searchText.append(ch);
        }
        Object object = getSelectedComponent();
        if (object instanceof ViewSettings2) {
            final ViewSettings2 tp = (ViewSettings2)object;
            tp.search(searchText.toString(), true, true);
        }
        return true;
    }

    @Override
    public void mousePressed(MouseEvent me) {
        // A double click on the column named labels[0] toggles search and one on labels[16] resets
        // the filter; both return without reaching super. A single click while searching ends the
        // search and is then handled normally.
        if (me.getClickCount() > 1) {
            int col = columnForEvent(me);
            String[] modelColumnNames = getTreeModelData().getColumnNames();
            if (labels[0].equalsIgnoreCase(modelColumnNames[col])) {
                toggleSearch();
                return;
            } else if (labels[16].equalsIgnoreCase(modelColumnNames[col])) {
                resetFilter();
                return;
            }
        } else if (searching) {
            toggleSearch();
        }

        super.mousePressed(me);
    }

    /**
     * Sets the selected node's filter level to 0, then revalidates so layout reflects the change
     * before repainting.
     */
    private void resetFilter() {
        Object lastPathComponent = getSelectedComponent();
        if (lastPathComponent instanceof ViewSettings2) {
            final ViewSettings2 tp = ((ViewSettings2)lastPathComponent);
            tp.setFilterLevel(0);
            revalidate();
            repaint();
        }
    }

    /**
     * Each toggle starts an empty buffer. When turning on with no ViewSettings2 selected,
     * searching stays true with no key handler registered, so the next single click or focus loss
     * switches it off again.
     */
    private void toggleSearch() {
        searchText = new StringBuilder();
        searching = !searching;
        if (searching) {
            Object lastPathComponent = getSelectedComponent();
            if (!(lastPathComponent instanceof ViewSettings2)) {
                return;
            }
            AppContext.getInstance().addKeyHandler(this);
            setSelectionBackground(Colors.searchBackground);
            // Runs the first blink now; blinkSelection schedules the rest itself.
            blinkTask.run();
            final ViewSettings2 tp = (ViewSettings2)lastPathComponent;
            // The buffer starts with the node's current name, so typing extends it and Backspace
            // edits it.
            searchText.append(tp.getName());
        } else {
            setSelectionBackground(Colors.selectionBackground);
            AppContext.getInstance().removeKeyHandler(this);
        }
    }

    /**
     * Alternates the selection background between the normal and blink colors. While searching it
     * reschedules itself with blinkIntervalNS (200 ms). Once search has ended, the pending run
     * restores the normal color and stops the cycle.
     */
    private void blinkSelection() {
        Color selectionBackground = getSelectionBackground();
        if (selectionBackground.equals(Colors.selectionBackground)) {
            setSelectionBackground(Colors.blinkBackground);
        } else {
            setSelectionBackground(Colors.selectionBackground);
        }
        if (searching) {
            Scheduler.schedule(blinkTask, blinkIntervalNS, 0);
        } else {
            setSelectionBackground(Colors.selectionBackground);
        }
    }

    /**
     * Converts the view column under the mouse to a model index, because the column-name array is
     * indexed by model order and columns may be reordered.
     */
    private int columnForEvent(final MouseEvent me) {
        int viewColumn = columnAtPoint(new Point(me.getX(), me.getY()));
        int column = convertColumnIndexToModel(viewColumn);
        return column;
    }

    /**
     * Returns an empty list unless the provider is a ViewSettings2. The order is directory and
     * install items, a separator, then an activate or deactivate item if the selection has a URL,
     * a separator, then action items. Whether that item activates or deactivates is fixed when the
     * menu is built.
     */
    public List<ListItem> buildMenuItems(MouseContext eventParameters) {
        List<ListItem> res = new ArrayList<ListItem>();
        ItemLists jq = eventParameters.provider();
        if (!(jq instanceof ViewSettings2)) {
            return res;
        }

        final ViewSettings2 tp = (ViewSettings2) jq;
        addHistoryItems(res, tp);
        res.add(new Separator());
        if (new UrlSelection(tp).firstUrl() != null) {
            final Runnable fastPlaySelectedURLs;
            if (tp.isActive()) {
                fastPlaySelectedURLs = () -> {
                    AppContext.getInstance().deactivate(tp);
                };
            } else {
                fastPlaySelectedURLs = () -> {
                    AppContext.getInstance().activate(tp);
                };
            }
            res.add(new ActionItem(new Messages(labels[12]),
                    labels[14], fastPlaySelectedURLs));
        }
        res.add(new Separator());
        res.addAll(buildActionItems(tp));
        return res;
    }

    /**
     * @param res list of items
     */
    private void addHistoryItems(@NonNull List<ListItem> res, @NonNull ViewSettings2 tp) {

        // Decides the flag given to directory items. The first directory item receives
        // !showInstall and every later one false, because showInstall becomes true after each
        // item. With an install item added, or with every URL installed, all of them receive
        // false.
        boolean showInstall;
        boolean allInstalled = allInstalled(tp);
        if (!"".equals(tp.getInstallPath()) && !allInstalled) {
            addInstallItem(res, tp);
            showInstall = true;
        } else {
            showInstall = allInstalled;
        }
        res.add(new Separator());
        for (CacheDirectory directory : tp.getDirectories()) {
            String urls = " " + directory.getUrl();
            final ActionItem actionItem =
                    new ActionItem(new Messages(labels[13],
                            urls), !showInstall,
                            labels[1],
                            () -> {
                                if (tp instanceof ViewSettings2) {
                                    // The scan mode is set before openDirectory so the opened
                                    // directory uses it.
                                    tp.scanMode = ScanMode.UHD;
                                }
                                AppContext.getInstance().openDirectory(tp, directory, null);
                            });

            res.add(actionItem);
            showInstall = true;
        }
    }

    /**
     * Add an Install menu item.
     * @param res list of items
     */
    private void addInstallItem(List<ListItem> res, ViewSettings2 tp) {

        // Adds nothing unless the node has formats and its install path resolves to a directory;
        // the item then opens that directory's companion in SCAN mode.
        final Formats pf = tp.getFormats();
        if (pf != null) {
            final CacheDirectory dataShare = pf.lookup(tp.getInstallPath());
            if (dataShare != null) {
                final CacheDirectory us = dataShare.getCompanion();
                res.add(new ActionItem(new Messages(labels[8]),
                        true, labels[2],
                        () -> {
                            if (tp instanceof ViewSettings2) {
                                tp.scanMode = ScanMode.SCAN;
                            }
                            AppContext.getInstance().openDirectory(tp, us, null);
                        }));
            }
        }
    }

    /**
     * Checks if all selected URLs installed.
     * @return if all installed
     */
    private boolean allInstalled(@NonNull ViewSettings2 tp) {
        // Uses List.contains, so URLs must match exactly; an empty directory list counts as all
        // installed.
        final List<String> sessionInstalled = tp.getInstalledUrls();
        for (CacheDirectory dir : tp.getDirectories()) {
            final String url = dir.getUrl();
            if (!sessionInstalled.contains(url)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Makes one item per non-empty entry of Settings.names, trimmed; an empty or null node or name
     * list gives an immutable empty list. Whitespace-only names pass the emptiness check and trim
     * to "", which the guard below keeps from being marked as the current action.
     */
    private static List<ActionItem> buildActionItems(ViewSettings2 tp) {
        if (tp == null || CollectionUtil.isEmpty(Settings.names)) {
            return Collections.emptyList();
        }
        final List<ActionItem> res = new ArrayList<>(Settings.names.length);
        for (String actionType : Settings.names) {
            if (CollectionUtil.isEmpty(actionType)) continue;
            actionType = actionType.trim();

            Messages cToolTip;
            if (actionType.equals(labels[4])) {
                cToolTip = new Messages(labels[7]);
            } else {
                cToolTip = new Messages(labels[15]);
            }
            String cText = labels[5];
            if (actionType.equals(tp.getCurrentAction()) && !actionType.equals("")) {
                cText = labels[17];
            }
            // The copy is needed because actionType is reassigned above and so cannot be captured
            // by the lambda.
            final String uiActionType = actionType; // necessary

            final ActionItem parItem = new ActionItem(cToolTip, cText,
                    () -> {
                        tp.setAction(uiActionType);
                    });
            // Every item gets the same state, read from tp.getState((byte)2).
            parItem.setState(tp.getState((byte)2));
            res.add(parItem);
        }
        return res;
    }

    /**
     * Passes selection events on to the group tree table.
     */
    @Override
    public void onSelection(final SelectionEvent evt) {
        // Only SELECTION_CHANGED and MULTI_SELECTION are forwarded; every other type is ignored.
        final SelectionType type = evt.getType();
        switch (type) {
            case SELECTION_CHANGED:
            case MULTI_SELECTION: {
                GroupTreeTable.addSelectedItems(evt, this, null,
                        null);
                break;
            }
        }
    }

    @Override
    protected TreeNode3 rootNode() {
        // The tree root comes from the owning workbook rather than the table model.
        return owner.getRootNode();
    }

    /**
     * Labels
     */
    private static final String labelK;
    private static final String labelM;
    private static final String labelL;
    private static final String[] labels;

    // Decodes the label table.
    static {
        // Fills the 21-entry table that every labels[...] lookup in this class reads; labelK,
        // labelM and labelL are copied from slots 19, 18 and 20.
        String[] decoded = new String[21];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char itemLength = '\b';
        int position = -1;
        int key = 20;
        boolean lastBlock = false;
        while (true) {
            if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            position++;
            char[] chars = data.substring(position, position + itemLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 63;
                        break;
                    case 1:
                        mask = 7;
                        break;
                    case 2:
                        mask = 31;
                        break;
                    case 3:
                        mask = 32;
                        break;
                    case 4:
                        mask = 87;
                        break;
                    case 5:
                        mask = 13;
                        break;
                    default:
                        mask = 29;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += itemLength;
            if (position < dataLength) {
                itemLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            itemLength = '\b';
            position = -1;
            key = 31;
            lastBlock = true;
        }
        labels = decoded;
        labelK = labels[ 19 ];
        labelM = labels[ 18 ];
        labelL = labels[ 20 ];
    }
}
