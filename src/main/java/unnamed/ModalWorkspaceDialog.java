/*
 * A modal Swing dialog that shows the project tree in a sortable tree table and reports which node
 * was chosen. The caller constructs it, calls buildUi, then showDialog. showDialog blocks until
 * accept or close disposes the window, then returns the selected node only when confirmed is set.
 * Mouse releases on the table refresh a details panel (name, path, icon, favorite star) through
 * refreshDetails. Three size radios set the table row height and are saved to AppConfig, together
 * with the camera settings, when the dialog is accepted or closed.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.json.Json;
import javax.json.JsonWriter;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

/**
 * The dialog listens for its own table's mouse events so that each mouse release refreshes the
 * details panel.
 */
public class ModalWorkspaceDialog extends JDialog implements MouseListener, KeyHandler  {
    private final ResourceLocator settingsStore;
    /**
     * Bound to the Escape key in buildUi; it routes to close, so Escape saves the size choice and
     * settings but leaves confirmed false.
     */
    ActionListener escapeAction = this::onEscape;
    private final AppContext3 context;
    private final AppConfig preferences;
    private JLabel hintLabel;
    private JLabel nameLabel;
    private JLabel pathLabel;
    private JButton favoriteButton;
    private JRadioButton defaultRadio;
    private JRadioButton normalRadio;
    private JRadioButton largeRadio;
    private static final long serialVersionUID = 1L;

    /**
     * Filled from the camera path on the first refreshDetails call while still empty;
     * commitPathField treats a field equal to it as unchanged and accepts it without touching the
     * disk.
     */
    @NonNull
    private Path defaultPath = FileUtil.EMPTY_PATH;

    /**
     * Set by accept and by refreshDetails when a node is selected, and cleared at the start of
     * showDialog, in close and when refreshDetails fails; showDialog returns a node only while it
     * is true.
     */
    private boolean confirmed = false;

    private FilterPanel2 actionBar = null;
    private JPanel tablePanel = null;
    /**
     * Keeps the three size radios mutually exclusive, so getSelectedFormat and applyRowHeight see
     * exactly one selected.
     */
    private final ButtonGroup radioGroup = new ButtonGroup();
    private JTextField pathField;
    /**
     * When null, the dialog shows no accept button, and buildUi loads the root from a fixed key
     * instead of the selection's settings.
     */
    @Nullable
    private SelectionSource2 selection;

    /**
     * Created by the first createTreeModel call and reused on later calls, so it is null until
     * buildUi has run.
     */
    @Nullable
    protected SortableTreeTable treeTable = null;

    /**
     * Only stores its arguments and sets application modality; no components exist until buildUi
     * is called.
     */
    public ModalWorkspaceDialog(@Nullable Window owner, @NonNull AppContext3 appContext, @NonNull AppConfig appConfig, @NonNull ResourceLocator locator, @Nullable SelectionSource2 selection) {
        super(owner, Dialog.ModalityType.APPLICATION_MODAL);
        this.settingsStore = Objects.requireNonNull(locator);
        this.context = Objects.requireNonNull(appContext);
        this.preferences = Objects.requireNonNull(appConfig);
        this.selection = selection;
    }

     /**
      * The order matters: createTreeModel must create treeTable before the footer panels hand it
      * to the filter bar and scroll pane. The labels must also exist before refreshDetails fills
      * them.
      */
     public ModalWorkspaceDialog buildUi() {
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setIconImage(Toolkit.getDefaultToolkit().getImage(ModalWorkspaceDialog.class.getResource(strings[5])));
        setTitle(Messages.getMessage(strings[50]));
        addWindowListener(new WindowCloseListener(this));
         ProjectModel model = this.context.getProjectModel();

         final TreeModelData treeModel = createTreeModel(model);
        KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
             // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child component has focus.
             rootPane.registerKeyboardAction(escapeAction, keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

             setBounds(100, 100, 700, 600);
        getContentPane().setLayout(new MigLayout(strings[63], strings[49], strings[78]));
        getContentPane().add(createPathPanel(), strings[55]);

         // The root is built from the selection's settings if there is one, and handed to the
         // table before the footer wraps it in a scroll pane.
         ModelRoot root = treeModel.createRoot(model.loadRoot(selection == null ? strings[67] : selection.getSettings()), null);
        treeTable.setRoot(root);
        getContentPane().add(createFooterPanel(), strings[44]);
        // Fills the details labels and the default path for the initial selection; if a node is
        // already selected this also sets confirmed.
        refreshDetails();
        return this;
    }

    /**
     * A read-only path field with a button that copies its text to the clipboard through
     * onCopyPath.
     */
    private JPanel createPathPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new MigLayout(strings[63], strings[17], strings[8]));
        pathField = new JTextField();
        pathField.setEditable(false);
        panel.add(pathField, strings[4]);
        JButton copyButton = new JButton();
        copyButton.setIcon(IconLoader.loadIcon(strings[11], strings[32], 24));
        copyButton.setMaximumSize(new Dimension(30, 30));
        copyButton.addActionListener(this::onCopyPath);
        copyButton.setToolTipText(Messages.getMessage(strings[15]));
        panel.add(copyButton, strings[33]);
        return panel;
    }

    /**
     * Also creates tablePanel as a side effect, which showDialog later needs for requestFocus.
     */
    private JPanel createFooterPanel() {
        JPanel panel = new JPanel();
        panel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        panel.setLayout(new MigLayout("", strings[68], strings[31]));
        panel.add(createSideBar(), strings[79]);
        createTablePanel();
        panel.add(tablePanel, strings[61]);
        panel.add(createStatusPanel(), strings[72]);
        panel.add(createSizePanel(), strings[0]);
        return panel;
    }

    private JPanel createSideBar() {
        JPanel panel = new JPanel();
        panel.setLayout(new MigLayout(strings[63], strings[1], strings[77]));
        actionBar = new FilterPanel2(context, SortableTreeTable.DEFAULT_OPTIONS);
        // The table listens to the filter bar, so changes there reach the tree table.
        actionBar.addChangeListener(treeTable);
        panel.add(actionBar, strings[28]);
        return panel;
    }

    private void createTablePanel() {
        tablePanel = new JPanel();
        tablePanel.setLayout(new MigLayout(strings[63], strings[54], strings[49]));
        JScrollPane scrollPane = new JScrollPane(treeTable);
        treeTable.setHorizontalScrollEnabled(true);
        tablePanel.add(scrollPane, strings[55]);

        // A second mouse listener alongside the dialog itself, which createTreeModel registered.
        treeTable.addMouseListener(new TableMouseListener(this));
    }

    private JPanel createStatusPanel() {
        JPanel panel = new JPanel();
        panel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        panel.setLayout(new MigLayout(strings[48], strings[64], strings[76]));
        nameLabel = new JLabel("");
        nameLabel.setFont(new Font(strings[18], Font.BOLD, 11));
        favoriteButton = new JButton("");
        favoriteButton.setBorderPainted(false);
        favoriteButton.setContentAreaFilled(false);
        favoriteButton.setFocusPainted(false);
        favoriteButton.setOpaque(false);
        favoriteButton.setFont(favoriteButton.getFont().deriveFont(25f));
        // Orange marks a node whose visible flag is set and gray one whose flag is clear;
        // onToggleFavorite and refreshDetails use the same mapping.
        favoriteButton.setForeground(getResult().isVisible() ? Color.ORANGE : Color.GRAY);
        favoriteButton.addActionListener(this::onToggleFavorite);
        JPanel favoritePanel = new JPanel(
                new MigLayout(strings[10], strings[20], strings[60]));
        favoritePanel.add(nameLabel, strings[47]);
        favoritePanel.add(favoriteButton);
        panel.add(favoritePanel, strings[42]);
        pathLabel = new JLabel("");
        pathLabel.setFont(new Font(strings[9], Font.ITALIC, 10));
        panel.add(pathLabel, strings[53]);
        hintLabel = new JLabel(Messages.getMessage(strings[73]));
        hintLabel.setHorizontalAlignment(SwingConstants.CENTER);
        panel.add(hintLabel, strings[21]);
        panel.add(createActionPanel(), strings[37]);
        return panel;
    }

    private JPanel createActionPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new MigLayout(strings[43], strings[2], strings[62]));
        // The export button's label differs depending on whether a selection source was given; it
        // gets an icon only in the selection case.
        JButton btnExport = new JButton(Messages.getMessage(hasSelection() ? strings[51] : ModalWorkspaceDialog.strings[26]));
        if (hasSelection()) {
            btnExport.setIcon(IconLoader.loadIcon(strings[52], strings[66], 16));
        }
        panel.add(btnExport, strings[56]);
        btnExport.addActionListener(this::onExport);
        btnExport.setActionCommand(strings[58]);

        if (hasSelection()) {
            // Only with a selection source can the dialog be confirmed by a button, since export
            // routes to close.
            JButton btnAccept = new JButton(Messages.getMessage(strings[13]));
            btnAccept.setIcon(IconLoader.loadIcon(strings[11], strings[29], 16));
            panel.add(btnAccept, strings[74]);
            btnAccept.addActionListener(this::onAccept);
            btnAccept.setActionCommand(strings[7]);
            // default button.
            getRootPane().setDefaultButton(btnAccept);
        }
        return panel;
    }

    /**
     * Builds the three size radios; default starts selected, but showDialog's refreshFromSettings
     * later selects whichever format AppConfig has stored.
     */
    private JPanel createSizePanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new MigLayout(strings[75], strings[71], strings[12]));
        JLabel sizeLabel = new JLabel(Messages2.getText(strings[39]));
        panel.add(sizeLabel, strings[59]);
        defaultRadio = new JRadioButton(Messages2.getText(strings[22]));
        defaultRadio.addActionListener(ModalWorkspaceDialog.this::onDefaultSelected);
        defaultRadio.setSelected(true);
        radioGroup.add(defaultRadio);
        panel.add(defaultRadio, strings[36]);
        normalRadio = new JRadioButton(Messages2.getText(strings[27]));
        normalRadio.addActionListener(ModalWorkspaceDialog.this::onNormalSelected);
        radioGroup.add(normalRadio);
        panel.add(normalRadio, strings[3]);
        largeRadio = new JRadioButton(Messages2.getText(strings[69]));
        largeRadio.addActionListener(ModalWorkspaceDialog.this::onLargeSelected);
        radioGroup.add(largeRadio);
        panel.add(largeRadio, strings[14]);
        return panel;
    }

    final boolean hasSelection() {
        return selection != null;
    }

    /**
     * setVisible(true) on an application-modal dialog blocks until the dialog is hidden, so the
     * confirmed check runs after accept or close has finished. Any exception during setup is
     * logged and then the confirmed flag decides the result.
     */
    public final ProjectNode showDialog() {

        try {
            confirmed = false;
            refreshFromSettings();
            this.setLocationRelativeTo(this.getParent());
            // Registers the dialog with the workspace; dispose removes it again.
            Workspace.getInstance().register(this);
            tablePanel.requestFocus();
            setVisible(true);
        } catch (Exception e) {
            Log.logger.error(strings[45], e.getMessage());
        }
        if (this.confirmed) {
            return getResult();
        }
        return null;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    /**
     * Reads the table's current selection live each time, so callers get whatever row is selected
     * at that moment.
     */
    public ProjectNode getResult() {
        return treeTable.getSelectedNode();
    }


    @NonNull
    protected Path getPath() {
        return Paths.get(pathField.getText());
    }

    /**
     * A null text leaves the field unchanged; the result reports whether the field was written.
     */
    private boolean setPathText(@Nullable String text) {
        if (text == null) {
            return false;
        }
        pathField.setText(text);
        return true;
    }

    /**
     * Returns true without loading when the field still shows defaultPath. Otherwise the path must
     * exist on disk, and then loadPath runs.
     */
    public boolean commitPathField() {
        Path path = getPath();
        if (path.equals(defaultPath)) {
            return true;
        }
        File dir = path.toFile();
        return dir.exists() && this.loadPath(dir.toPath());
    }

    /**
     * Shows the wait cursor while openFile runs and always returns true, so commitPathField's
     * result depends only on the existence check.
     */
    public boolean loadPath(Path image) {
        this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        this.openFile(image);
        this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        return true;
    }

    /**
     * Exceptions from restoring the format or applying row height are logged, not thrown, so
     * showDialog still opens the window.
     */
    private void refreshFromSettings() {

        try {
            this.restoreSelection();
            this.applyRowHeight();
        } catch (Exception e) {
            Log.logger.error(strings[41], e.getMessage());
        }
    }

    /**
     * Maps the radios to the stored format names: default gives "default", large gives "large",
     * and normal, or no selection, gives "normal".
     */
    private String getSelectedFormat() {
        String format = "normal";
        if (defaultRadio.isSelected()) {
            return ("default");
        }
        if (largeRadio.isSelected()) {
            format = "large";
        }
        return format;
    }

    private void saveSelectedFormat() {
        String gridFormat = getSelectedFormat();
        preferences.setFormat(gridFormat);
    }

    /**
     * The base is 16 for default, 26 for large, and 20 otherwise, and the row height is the base
     * plus half of it: 16 gives 24, 20 gives 30, 26 gives 39 (integer division).
     */
    private void applyRowHeight() {
        int startX = 20;
        if (defaultRadio.isSelected()) {
            startX = 16;
        } else if (largeRadio.isSelected()) {
            startX = 26;
        }
        treeTable.setRowHeight(startX + startX / 2);
    }

    /**
     * Inverse of getSelectedFormat: any stored value other than "default" or "large" selects
     * normal. It does not apply the row height; refreshFromSettings calls applyRowHeight right
     * after.
     */
    private void restoreSelection() {
        AppContext5 cameraSettings = AppContext4.instance().getContext();
        this.setPathText(preferences.getCameraPath(cameraSettings).toString());
        String format = preferences.getFormat();
        if (format.equals("default")) {
            this.defaultRadio.setSelected(true);
        } else if (format.equals("large")) {
            largeRadio.setSelected(true);
        } else {
            normalRadio.setSelected(true);
        }
    }

    /**
     * Unregisters before the window is released, so the workspace stops holding the dialog once it
     * closes by any route that calls dispose.
     */
    @Override
    public void dispose() {
        Workspace.getInstance().unregister(this);
        super.dispose();
    }

    @Override
    public boolean handleKey(KeyEvent listener) {
        return true;
    }

    /**
     * Sets confirmed before dispose, so the blocked showDialog call sees it and returns the
     * selected node. The format and camera settings are saved first.
     */
    final void accept() {
        confirmed = true;
        String gridFormat = getSelectedFormat();
        preferences.setFormat(gridFormat);
        AppContext5 cameraSettings = AppContext4.instance().getContext();
        preferences.saveCamera(cameraSettings);
        dispose();
        // Runs after dispose. refreshDetails then sets confirmed again if a node is still
        // selected, or clears it if an exception occurs.
        actionBar.resetSearch();
        refreshDetails();
    }


    public void openFile(Path image) {
        setPathText(context.getBitmap(image));
    }

    /**
     * On the first call this builds the table, makes it sortable, registers it with the project
     * model, applies settings and adds the dialog as a mouse listener. Later calls only swap in
     * the new model and renderer, so listeners are not added twice. Row height 23 is the starting
     * value until applyRowHeight replaces it.
     */
    private TreeModelData createTreeModel(ProjectModel model) {
        final TreeNode3 rootNode = model.getTreeRoot();
        TreeModelData treeModel = new TreeModelData(rootNode, Arrays.asList(new String[]{strings[30]}), Arrays.asList(new String[]{strings[34]}));
        treeModel.addTreeModelListener(new TreeModelLogger());
        int rowHeight = 23;
        List<String> styles = new ArrayList<>();
        styles.add(strings[70]);
        TreeRowRenderer renderer = new TreeRowRenderer(styles, strings[57], 500, rowHeight);

        if (treeTable == null) {
            treeTable = new SortableTreeTable(treeModel, renderer, rowHeight);
            treeTable.setSortable(true);
            // Column 0 gets a preferred width of 200; with auto-resize off, columns keep their
            // widths and the scroll pane scrolls horizontally instead.
            treeTable.getColumnModel().getColumn(0).setPreferredWidth(200);
            treeTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            model.registerTable(treeTable);
            treeTable.setSettings(context.getSettings());
            treeTable.addMouseListener(this);
        } else {
            treeTable.setTreeTableModel(treeModel);
            treeTable.setTreeCellRenderer(renderer);
            treeTable.getColumnModel().getColumn(0).setPreferredWidth(200);
        }
        return treeModel;
    }

    /**
     * The map becomes the JSON writer factory's configuration. The workspace project model is
     * written through it, the view model is updated with the model's nodes, and the default
     * state-store key is loaded and then stored. Try-with-resources closes both writer and stream.
     * Any exception is printed and yields false.
     */
    private boolean writeSettings(Map<String, Object> config, File file) {
        try (OutputStream stream = new FileOutputStream(file);
             JsonWriter writer = Json.createWriterFactory(config).createWriter(stream)) {
            ProjectModel model = Workspace.getInstance().getProjectModel();
            model.write(writer);
            List nodes = model.getNodes();
            context.getController().getView().getModel().update(nodes);
            StateStore.getInstance().load(StateStore.getDefaultKey());
            StateStore.getInstance().store(StateStore.getDefaultKey());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // Saves the size choice and the settings file, then closes without confirming.
    final void close() {
        // Cleared first so that a showDialog call blocked on this window returns null.
        confirmed = false;
        saveSelectedFormat();
        AppContext5 cameraSettings = AppContext4.instance().getContext();
        Path workingPath = AppEnvironment.getInstance().getWorkingPath();
        Path settingsFile = workingPath.resolve(strings[35]);
        // A single-entry map, hence capacity 1, passed to the JSON writer factory.
        Map<String, Object> config = new HashMap<>(1);
        config.put(strings[25], true);
        // The boolean result is ignored, so a failed write still lets the dialog save the camera
        // settings and close.
        writeSettings(config, settingsFile.toFile());
        preferences.saveCamera(cameraSettings);
        this.actionBar.resetSearch();
        dispose();
    }

    /**
     * Hides the name, path and hint labels when nothing is selected. When a node is selected, it
     * fills them and sets confirmed, so any exception leaves confirmed false.
     */
    private void refreshDetails() {
        try {
            AppContext5 cameraSettings = AppContext4.instance().getContext();
            Path cameraPath = preferences.getCameraPath(cameraSettings);
            // Only the first call with an empty defaultPath copies the camera path in; later calls
            // keep that value.
            if (PathUtil.isEmpty(defaultPath)) {
                defaultPath = cameraPath;
            }
            ProjectNode node = getResult();
            boolean hasNode = node != null;
            nameLabel.setVisible(hasNode);
            pathLabel.setVisible(hasNode);
            hintLabel.setVisible(hasNode);
            if (hasNode) {
                // The node's path and name are passed through StringUtil.strip with the U+2605
                // star character and trimmed. The full path for the tooltips is the camera path
                // resolved against that stripped relative path.
                String relativePath = StringUtil.strip(node.getPath().toString(), '\u2605').trim();
                String fullPath = cameraPath.resolve(relativePath).toString();
                String name = StringUtil.strip(node.getName(), '\u2605').trim();
                nameLabel.setText(name);
                pathLabel.setText(relativePath);
                pathLabel.setToolTipText(fullPath);
                hintLabel.setText("");
                hintLabel.setIcon(node.getIcon());
                hintLabel.setToolTipText(fullPath);
                favoriteButton.setForeground(getResult().isVisible() ? Color.ORANGE : Color.GRAY);
                favoriteButton.setToolTipText(getResult().isVisible()
                        ? Messages.getMessage(strings[46])
                        : Messages.getMessage(strings[40]));
                favoriteButton.setSelected(!getResult().isVisible());
                confirmed = true;
            }
        } catch (Exception e) {
            Log.logger.debug(Log.getStackTrace(e));
            confirmed = false;
        }
    }

    @Override
    public void mouseReleased(MouseEvent event) {
        refreshDetails();
    }

    @Override
    public void mouseClicked(MouseEvent event) {}

    @Override
    public void mousePressed(MouseEvent event) {}

    @Override
    public void mouseEntered(MouseEvent event) {}

    @Override
    public void mouseExited(MouseEvent event) {}

    private void onEscape(ActionEvent event) {
        close();
    }

    private void onCopyPath(ActionEvent event) {
        // Copies the path field's text as parsed by getPath, not the label shown in the details
        // panel.
        ClipboardUtil.setClipboardText(getPath().toString());
    }

    /**
     * Flips the selected node's visible flag and recolors the star: visible becomes gray and
     * cleared, hidden becomes orange and set.
     */
    private void onToggleFavorite(ActionEvent event) {
        if (getResult().isVisible()) {
            favoriteButton.setForeground(Color.GRAY);
            getResult().setVisible(false);
            favoriteButton.setSelected(false);
            favoriteButton.setToolTipText(Messages.getMessage(strings[65]));
        } else {
            favoriteButton.setForeground(Color.ORANGE);
            getResult().setVisible(true);
            favoriteButton.setSelected(true);
            favoriteButton.setToolTipText(Messages.getMessage(strings[38]));
        }
    }

    /**
     * Export takes the same path as Escape: settings are saved and the dialog closes unconfirmed.
     */
    private void onExport(ActionEvent event) {
        close();
    }

    private void onAccept(ActionEvent event) {
        accept();
    }

    /**
     * Each size radio only reapplies the row height at once; the format is saved when the dialog
     * is accepted or closed.
     */
    private void onDefaultSelected(ActionEvent event) {
        applyRowHeight();
    }

    private void onNormalSelected(ActionEvent event) {
        applyRowHeight();
    }

    private void onLargeSelected(ActionEvent event) {
        applyRowHeight();
    }

    private static final String iconName;
    private static final String[] strings;

    static {
        // Fills the 80-entry string table used throughout the class. Each chunk's characters are
        // XORed with the current key combined with a mask that cycles through seven values by
        // index. After each chunk, the next character gives the next chunk's length. When the
        // first blob runs out, a second blob is processed with a new key and starting length. An
        // empty blob fills every remaining slot and ends the loop.
        String[] table = new String[80];
        int count = 0;
        String blob = "";
        int blobLength = ""
                .length();
        char chunkLength = '\u001c';
        int offset = -1;
        int key = 32;
        boolean secondBlob = false;
        while (true) {
            if (blob.isEmpty()) { java.util.Arrays.fill(table, count, table.length, ""); break; }
            offset++;
            char[] chars = blob.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 125;
                        break;
                    case 1:
                        mask = 123;
                        break;
                    case 2:
                        mask = 53;
                        break;
                    case 3:
                        mask = 119;
                        break;
                    case 4:
                        mask = 50;
                        break;
                    case 5:
                        mask = 120;
                        break;
                    default:
                        mask = 78;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interning makes equal entries share one String instance.
            table[count++] = new String(chars).intern();
            // offset now points past the chunk at its length character; the loop continues only
            // while that is inside the blob.
            if ((offset += chunkLength) < blobLength) {
                chunkLength = blob.charAt(offset);
                continue;
            }
            // The second blob ends the loop; otherwise state is reset for it, with offset -1 so
            // the pre-increment starts at 0.
            if (secondBlob) {
                break;
            }
            blob = "";
            blobLength = ""
                    .length();
            chunkLength = '\r';
            offset = -1;
            key = 87;
            secondBlob = true;
        }
        strings = table;
        // Reads the table after it is assigned, so the static initializer must fill strings before
        // this line runs.
        iconName = strings[11];
    }
}
