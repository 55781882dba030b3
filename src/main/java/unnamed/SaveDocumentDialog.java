/*
 * Builds and runs a modal Swing dialog that saves an archive item as a document file in a chosen
 * workspace folder, or, in read-only mode, records notes on an existing document and confirms it.
 * The public constructors resolve the item and its document, buildUi lays out the controls and
 * calls refreshFields to fill them, and showDialog blocks until the dialog closes, then returns
 * the OperationResult held in result. Pressing save runs save, which finds or creates the
 * document, stamps it, validates, exports through ProjectExporter and stores the outcome. Cancel,
 * Escape, remove and confirm each set result or update the document store before closing.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.regex.Pattern;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

public class SaveDocumentDialog extends JDialog implements KeyAwareDialog {
    private static final long serialVersionUID = 1;
    @NonNull
    private final AppContext settings;
    /**
     * Bound to the Escape key in the private constructor, so Escape behaves like the cancel
     * button.
     */
    ActionListener cancelListener = event -> {
        cancel();
    };
    private boolean dirty = false;
    private JButton saveButton;
    private JTextField pathField;
    private JTextField nameField;
    @NonNull
    private final Archive item;
    private JTextField versionField;
    private JTextField infoField;
    @NonNull
    private OperationResult result = new OperationResult();
    private JTextArea notesArea;
    /**
     * Set only in refreshFields, when there is no document but the item has a stored path;
     * validateInput skips its checks while it is empty.
     */
    private String baseName = "";
    private JButton removeButton;
    private JButton confirmButton;
    private final ButtonGroup modeGroup = new ButtonGroup();
    private DialogMode mode = DialogMode.DEFAULT;
    private Controller controller;
    private ShareHandler store;
    /**
     * True when the save goes through validation; it is set by the mode radio buttons and the mode
     * switch in buildUi, and it is read by save, validateInput and buildStatus.
     */
    private boolean pending;
    private boolean readOnly = false;
    @Nullable
    private Document2 document;
    JComboBox<File> folderCombo;
    JTextField spareField = new JTextField();
    private static final String[] strings;

    // Decodes the string table: each segment is preceded by its length and XOR-masked.
    static {
        String[] decoded = new String[111];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char segmentLength = '\b';
        int position = -1;
        int key = 67;
        boolean secondPart = false;
        while (true) {
            if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 119;
                        break;
                    case 1:
                        mask = 101;
                        break;
                    case 2:
                        mask = 28;
                        break;
                    case 3:
                        mask = 100;
                        break;
                    case 4:
                        mask = 40;
                        break;
                    case 5:
                        mask = 6;
                        break;
                    default:
                        mask = 5;
                        break;
                }
                // Each character is XORed with the key combined with a mask picked by its position
                // modulo 7, so the mask sequence repeats every seven characters.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // After a segment, the character at the new position gives the length of the next
            // segment; when the first data runs out, the loop restarts once on the second part
            // with its own key and starting length.
            if ((position += segmentLength) < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            segmentLength = '\u0012';
            position = -1;
            key = 71;
            secondPart = true;
        }
        strings = decoded;
    }

    /**
     * Edit mode: readOnly is false, the document is looked up from the item's stored path, and the
     * UI is built right away.
     */
    public SaveDocumentDialog(@Nullable Window parent, @NonNull AppContext settings, @NonNull Archive item) {
        this(parent, settings, false, item);
        this.document = loadDocument(this.item);
        buildUi(parent);
    }

    /**
     * Read-only or review mode: the item is taken from the given document, and buildUi is not
     * called here, so the components stay null until it is.
     */
    public SaveDocumentDialog(@Nullable Window parent, @NonNull AppContext settings, @NonNull Document2 document, boolean readOnly) {
        this(parent, settings, readOnly, document.getArchive(true));
        this.document = document;
    }

    private SaveDocumentDialog(@Nullable Window parent, @NonNull AppContext settings, boolean readOnly, @NonNull Archive item) {
        // APPLICATION_MODAL makes setVisible(true) in showDialog block until the dialog is hidden.
        super(parent, Dialog.ModalityType.APPLICATION_MODAL);
        this.item = Objects.requireNonNull(item);
        this.settings = Objects.requireNonNull(settings);
        setIconImage(Toolkit.getDefaultToolkit().getImage(SaveDocumentDialog.class.getResource(strings[99])));
        // The value 2 is WindowConstants.DISPOSE_ON_CLOSE.
        setDefaultCloseOperation(2);
        this.controller = AppContext3.getInstance().getController();
        this.mode = this.controller.getMode();
        this.store = this.controller.getShareHandler();
        this.readOnly = readOnly;
        // Key code 27 is Escape; condition 2 is WHEN_IN_FOCUSED_WINDOW, so it fires wherever focus
        // is inside the dialog.
        KeyStroke keyStroke = KeyStroke.getKeyStroke(27, 0);
        getRootPane().registerKeyboardAction(this.cancelListener, keyStroke, 2);
        addWindowListener(new WindowCloseListener3(this));
    }

    /**
     * Returns null for a null item, for an item without a PATH attribute, or when the document
     * store has no document at that path.
     */
    protected static Document2 loadDocument(Archive item) {
        if (item == null) {
            return null;
        }
        Object storedPath = item.getAttribute(ItemKeys.PATH);
        Document2 found = null;
        if (storedPath != null) {
            Path resolve = Paths.get(storedPath.toString());
            found = AppContext3.getInstance().getDocumentStore().find(resolve);
        }
        return found;
    }

    public final void buildUi(Window parent) {
        try {
            setBounds(100, 100, 550, 400);
            LayoutSpec layoutSpec = new MigLayoutSpec(strings[102], strings[8], strings[48]);
            getContentPane().setLayout(layoutSpec.createLayout());
            JPanel modePanel = new JPanel();
            modePanel.setFocusTraversalKeysEnabled(false);
            modePanel.setBorder(new EtchedBorder(1, null, null));
            getContentPane().add(modePanel, strings[12]);
            modePanel.setLayout(new MigLayout("", strings[20], strings[92]));
            JLabel modeLabel = new JLabel(Messages.get(strings[51], new Object[0]));
            modePanel.add(modeLabel, strings[0]);
            JRadioButton pendingRadio = new JRadioButton(Messages.get(strings[18], new Object[0]));
            JRadioButton directRadio = new JRadioButton(Messages.get(strings[109], new Object[0]));
            this.pathField = new JTextField();
            this.pathField.setEnabled(false);
            this.pathField.setEditable(false);
            // Only tracks which radio is selected in pending; the path field stays disabled in
            // both cases because the folder combo drives it.
            ActionListener modeListener = event -> {
                if (pendingRadio.isSelected()) {
                    this.pending = true;
                    this.pathField.setEnabled(false);
                }
                if (directRadio.isSelected()) {
                    this.pending = false;
                    this.pathField.setEnabled(false);
                }
            };
            this.modeGroup.add(pendingRadio);
            modePanel.add(pendingRadio, strings[5]);
            pendingRadio.addActionListener(modeListener);
            directRadio.setSelected(true);
            this.modeGroup.add(directRadio);
            modePanel.add(directRadio, strings[95]);
            directRadio.addActionListener(modeListener);
            // DEFAULT forces direct saving; VALIDATION lets the user choose unless the item's
            // status already carries a validation state, in which case it forces pending;
            // MANDATORYVALIDATION always forces pending.
            switch (this.mode) {
                case DEFAULT:
                    if (!directRadio.isSelected()) {
                        directRadio.setSelected(true);
                    }
                    directRadio.setEnabled(true);
                    pendingRadio.setEnabled(false);
                    this.pending = false;
                    break;
                case VALIDATION:
                    directRadio.setEnabled(true);
                    pendingRadio.setEnabled(true);
                    this.pending = false;
                    if (isPendingStatus(this.item)) {
                        directRadio.setEnabled(false);
                        directRadio.setSelected(false);
                        // doClick fires modeListener, which sets pending to true after it was
                        // reset above.
                        pendingRadio.doClick();
                    }
                    break;
                case MANDATORYVALIDATION:
                    if (!pendingRadio.isSelected()) {
                        pendingRadio.setSelected(true);
                    }
                    directRadio.setEnabled(false);
                    this.pending = true;
                    break;
                default:
                    if (Log.logger != null) {
                        Log.logger.error(strings[34]);
                    }
                    break;
            }
            // Read-only use always goes through the pending path and hides the choice, which makes
            // pending || readOnly true in save.
            if (this.readOnly) {
                pendingRadio.doClick();
                pendingRadio.setVisible(false);
                directRadio.setVisible(false);
                modeLabel.setText(strings[60]);
            }
            JPanel pathPanel = new JPanel();
            Container contentPane = getContentPane();
            contentPane.add(pathPanel, strings[106]);
            pathPanel.setLayout(new MigLayout("", strings[64], strings[79]));
            JLabel folderIcon = new JLabel("");
            folderIcon.setIcon(IconLoader.getIcon(strings[62], strings[40], 18));
            pathPanel.add(folderIcon, strings[108]);
            pathPanel.add(this.pathField, strings[25]);
            Path folder = defaultFolder();
            if (!CollectionUtil.isNull(folder)) {
                this.pathField.setText(folder.toString());
            }
            buildFolderChooser();
            JPanel fieldsPanel = new JPanel();
            getContentPane().add(fieldsPanel, strings[89]);
            fieldsPanel.setLayout(new MigLayout("", strings[22], strings[16]));
            fieldsPanel.add(new JLabel(Messages.get(strings[74], new Object[0])), strings[110]);
            this.nameField = new JTextField();
            fieldsPanel.add(this.nameField, strings[33]);
            fieldsPanel.add(new JLabel(Messages.get(strings[100], new Object[0])), strings[23]);
            fieldsPanel.add(new JLabel(Messages.get(strings[103], new Object[0])), strings[70]);
            this.infoField = new JTextField();
            this.infoField.setEditable(false);
            fieldsPanel.add(this.infoField, strings[46]);
            this.versionField = new JTextField();
            fieldsPanel.add(this.versionField, strings[54]);
            JPanel notesPanel = new JPanel();
            notesPanel.setBorder(new TitledBorder(null, Messages.get(strings[91], new Object[0]), 4, 2, null, null));
            getContentPane().add(notesPanel, strings[66]);
            notesPanel.setLayout(new MigLayout(strings[9], strings[14], strings[14]));
            this.notesArea = new JTextArea();
            UiStyles.addTextChangeListener(this.notesArea, event -> updateSaveButton());
            notesPanel.add(this.notesArea, strings[25]);
            JPanel optionsPanel = new JPanel();
            getContentPane().add(optionsPanel, strings[13]);
            optionsPanel.setLayout(new MigLayout("", strings[16], strings[82]));
            JCheckBox optionBox = new JCheckBox(Messages.get(strings[52], new Object[0]));
            optionBox.setEnabled(false);
            optionsPanel.add(optionBox, strings[110]);
            JPanel buttonPanel = new JPanel();
            getContentPane().add(buttonPanel, strings[69]);
            buttonPanel.setLayout(new MigLayout(strings[49], strings[88], strings[14]));
            if (!this.readOnly) {
                this.saveButton = new JButton(Messages.get(strings[50], new Object[0]));
                this.saveButton.setIcon(IconLoader.getIcon(strings[37], strings[71], 16));
            } else {
                this.saveButton = new JButton(Messages.get(strings[105], new Object[0]));
                this.saveButton.setIcon(IconLoader.getIcon(strings[26], strings[4], 16));
            }
            this.saveButton.setToolTipText(strings[39]);
            this.saveButton.setActionCommand(strings[27]);
            this.saveButton.setEnabled(true);
            // An empty name blocks the save with an error dialog (message type 0 is ERROR_MESSAGE)
            // and leaves the dialog open.
            this.saveButton.addActionListener(event -> {
                if (!this.nameField.getText().isEmpty()) {
                    save();
                } else {
                    JOptionPane.showMessageDialog(this, strings[2], strings[41], 0);
                }
            });
            buttonPanel.add(this.saveButton, strings[10]);
            JButton cancelButton = new JButton(Messages.get(strings[107], new Object[0]));
            cancelButton.setIcon(IconLoader.getIcon(strings[37], strings[42], 16));
            cancelButton.setActionCommand(strings[87]);
            cancelButton.addActionListener(event -> cancel());
            cancelButton.setToolTipText(strings[77]);
            buttonPanel.add(cancelButton, strings[25]);
            if (!this.readOnly) {
                this.removeButton = new JButton(Messages.get(strings[63], new Object[0]));
                this.removeButton.setIcon(IconLoader.getIcon(strings[37], strings[75], 24));
                this.removeButton.setRolloverIcon(IconLoader.getIcon(strings[37], strings[86], 24));
                this.removeButton.setActionCommand(strings[85]);
                this.removeButton.addActionListener(event -> removeDocument());
                buttonPanel.add(this.removeButton, strings[43]);
            } else {
                this.confirmButton = new JButton(Messages.get(strings[53], new Object[0]));
                // The confirm button is enabled only while the notes are non-empty;
                // updateSaveButton keeps this in step as the text changes.
                this.confirmButton.setEnabled(!this.notesArea.getText().isEmpty());
                this.confirmButton.setIcon(IconLoader.getIcon(strings[68], strings[90], 24));
                this.confirmButton.setRolloverIcon(IconLoader.getIcon(strings[68], strings[6], 24));
                this.confirmButton.setActionCommand(strings[1]);
                this.confirmButton.addActionListener(event -> {
                    // Writes the notes, pushes the document through the share handler and the
                    // document store, then closes without changing result.
                    if (this.document != null) {
                        this.document.setNotes(this.notesArea.getText());
                        this.store.updateFile(this.document);
                        AppContext3.getInstance().getDocumentStore().update(this.document);
                        close();
                    } else if (Log.logger != null) {
                        Log.logger.error(strings[17]);
                    }
                });
                buttonPanel.add(this.confirmButton, strings[43]);
            }
            // Pending saves cannot remove the document.
            if (this.removeButton != null && this.pending) {
                this.removeButton.setEnabled(false);
            }
            setLocationRelativeTo(parent);
            // Must run after all fields and buttons exist, because it writes into each of them.
            refreshFields();
        } catch (Exception e) {
            Log.logger.error(Log.stackTrace(e));
        }
    }

    /**
     * The combo lists the workspace folder and its subfolders; choosing one copies its path into
     * pathField, and save reads the selection back.
     */
    private void buildFolderChooser() {
        File[] folders = listFolders(new File[0]);
        JPanel folderPanel = new JPanel();
        Container contentPane = getContentPane();
        contentPane.add(folderPanel, strings[15]);
        folderPanel.setLayout(new MigLayout("", strings[31], strings[32]));
        folderPanel.add(new JLabel(Messages.get(strings[98], new Object[0])), strings[65]);
        this.folderCombo = new JComboBox<>(folders);
        this.folderCombo.setRenderer((list, file, index, isSelected, cellHasFocus) -> {
            JLabel label = new JLabel();
            if (file != null) {
                // The workspace root is shown as a blank entry.
                if (index == -1 && this.folderCombo.getSelectedIndex() == 0 || index == 0) {
                    label.setText(" ");
                } else {
                    label.setText(file.getName());
                }
            }
            return label;
        });
        this.folderCombo.addActionListener(event -> {
            if (this.folderCombo.getSelectedItem() != null) {
                this.pathField.setText(this.folderCombo.getSelectedItem().toString());
            }
        });
        // JComboBox changes the selection only if an equal File is in the list, so a default
        // folder outside the workspace leaves the selection as it is.
        this.folderCombo.setSelectedItem(defaultFolder().toFile());
        folderPanel.add(this.folderCombo, strings[104]);
        JButton newFolderButton = new JButton(strings[76]);
        // After a folder is created, the model is rebuilt from disk, falling back to the first
        // listing if the workspace can't be read, and the new folder is selected.
        newFolderButton.addActionListener(event -> {
            Path created = createNewFolder();
            if (created != null) {
                DefaultComboBoxModel<File> model = (DefaultComboBoxModel<File>) this.folderCombo.getModel();
                model.removeAllElements();
                for (File folder : listFolders(folders)) {
                    model.addElement(folder);
                }
                model.setSelectedItem(created.toFile());
            }
        });
        folderPanel.add(newFolderButton, strings[94]);
        // An item that is already stored keeps its folder, so both controls are disabled.
        this.folderCombo.setEnabled(!this.item.isStored());
        newFolderButton.setEnabled(!this.item.isStored());
    }

    /**
     * Uses the parent folder of the item's PATH attribute; for example, a path ending in
     * "a/report.x" gives its "a" folder. Without a parent it falls back to the workspace
     * directory.
     */
    private Path defaultFolder() {
        Path path = Paths.get(this.item.getAttributeText(ItemKeys.PATH));
        Path parent = null;
        if (path != null) {
            parent = path.getParent();
        }
        if (parent == null) {
            parent = this.settings.getWorkspaceDir();
        }
        return parent;
    }

    /**
     * Returns the created folder under the workspace directory, or null when the name is empty or
     * creation fails.
     */
    public Path createNewFolder() {
        // Runs in the folder dialog and keeps it open with an error for a name matching the
        // pattern, an empty name or an existing folder. Only an accepted name disposes the dialog.
        Consumer<FolderDialog> validator = folderDialog -> {
            String name = folderDialog.getInput();
            if (Pattern.compile(strings[44]).matcher(name).find()) {
                folderDialog.showError(Messages.get(strings[97], new Object[0]));
                SwingUtilities.invokeLater(folderDialog::pack);
                return;
            }
            Path resolve = this.settings.getWorkspaceDir().resolve(name);
            if (CollectionUtil.isEmpty(name)) {
                folderDialog.showError(Messages.get(strings[7], new Object[0]));
            } else if (FileUtil.exists(resolve)) {
                folderDialog.showError(Messages.get(strings[29], new Object[0]));
                SwingUtilities.invokeLater(folderDialog::pack);
            } else {
                folderDialog.dispose();
            }
        };
        String string = FileUtil.cleanName(new FolderDialog(Messages.get(strings[80], new Object[0]), Messages.get(strings[21], new Object[0]), validator).showDialog(this)).toString();
        Path path = null;
        try {
            if (CollectionUtil.isEmpty(string)) {
                return path;
            }
            if (FileUtil.exists(path)) {
                Log.logger.error(Messages.get(strings[28], new Object[0]));
                return path;
            }
            // createDirectories also creates missing parents; a failure is logged and null is
            // returned.
            path = Files.createDirectories(this.settings.getWorkspaceDir().resolve(string));
        } catch (Exception e) {
            Log.logger.error(Messages.get(strings[30], new Object[0]));
        }
        return path;
    }

    /**
     * Returns the workspace directory at index 0 followed by its direct subdirectories; for
     * example, two subfolders give a 3-element array. If the workspace is missing, not a directory
     * or unreadable, the given array is returned unchanged.
     */
    private File[] listFolders(@NonNull File[] root) {
        Path workspace = this.settings.getWorkspaceDir();
        if (workspace != null) {
            File file = workspace.toFile();
            if (file != null && file.exists() && file.isDirectory()) {
                File[] subFolders = file.listFiles(File::isDirectory);
                if (subFolders != null) {
                    root = new File[subFolders.length + 1];
                    root[0] = this.settings.getWorkspaceDir().toFile();
                    for (int i = 1; i <= subFolders.length; i++) {
                        root[i] = subFolders[i - 1];
                    }
                }
            }
        }
        return root;
    }

    /**
     * Runs on every notes change; it only affects the confirm button that exists in read-only
     * mode.
     */
    private void updateSaveButton() {
        if (this.confirmButton != null) {
            this.confirmButton.setEnabled(!this.notesArea.getText().isEmpty());
        }
    }

    /**
     * Fills the fields from either the existing document or the item. It resets dirty, starts with
     * the remove button hidden and shows it only for a stored item or a stored path.
     */
    private void refreshFields() {
        try {
            this.dirty = false;
            if (this.removeButton != null) {
                this.removeButton.setVisible(false);
            }
            String info = this.item.getTitle();
            String version;
            String name;
            if (this.document != null) {
                setTitle(Messages.get(strings[3], new Object[0]));
                version = this.document.getVersion();
                // The name field shows the document's file name without its extension.
                name = FileUtil.removeExtension(this.document.getPath().getFileName().toString());
                if (this.removeButton != null && this.item.isStored()) {
                    this.removeButton.setVisible(true);
                }
            } else {
                setTitle(Messages.get(strings[73], new Object[0]));
                // With no document, the version field gets the display name, or the user name if
                // that is empty, and the proposed name is the item title plus that name, with the
                // user name appended when it differs.
                version = defaultName();
                String userName = this.settings.getUserName();
                String str = strings[55] + version;
                if (!version.equals(userName)) {
                    str = str + strings[58] + userName + "";
                }
                name = this.item.getTitle() + str;
                String storedPath = this.item.getAttributeText(ItemKeys.PATH);
                // An item that already has a stored path reuses that file's base name and, unless
                // read-only, the item's own version; this also sets baseName, which turns on the
                // checks in validateInput.
                if (!CollectionUtil.isEmpty(storedPath)) {
                    this.baseName = FilenameUtils.getBaseName(storedPath);
                    name = this.baseName;
                    if (!this.readOnly) {
                        version = this.item.getAttributeText(ItemKeys.VERSION);
                    }
                    if (this.removeButton != null) {
                        this.removeButton.setVisible(true);
                    }
                    this.saveButton.setText(Messages.get(strings[56], new Object[0]));
                }
            }
            this.infoField.setText(info);
            this.infoField.setToolTipText(strings[84]);
            this.versionField.setText(version);
            this.versionField.setToolTipText(strings[57]);
            // The name is passed through FileUtil.cleanName before display, so save sees the same
            // cleaning on the text the user edits.
            String obj = FileUtil.cleanName(name).toString();
            this.nameField.setText(obj);
            this.nameField.setToolTipText(strings[81]);
            JTextArea jTextArea = this.notesArea;
            String notes;
            if (this.document != null) {
                notes = this.document.getNotes();
            } else {
                notes = "";
            }
            jTextArea.setText(notes);
            this.notesArea.setToolTipText(strings[38]);
            Path defaultFolder = defaultFolder();
            if (!CollectionUtil.isNull(defaultFolder)) {
                this.pathField.setText(defaultFolder.toString());
            }
            this.pathField.setToolTipText(strings[36]);
        } catch (Exception e) {
            Log.logger.error(strings[45] + Log.stackTrace(e));
        }
    }

    /**
     * Prefers the display name and falls back to the user name when the display name is empty.
     */
    private String defaultName() {
        String str = this.settings.getDisplayName();
        if (CollectionUtil.isEmpty(str)) {
            str = this.settings.getUserName();
        }
        return str;
    }

    /**
     * Does nothing when no folder is selected. It looks up an existing document at the formatted
     * file path or creates one, stamps it, and then, only if validateInput passes, exports and
     * closes; on a failed validation the dialog stays open with the document already stamped.
     */
    public void save() {
        Object selectedItem = this.folderCombo.getSelectedItem();
        if (selectedItem != null) {
            Path path = ((File) this.folderCombo.getSelectedItem()).toPath();
            String obj = FileUtil.cleanName(this.nameField.getText()).toString();
            Path resolve = path.resolve(ReportExporter2.sectionFormatP.format(obj, false));
            this.document = AppContext3.getInstance().getDocumentStore().find(resolve);
            String str = "";
            if (this.document == null) {
                createDocument(path, obj);
            }
            touchDocument();
            if (validateInput()) {
                String buildStatus = buildStatus();
                // The pending flag passed here is true for pending saves and for every read-only
                // save.
                OperationResult runExport = ProjectExporter.runExport(this, this.item, this.settings, obj, path, this.versionField.getText(), str, this.notesArea.getText(), this.document, this.pending || this.readOnly, buildStatus);
                // An export that leaves the subscription in ERROR removes the written file, clears
                // the subscription once the delete succeeds, and reloads the document.
                if (this.document.getSubscription() != null && this.document.getSubscription().equals(Subscription.ERROR)) {
                    if (FileUtil.deleteFile(resolve)) {
                        this.document.setSubscription(null, true);
                    }
                    this.document.refresh();
                }
                handleResult(runExport);
                close();
            }
        }
    }

    public void close() {
        setVisible(false);
        dispose();
    }

    /**
     * Builds the document at path/name plus the fixed suffix, taking the folder name from the last
     * element of path. Read-only creation marks the subscription PENDING.
     */
    public void createDocument(Path path, String name) {
        Options options = this.item.getOwnerOptions();
        String obj = (path == null || path.getFileName() == null) ? "" : path.getFileName().toString();
        this.document = Document2.create(path.resolve(name + strings[101]), Category.Subscriptions, options);
        if (this.readOnly) {
            this.document.setSubscription(Subscription.PENDING, true);
        }
        this.document.setName(name);
        this.document.setTimestamp(this.item.getTimestamp());
        // Creator and modifier both come from the global AppContext instance, while the group
        // comes from the settings passed to this dialog.
        this.document.setCreatedBy(AppContext.getInstance().getUserName());
        this.document.setModifiedBy(AppContext.getInstance().getUserName());
        this.document.setGroup(this.settings.getGroup());
        this.document.setKey(ConfigDefaults.getKeyTwo());
        this.document.setFolderName(obj);
    }

    /**
     * Needs a non-null document, which save ensures through createDocument. The item gets the
     * current time, and the document copies that timestamp, the notes and an up-to-date sync
     * state.
     */
    private void touchDocument() {
        this.item.setTimestamp(new Date(), false);
        this.document.setTimestamp(this.item.getTimestamp());
        this.document.setNotes(this.notesArea.getText());
        this.document.setSyncState(SyncState.UP_TO_DATE);
    }

    /**
     * Deletes the current document and returns whether deletion succeeded; with no document it
     * returns false.
     */
    public boolean hasSavedDocument() {
        boolean removed = false;
        if (this.document != null) {
            removed = this.document.delete();
        }
        return removed;
    }

    /**
     * Returns true at once when there is no stored base name. With no share handler it deletes the
     * document and still returns true. A pending save of an item whose workflow is the validation
     * process is refused: save is disabled and an error dialog is shown.
     */
    private boolean validateInput() {
        if (this.baseName.isEmpty()) {
            return true;
        }
        if (this.store == null) {
            hasSavedDocument();
            return true;
        }
        if (this.pending && this.item.getWorkflow().getCategoryId() == Category.ValidationProcess.id()) {
            this.saveButton.setEnabled(false);
            JOptionPane.showMessageDialog(this, strings[61], strings[47], 0);
            return false;
        }
        return true;
    }

    /**
     * Pending gives a Pending status string; read-only replaces it with a Validated string that
     * includes the document id and also updates the store. Because read-only implies pending, the
     * read-only string wins.
     */
    private String buildStatus() {
        String str = "";
        if (this.pending) {
            str = strings[19] + RecordState.Pending.toString();
        }
        if (this.readOnly) {
            RecordState recordState = RecordState.Validated;
            long id = this.document.getId();
            str = strings[93] + recordState + strings[67] + id;
            AppContext3.getInstance().getDocumentStore().update(this.document);
        }
        return str;
    }

    /**
     * On FILEOK the outcome becomes result, the document joins the store, and read-only saves are
     * exported through the share handler. Any other code sets a failure message on the monitor and
     * shows an error, leaving result as it was.
     */
    private void handleResult(@NonNull OperationResult outcome) {
        if (outcome.getCode() == ResultCode.FILEOK) {
            this.result = outcome;
            AppContext3.getInstance().getDocumentStore().add(this.document);
            if (this.readOnly) {
                this.store.exportFile(this.document);
            }
        } else {
            outcome.getMonitor().setMessage(Messages.get(strings[72], new Object[0]));
            JOptionPane.showMessageDialog(this, Messages.get(strings[83], new Object[0]), Messages.get(strings[24], new Object[0]), 0);
        }
    }

    /**
     * i starts at 0, which is OK_OPTION, so without dirty changes the dialog closes at once; with
     * changes, an OK/Cancel confirmation (option type 2) decides.
     */
    final void cancel() {
        int i = 0;
        if (this.dirty) {
            i = JOptionPane.showConfirmDialog(this, Messages.get(strings[96], new Object[0]), Messages.get("", new Object[0]), 2);
        }
        if (i == 0) {
            this.result.setCode(ResultCode.CANCELED);
            close();
        }
    }

    /**
     * SKIP when the user doesn't confirm, SUCCESS with REMOVED when the document is deleted, and
     * FAIL with a warning dialog (type 2 is WARNING_MESSAGE) when the deletion fails.
     */
    private ImportResult removeDocument() {
        if (JOptionPane.showConfirmDialog(this, Messages.get(strings[35], new Object[0]), Messages.get(strings[11], new Object[0]), 2) != 0) {
            return ImportResult.SKIP;
        }
        if (hasSavedDocument()) {
            this.result.setCode(ResultCode.REMOVED);
            close();
            return ImportResult.SUCCESS;
        }
        JOptionPane.showMessageDialog(this, strings[59], strings[78], 2);
        return ImportResult.FAIL;
    }

    /**
     * True when the upper-cased status contains any of the six in/out pending, refused or
     * validated code names; a null status counts as false.
     */
    private static boolean isPendingStatus(Archive archive) {
        if (archive.getStatus() == null) {
            return false;
        }
        if (!archive.getStatus().toUpperCase().contains(ResultCode.INPENDING.name()) && !archive.getStatus().toUpperCase().contains(ResultCode.INREFUSED.name()) && !archive.getStatus().toUpperCase().contains(ResultCode.INVALIDATED.name()) && !archive.getStatus().toUpperCase().contains(ResultCode.OUTPENDING.name()) && !archive.getStatus().toUpperCase().contains(ResultCode.OUTREFUSED.name()) && !archive.getStatus().toUpperCase().contains(ResultCode.OUTVALIDATED.name())) {
            return false;
        }
        return true;
    }

    /**
     * Because the dialog is modal, this returns only after it is hidden, giving the default,
     * CANCELED, REMOVED or successful export result.
     */
    public OperationResult showDialog() {
        setVisible(true);
        return this.result;
    }

    @Override
    public void setVisible(boolean b) {
        if (b) {
            WindowRegistry.getInstance().register(this);
        } else {
            WindowRegistry.getInstance().unregister(this);
        }
        super.setVisible(b);
    }

    @Override
    public boolean consumeKeyEvent(KeyEvent keyEvent) {
        return true;
    }
}
