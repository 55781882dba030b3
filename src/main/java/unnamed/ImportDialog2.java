/*
 * Runs a Swing import flow: the inherited file chooser picks files first, then a form of path,
 * unit/format and option controls is built and tuned to those files, and the import button queues
 * one ExportSettings job per path into a ProgressWorker shown through a modal progress dialog.
 * Control passes from show through display and showAt to chooseFiles, then rebuildUi and
 * refreshState, then startImport, buildFileEntry and addByType. Cancelling the worker calls
 * onCancel, which summarises the entries collected for that run. The static string table must be
 * filled before any label, layout or key lookup, and lastDirectory and lastFilter carry chooser
 * choices across instances.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import geometry.Matrix2;
import geometry.Vector3;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class ImportDialog2 extends FileChooserDialog implements KeyHandler
{
    /**
     * Set to true in the static initializer; it decides whether the recursive checkbox starts
     * enabled and whether OBJ entries may be split in addByType.
     */
    private static boolean importEnabled;

    private static final boolean flagOff = false;

    /**
     * Built in the static initializer from the last slot of the string table, so it depends on
     * that table being filled first; populateFormats offers it as the single preselected format
     * when every selected file accepts the default source.
     */
    public static final SelectedKey defaultFileType;

    private static final long serialVersionUID = 1L;

    /**
     * Replaced by a new instance on each startImport; onCancel hides it.
     */
    @Nullable
    public ProgressDialog2 progressDialog = null;

    /**
     * Stays null until startImport creates it, so getModel returns null before the first import.
     */
    @Nullable
    ProgressWorker importWorker = null;

    private JButton importButton;
    private JButton cancelButton;
    private JTextField pathField;
    private JLabel countLabel;
    private JCheckBox applyCaseCheck;
    private JCheckBox recursiveCheck;
    private JCheckBox overwriteCheck;
    /**
     * Created in createOptionsPanel, which the constructor reaches through rebuildUi.
     */
    @Nullable private JCheckBox convertCheck;
    private JComboBox<LengthUnit> unitCombo;
    private JComboBox<InputSource2> formatCombo;
    private JCheckBox lockedCheck;

    private static final boolean flagOn = true;

    private AppConfig settingsStore;

    /**
     * Both panels stay null until their first build; formPanel doubles as the guard that stops
     * createUnitPanel from running twice.
     */
    private JPanel formPanel = null;
    private JPanel optionsPanel = null;

    private AppContext3 appContext;

    private static FilterType lastFilterType;

    /**
     * Bound to Escape in the constructor; disposing goes through the overridden dispose, so the
     * key handler and registration are released as well.
     */
    ActionListener escapeAction = e -> ImportDialog2.this.dispose();

    /**
     * Both vectors start at zero; editValues passes origin to the position fields and offset to
     * the origin fields, then reads them back in the same pairing.
     */
    private Vector3 origin;
    private Vector3 offset;

    /** Last directory on which file import was attempted. */
    @Nullable protected static File lastDirectory;
    /**
     * Written by acceptFilter and handed back by getDefaultFilter, so the chooser reopens with the
     * last filter across dialog instances.
     */
    @Nullable protected static ExtensionFilter lastFilter;

    /**
     * Rebuilt on every startImport; addByType adds only RVM entries, and showSummary reports on
     * this list.
     */
    private List<ExportSettings> entries;

    /**
     * Holds 77 entries, indexed directly by every UI text, layout constraint and message key in
     * the class.
     */
    private static final String[] strings;

    static {
        // The two segments fill one shared array; the second starts at the count returned by the
        // first, so entries stay in sequence.
        String[] decoded = new String[77];
        int count = 0;
        count = decodeSegment(decoded, count, "", '1', 32);
        decodeSegment(decoded, count, "", 'w', 69);
        strings = decoded;
        defaultFileType = new SelectedKey(null, null, Context.USER_DEFINED, strings[76], null);
        importEnabled = true;
    }

    /**
     * Decodes one segment of the string table. Each entry is followed by
     * a character holding the length of the next entry.
     */
    private static int decodeSegment(String[] out, int count, String data,
                                     int firstLength, int key)
    {
        // With no encoded data, every remaining slot from count onward is set to an empty string
        // and the full length is returned, so a following segment call writes nothing.
        if (data.isEmpty()) { java.util.Arrays.fill(out, count, out.length, ""); return out.length; }
        int length = data.length();
        // The first entry's length comes from the caller; each later entry is preceded by one
        // character whose code is its length. For example, with firstLength 3 and data "abc" +
        // (char) 3 + "def", the loop reads "abc", then reads the length 3 at index 3, skips it,
        // reads index 4 to 7 and stops at 7.
        int entryLength = firstLength;
        int pos = -1;
        while (true) {
            // Incrementing from -1 starts at index 0 and, on later passes, steps over the length
            // character just read.
            pos++;
            out[count++] = decode(data.substring(pos, pos + entryLength), key);
            pos += entryLength;
            if (pos >= length) {
                return count;
            }
            entryLength = data.charAt(pos);
        }
    }

    /**
     * Each character is XORed with key ^ mask, where mask cycles through seven fixed values by
     * position; applying the same key again restores the input, because XOR undoes itself.
     */
    private static String decode(String encoded, int key)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // Positions 0, 7, 14 and so on share a mask, because the choice uses i % 7.
            switch (i % 7) {
                case 0:
                    mask = 87;
                    break;
                case 1:
                    mask = 31;
                    break;
                case 2:
                    mask = 99;
                    break;
                case 3:
                    mask = 18;
                    break;
                case 4:
                    mask = 83;
                    break;
                case 5:
                    mask = 44;
                    break;
                default:
                    mask = 82;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        // Interned, so equal decoded entries share one String instance.
        return new String(chars).intern();
    }

    /**
     * Builds a dialog and calls display with both flags true, which clears the path field and
     * opens the file chooser before the form is shown.
     */
    public static void show(Window p, AppContext3 r,
                            AppConfig s)
    {
        ImportDialog2 r1 = new ImportDialog2(p, r, s);
        r1.display(true, true);
    }

    /**
     * Creates new dialog
     */
    public ImportDialog2(Window parentFrame, AppContext3 context,
                         AppConfig settings)
    {
        super(parentFrame, context);

        // Closing the window disposes it, which runs the overridden dispose and removes this
        // dialog as a key handler.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        setResizable(true);

        Toolkit kit = Toolkit.getDefaultToolkit();
        setIconImage(kit.getImage(
            ResourceLocator.toFileUrl(strings[54])));
        setTitle(Messages.get(strings[44]));

        settingsStore = settings;

        appContext = context;

        origin = new Vector3(0, 0, 0);
        offset = new Vector3(0, 0, 0);

        KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        JRootPane rootPane = getRootPane();
        // Bound with WHEN_IN_FOCUSED_WINDOW, so Escape closes the dialog whichever child holds
        // focus.
        rootPane.registerKeyboardAction(escapeAction, keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

        Container content = getContentPane();
        // The layout must be set before rebuildUi adds the panels, because their constraints are
        // written for MigLayout.
        content.setLayout(new MigLayout(strings[60], strings[48], strings[5]));

        rebuildUi();

        // Process keypresses
        appContext.addKeyHandler(this);
    }

    /**
     * The path, unit and button panels are guarded and built once; the options panel is emptied
     * and rebuilt on every call, so its checkboxes are replaced and lose their earlier state. pack
     * then resizes to the current content.
     */
    public void rebuildUi()
    {
        createPathPanel();
        createUnitPanel();
        createOptionsPanel();
        createButtonPanel();
        pack();
    }

    /**
     * Skips the chooser. Files must be stored before rebuildUi and refreshState, since
     * refreshState reads getSelectedFiles.
     */
    public void setFiles(List<File> files)
    {
        this.selectedFiles = files;
        rebuildUi();
        refreshState();
        setLocationRelativeTo(this);
        setVisible(true);
    }

    /**
     * Collects every format that matches any selected file; one file that matches two formats adds
     * both, and an empty selection gives an empty set.
     */
    protected Set<ExportFormat> detectFormats()
    {
        final int size = ExportFormat.values().length;

        Set<ExportFormat> formats = new HashSet<>();
        for (File f : getSelectedFiles()) {
            for (int i = 0; i < size; i++) {
                ExportFormat fmt = ExportFormat.values()[i];
                if (fmt.matches(f)) {
                    formats.add(fmt);
                }
            }
        }
        return formats;
    }

    private void createPathPanel()
    {
        // countLabel is created only here, so its presence shows the path panel already exists.
        if (countLabel != null) return;

        // panel with the label and the selected files
        JPanel topPanel = new JPanel();
        topPanel.setBorder(null);
        getContentPane().add(topPanel, strings[61]);

        // lay out the panel
        topPanel.setLayout(new MigLayout("", strings[62], strings[70]));

        countLabel = new JLabel();
        topPanel.add(countLabel, strings[32]);

        pathField = new JTextField();
        pathField.addKeyListener(new PathFieldKeyListener(this));

        topPanel.add(pathField, strings[12]);
        // Read-only because refreshState fills it with the selected paths joined by ";", and
        // startImport splits that same text.
        pathField.setEditable(false);
        JButton browseButton = new JButton();
        // Reopens the chooser through showAt, anchored to this dialog.
        browseButton.addActionListener(e -> showAt(this, false));
        Icon openIcon = IconLoader.load(strings[40],
                                        strings[47], 16);
        browseButton.setIcon(openIcon);
        browseButton.setMaximumSize(new Dimension(30, 30));
        browseButton.setFocusPainted(false);

        topPanel.add(browseButton, strings[34]);

        topPanel.revalidate();
    }

    private void createUnitPanel()
    {
        if (formPanel != null) return;

        // unit/format panel
        formPanel = new JPanel();
        getContentPane().add(formPanel, strings[35]);
        formPanel.setLayout(new MigLayout("", strings[25], strings[16]));

        JLabel unitLabel = new JLabel(Messages.get(strings[28]));
        formPanel.add(unitLabel, strings[17]);
        unitCombo = new JComboBox<>();
        unitCombo.setModel(new DefaultComboBoxModel<>(LengthUnit.values()));
        // METRE is preselected; getSelectedUnit later reads its scale when building transforms.
        unitCombo.setSelectedItem(LengthUnit.METRE);
        formPanel.add(unitCombo, strings[31]);
        JLabel formatLabel = new JLabel(LocalizedText.format(strings[51]));
        formPanel.add(formatLabel, strings[41]);
        formatLabel.setToolTipText(LocalizedText.format(strings[6]));

        // A null argument gives a plain empty combo with no renderer or model; refreshState fills
        // it once files are known.
        populateFormats(null);
        formPanel.add(formatCombo, strings[37]);
    }

    /**
     * Fills the format combo. Called in {@link #createUnitPanel} and
     * {@link #refreshState}.
     *
     * @param recursive offer and preselect the default file type if true
     */
    private void populateFormats(Boolean recursive)
    {
        // Only a TRUE argument keeps defaultFileType as the offered entry; null or FALSE gives an
        // empty array, which fillFormatCombo widens to every source from Session. For example,
        // refreshState passing TRUE narrows the list to defaultFileType's intersection with the
        // session sources and selects defaultFileType; passing FALSE lists all sources and selects
        // the session default source.
        boolean b = flagOff;
        Boolean canImport = recursive;

        InputSource2[] entries = {defaultFileType};
        if (!Boolean.TRUE.equals(canImport)) {
            entries = new InputSource2[0];
        }

        if (formatCombo == null) {
            // On the first call, a non-null argument creates a filled combo directly, while null
            // leaves it unfilled.
            formatCombo = canImport == null ?
                new JComboBox<>() :
                createFormatCombo(entries);

            if (b) {
                fillFormatCombo(formatCombo, entries);
            }
        }
        else {
            // An existing combo is refilled in place, so the instance already added to formPanel
            // stays the one shown.
            fillFormatCombo(formatCombo, entries);
        }
        formatCombo.setSelectedItem(entries.length == 0 ?
                                        Session.getSettings().getDefaultSource() :
                                        entries[0]);
    }

    /**
     * True only when the detected set is exactly the given format; a file that also matches
     * another format, or an empty selection, gives false.
     */
    protected boolean allFilesMatch(ExportFormat what)
    {
        Set<ExportFormat> formats = detectFormats();
        if (formats.size() == 1 &&
            formats.contains(what)) {
            return true;
        }
        return false;
    }

    /**
     * Displays edit format values dialog
     */
    private void editValues()
    {
        // Opens the shared import/export dialog prefilled with this dialog's vectors, format and
        // unit; a CANCEL_OPTION result leaves all four values unchanged.
        JFrame f = Workspace.getInstance().getMainFrame();
        Options s = Session.getContext();
        ImportExportDialog d = new ImportExportDialog(f, null, s, Mode.IMPORT);

        d.setPositionFields(origin);
        d.setOriginFields(offset);
        d.setSourceSystem((InputSource2)formatCombo.getSelectedItem());
        d.setFromUnit((LengthUnit)unitCombo.getSelectedItem());

        d.setVisible(true);

        if (d.getResultCode() ==
            JOptionPane.CANCEL_OPTION) return;

        origin = d.readPositionFields();
        offset = d.readOriginFields();

        // Copies the format and unit chosen in the sub-dialog back into this dialog's combos.
        formatCombo.setSelectedItem(d.getSourceSystem());
        unitCombo.setSelectedItem(d.getFromUnit());
    }

    public Vector3 getMinOffset()
    {
        return origin;
    }

    public Vector3 getMaxOffset()
    {
        return offset;
    }

    /**
     * Creates the format selection JComboBox
     *
     * @return New JComboBox
     */
    public static JComboBox<InputSource2> createFormatCombo()
    {
        InputSource2[] entries = new InputSource2[0];
        return createFormatCombo(entries);
    }

    /**
     * Creates the format selection JComboBox
     *
     * @return New JComboBox
     */
    public static JComboBox<InputSource2> createFormatCombo(
        InputSource2[] entries)
    {
        JComboBox<InputSource2> combo = new JComboBox<>();
        fillFormatCombo(combo, entries);
        return combo;
    }

    /**
     * A null or empty subset returns the full list from Session.getSources(true); any other subset
     * is narrowed against that list by CollectionUtil.intersect.
     */
    public static InputSource2[] resolveFormats(InputSource2[] subset)
    {
        InputSource2[] fmtList =
            Session.getSources(true);
        if (subset == null || subset.length == 0) { return fmtList; }

        subset = CollectionUtil.intersect(subset, fmtList);

        return subset;
    }

    /**
     * Populates format combo
     */
    public static void fillFormatCombo(JComboBox<InputSource2> combo,
                                       InputSource2[] entries)
    {
        // The renderer is set on every fill, so a combo built elsewhere also shows entries through
        // ExporterLabel.
        combo.setRenderer(new ExporterLabel());
        entries = resolveFormats(entries);
        combo.setModel(new DefaultComboBoxModel<>(entries));
    }

    private void createOptionsPanel()
    {
        boolean b = flagOff;

        // The panel is kept across calls and only its children are cleared, then it is re-added
        // with the same constraint so it keeps its place in the content pane.
        if (optionsPanel == null) {
            optionsPanel = new JPanel();
            if (b) {
                optionsPanel.removeAll();
            }
        }
        else {
            optionsPanel.removeAll();
        }
        getContentPane().add(optionsPanel, strings[58]);
        optionsPanel.setLayout(
            new MigLayout(strings[23],
                          strings[33], ""));

        applyCaseCheck = new JCheckBox(
            Messages.get(strings[74]));
        optionsPanel.add(applyCaseCheck);
        lockedCheck = new JCheckBox(
            Messages.get(strings[3]));
        // Always ticked and disabled, so the user cannot change it.
        lockedCheck.setSelected(true);
        lockedCheck.setEnabled(false);
        optionsPanel.add(lockedCheck);

        recursiveCheck = new JCheckBox(
            Messages.get(strings[39]));
        optionsPanel.add(recursiveCheck);
        recursiveCheck.setSelected(true);
        // Starts ticked and enabled by importEnabled; refreshState later shows, hides, enables or
        // disables it from the selected files.
        recursiveCheck.setEnabled(importEnabled);

        overwriteCheck = new JCheckBox(
            Messages.get(strings[52]));
        overwriteCheck.setSelected(true);
        optionsPanel.add(overwriteCheck);

        // Starts from the global RulesManager state; startImport writes the user's choice back to
        // it.
        convertCheck = new JCheckBox((Icon) null,
            RulesManager.getInstance().isEnabled());
        convertCheck.setText(LocalizedText.format(strings[50]));
        convertCheck.setToolTipText(LocalizedText.format(strings[0]));
        optionsPanel.add(convertCheck);
    }

    /**
     * Creates the Buttons Panel
     */
    private void createButtonPanel()
    {
        // cancelButton is created only here, so its presence marks the button panel as built.
        if (cancelButton != null) return;

        JPanel buttonPanel = new JPanel();
        buttonPanel.setBorder(null);
        getContentPane().add(buttonPanel, strings[63]);
        buttonPanel.setLayout(
            new MigLayout("", strings[57], strings[55]));

        cancelButton = new JButton(Messages.get(strings[27]));
        Icon icon = IconLoader.load(
            strings[45], strings[9],
            12);
        cancelButton.setIcon(icon);
        buttonPanel.add(cancelButton, strings[69]);
        cancelButton.addActionListener(e -> ImportDialog2.this.dispose());
        cancelButton.setActionCommand(strings[73]);

        importButton = new JButton(Messages.get(strings[49]));
        Icon importIcon = IconLoader.load(
            strings[11], strings[38],
            16);
        importButton.setIcon(importIcon);
        buttonPanel.add(importButton, strings[26]);
        importButton.addActionListener(e -> startImport());
        importButton.setActionCommand(strings[18]);

        // make OK button default so it will be clicked when enter is pressed
        getRootPane().setDefaultButton(importButton);
    }

    /**
     * Sets state of Import button
     */
    final void updateImportButton()
    {
        // Only the first path in the ";"-joined field is checked. For "a.obj;b.rvm" the button is
        // enabled if a.obj exists; an empty field splits to one empty path, which does not exist,
        // so the button is disabled.
        String path = pathField.getText().trim();
        String[] arg = pathField.getText().trim().split(";");
        if (arg != null && arg.length > 0) {
            path = arg[0];
        }
        File f = new File(path);
        importButton.setEnabled(f.exists());
    }

    /**
     * Updates dialog state
     *
     * @param visible true if dialog should be visible, false otherwise
     * @param clearFields true to clear the path field
     */
    public void display(boolean visible, boolean clearFields)
    {
        if (clearFields)
        {
            pathField.setText("");
        }
        if (visible) {
            // showAt runs the file chooser before the form becomes visible.
            showAt(getParent(), true);
        }
    }

    /**
     * Lets the user choose files, then shows the dialog relative to given
     * component.
     *
     * @param c component to position with respect to
     * @param resetFilter not used
     */
    private void showAt(Component c, boolean resetFilter)
    {
        AppContext5 context = AppContext4.getInstance().getActiveContext();
        JFrame frame = appContext.getFrameProvider().getFrame();

        // The frame cursor is reset before the chooser opens, and a null anchor falls back to that
        // frame.
        frame.setCursor(Cursor.getDefaultCursor());
        if (c == null) { c = frame; }

        // The start location comes from the remembered file, the settings and the active context.
        lastDirectory = resolveFile(lastDirectory, settingsStore, context);
        // If the chooser returns false, the dialog is disposed without being shown.
        if (!chooseFiles()) {
            dispose();
            return;
        }
        rebuildUi();
        refreshState();
        setLocationRelativeTo(c);
        setVisible(true);
    }

    /**
     * Resets UI based on selected files
     */
    public void refreshState()
    {
        // The three checkboxes are disabled first and re-enabled below from the file results.
        recursiveCheck.setEnabled(false);
        overwriteCheck.setEnabled(false);
        applyCaseCheck.setEnabled(false);

        StringBuilder sb = new StringBuilder();

        boolean uec = true;
        boolean acc = true;
        boolean ovc = true;
        boolean rec = true;
        boolean impp = true;

        // acc, uec and rec are overwritten by each file that resolves to an ExportItem, so the
        // last such file decides them. impp is ANDed: once false it stays false, so one file that
        // rejects the default source keeps it false. Files that resolve to anything else leave the
        // flags unchanged but still go into the path list.
        for (File f : getSelectedFiles()) {
            PathResolver ctx = new PathResolver(f);
            Object typeEntry = FileGroupType.GROUP.resolve(ctx);
            if (typeEntry instanceof ExportItem) {
                ExportItem node = (ExportItem)typeEntry;

                acc = node.supportsCaseCorrection();
                if (impp) {
                    impp = node.acceptsDefaultSource(f);
                }
                uec = node.supportsUnits();
                rec = node.supportsRecursive();
            }

            sb.append(f.getPath());
            // Each path ends with ";"; String.split drops trailing empty strings, so the last
            // separator adds no empty path.
            sb.append(";");
        }

        applyCaseCheck.setEnabled(acc);
        recursiveCheck.setVisible(rec);
        recursiveCheck.setEnabled(rec);
        overwriteCheck.setEnabled(ovc);
        pathField.setText(sb.toString());

        populateFormats(Boolean.valueOf(impp));

        // update labels
        int selected = getSelectedFiles().size();
        // The singular or plural key is chosen by the selected count, and the button text is
        // formatted with that count.
        countLabel.setText(Messages.get(selected == 1 ?
                                            strings[68] :
                                            strings[30]));

        importButton.setText(
            String.format(
                Messages.get(selected == 1 ?
                                 strings[15] :
                                 strings[64]),
                selected));

        // Replacing is allowed only if every file passes ExportSettings.canReplace; an empty
        // selection leaves it allowed. This result overrides the earlier setEnabled call.
        boolean canReplace = true;
        for (File f : getSelectedFiles()) {
            if (!ExportSettings.canReplace(f)) {
                canReplace = false;
                break;
            }
        }
        overwriteCheck.setEnabled(canReplace);

        overwriteCheck.setSelected(true);

        // All unit and format controls are enabled or disabled together from the unit support
        // found above.
        UiStyles.setEnabledRecursive(formPanel, uec);
        if (convertCheck != null) {
            convertCheck.setSelected(RulesManager.getInstance().isEnabled());
        }
        importButton.requestFocus();
        importButton.setEnabled(true);
    }

    /**
     * Converts the convertible files listed in pathField.
     *
     * @return true if at least one file was converted
     */
    private boolean validateFiles()
    {
        // Paths are split and trimmed as startImport does; an IOException for one file is logged
        // and the loop moves on to the next.
        String[] files = pathField.getText().trim().split(";");
        int edited = 0;
        for (String file : files) {
            file = file.trim();
            PathResolver ctx = new PathResolver(file);
            if (Converter.isConvertible(ctx)) {
                try {
                    if (Converter.convert(file)) {
                        edited++;
                    }
                }
                catch (IOException e) {
                    Log.LOGGER.error(strings[1]
                        + file + strings[53] + e.getMessage());
                }
            }
        }
        return edited > 0;
    }

    /**
     * Passed to the worker as its cancel callback: hides the progress dialog, logs, and summarises
     * the entries collected so far.
     */
    public void onCancel()
    {
        progressDialog.setVisible(false);
        Log.LOGGER.info(strings[46]);
        showSummary();
    }

    /** Called when start button is pressed. */
    private void startImport()
    {
        // Stores the convert choice globally before any job is built, so every entry created below
        // sees the same setting.
        RulesManager.getInstance().setEnabled(convertCheck.isSelected());

        appContext.register((Object) this);

        Thread.yield();

        // Both buttons are disabled at once, while the label change is queued on the event thread.
        this.importButton.setEnabled(false);

        cancelButton.setEnabled(false);
        SwingUtilities.invokeLater(()
            -> importButton.setText(strings[8]));

        Thread.yield();

        String selected = pathField.getText().trim();
        String[] files = selected.split(";");
        AppContext5 c = Session.getContext();
        Catalog ct = c.getCatalog();
        boolean kpn = true;
        // A ticked overwrite box sends files to the ImportedFiles archive, otherwise to the
        // default archive; kpn holds the opposite flag and is passed to every entry as
        // keepExisting.
        Archive sda = ct
            .getArchive(Category.ImportedFiles);
        Archive otr = ct
            .getDefaultArchive();
        Archive dest;

        int processed = 0;
        entries = new ArrayList<ExportSettings>();

        // Application-modal, with its title formatted with the number of paths.
        progressDialog = new ProgressDialog2(
            this, Dialog.ModalityType.APPLICATION_MODAL,
            LocalizedText.format(strings[71], files.length), flagOn,
            flagOn, strings[4]);

        // Progress arrives as a percentage and is scaled to a fraction, so 50 becomes 0.5; calls
        // that arrive while progressDialog is null are ignored.
        BiConsumer<Float, String> setSync = (progress, message) ->
        {
            if (progressDialog == null) { return; }
            float p = progress.floatValue() / 100;
            progressDialog.setProgress(p);
            progressDialog.getMessageLabel().setText(message);
        };

        importWorker = new ProgressWorker(
            null, progressDialog,
            setSync, () -> ImportDialog2.this.onCancel());

        // The model must be set on the worker before the loop, because buildFileEntry gets its
        // message sink through getModel, which reads the worker's model.
        MessageSink model =
            ActionHandler.create(strings[29], strings[14], Float.valueOf(0.0F));
        importWorker.setModel(model);

        List jobs = importWorker.getJobs();
        dest = overwriteCheck.isSelected() ?
            sda : otr;
        kpn = !overwriteCheck.isSelected();

        Directory dir
            = dest.getRoot();
        for (int i = 0; i < files.length; i++) {
            String filePath = files[i].trim();

            processed++;
            // Every path becomes a job, while entries collects only the entries that addByType
            // keeps.
            jobs.add(buildFileEntry(c, entries, kpn, dir, filePath));
        }

        // The form closes before the jobs run; the worker and progress dialog stay referenced by
        // this object's fields.
        this.dispose();

        if (entries.isEmpty() && jobs.isEmpty()) {
            Log.LOGGER.error(strings[72]);
            return;
        }

        // The header shows the job count; the worker is started before the modal progress dialog
        // is made visible.
        if (!importWorker.getJobs().isEmpty()) {
            model.setHeader(LocalizedText.format(strings[20],
                importWorker.getJobs().size()));
            importWorker.execute();
            progressDialog.setVisible(true);
        }
    }

    /**
     * Builds one entry with fixed options; keepExisting and replaceExisting are always opposites,
     * and the recursive flag comes from the checkbox. All entries share the worker's single
     * message sink.
     */
    public ExportSettings buildFileEntry(
        AppContext5 c, List<ExportSettings> entries,
        boolean keepExisting, Directory dir, String filePath)
    {
        String fileName = new File(filePath).getName();
        ExportSettings entry =
            new ExportSettings(appContext, new File(filePath));
        entry.setKeepExisting(keepExisting);
        entry.setInteractive(false);
        entry.setSelectionFlags(false, false, false);
        entry.setDeleteSource(false);
        entry.setCreateFolders(true);
        entry.setImportProperties(true);
        entry.setReplaceExisting(!keepExisting);
        entry.setMergeGroups(true);
        entry.setTarget(dir);
        entry.setSaveInDefaultUnits(false);
        entry.setSaveReferences(false);
        entry.setRecursive(recursiveCheck.isSelected());

        ExportItem formatOption =
            (ExportItem)entry.getExportItem();

        MessageSink model = getModel();
        // The status line is the fixed prefix followed by the resolved format's name.
        model.setStatus(strings[36]
            + formatOption.getFormatInfo().getName());
        entry.setSink(model);

        // Only options that are ExportFormat values reach addByType; other export items skip the
        // per-type handling.
        if (formatOption instanceof ExportFormat) {
            ExportFormat format =
                (ExportFormat)formatOption;
            addByType(entries, fileName, entry, format);
        }

        double unit = getSelectedUnit();

        Matrix2 trns = Exporter.createTransform(formatOption,
            entry.getFile().toPath(), (InputSource2)
            formatCombo.getSelectedItem(), unit, c);
        // The axis conversion is appended whenever case-correction support equals the checkbox
        // state. For example, a supporting format with the box ticked, or a non-supporting one
        // with the box unticked, both get the combined transform, while a mismatch keeps the plain
        // one.
        if (formatOption.supportsCaseCorrection() ==
            applyCaseCheck.isSelected()) {
            trns = Angles.combine(new Matrix2[]{trns, Coords.AXIS_CONVERSION});
        }
        entry.setTransform(trns);
        return entry;
    }

    @Nullable
    public MessageSink getModel()
    {
        return importWorker == null ?
                                       null :
                                       importWorker.getModel();
    }

    /**
     * MSZ entries get a rename check, OBJ entries are split only when recursive is ticked and
     * importEnabled is true, and RVM entries go through reportErrors and are the only type added
     * to the list. Every other format is left unchanged.
     */
    private void addByType(List<ExportSettings> entries,
                           String path, ExportSettings entry,
                           ExportFormat format)
    {
        switch (format) {
            case MSZ:
            {
                applyCaseFlag(entry);
                break;
            }
            case OBJ:
            {
                if (!recursiveCheck.isSelected() ||
                    !importEnabled) {
                    break;
                }
                entry.setSplitObjects(Boolean.TRUE);
                break;
            }
            case RVM:
            {
                reportErrors(path, entry);
                entries.add(entry);
                break;
            }
            default:
            {
            }
        }
    }

    private void applyCaseFlag(ExportSettings entry)
    {
        String fileName = entry.getFile().getName();
        Document2 db = Document2
            .find(entry.getFile().toPath(),
                  Category.ImportedFiles);
        // The stored original name is used when a document is found, otherwise the lowercased file
        // name. For "Part.MSZ" with no document, "part.msz" matches it ignoring case, so no rename
        // is flagged.
        String corrected = db != null
            ? db.getOriginalName()
            : fileName.toLowerCase();
        entry.setRenameRequired(!corrected.equalsIgnoreCase(fileName));
    }

    private void reportErrors(String path, ExportSettings entry)
    {
        // the report consumer is built but not run
        Consumer<Archive> eb
            = catalog ->
        {
            // A one-element array holds the count because a lambda cannot assign to a captured
            // local.
            int[] polylines = { 0 };
            catalog.forEachNode(node ->
            {
                // Only nodes that are both DoubleReading and PolylineNode are counted.
                if (node instanceof DoubleReading
                    && node instanceof PolylineNode) {
                    polylines[0]++;
                }
            });

            Log.LOGGER.debug(String.format(
                strings[21],
                polylines[0], path, polylines));

            String text = String.format(
                strings[10],
                strings[19],
                strings[13]);

            TextInfoDialog dialog = new TextInfoDialog(
                this, strings[67], text,
                entry.getLog().getText());
            dialog.setVisible(flagOn);
            Dimension screenSize =
                Toolkit.getDefaultToolkit().getScreenSize();
            // Centres the dialog from the screen size and the dialog's own size, after it has been
            // made visible.
            dialog.setLocation(
                (screenSize.width / 2)
                    - (dialog.getSize().width / 2),
                (screenSize.height / 2)
                    - (dialog.getSize().height / 2));
        };
    }

    private void showSummary()
    {
        LocalizedText title;

        int count = entries.size();
        // With no collected entries, no report is shown.
        if (count <= 0) { return; }
        String message = "";
        int warnings = 0;
        int errors = 0;
        int logErrors = 0;
        // Warnings and errors are summed over all entries, and each entry adds its path and full
        // log text to the message body.
        for (ExportSettings entry : entries) {
            warnings += entry.getWarningCount();
            errors += entry.getErrorCount();
            message += "\n" +
                Messages.get(strings[56])
                + entry.getFile().getAbsolutePath() +
                strings[42];
            message += entry.getLog().getText();
            message += strings[59] + strings[75];

            List<?> log = entry.getLog().getEntries(
                LogLevel.ERROR.getMask());
            // Counts the ERROR-level log entries separately. For example, two entries with one and
            // two such entries give 3, which selects the error summary key below.
            if (!CollectionUtil.isEmpty(log)) {
                logErrors += log.size();
            }
        }

        // A single entry names its file in the title; several entries use a generic title.
        if (count == 1) {
            String imports = entries.get(0).getFile().getName();
            title = new LocalizedText(strings[22], imports);
        }
        else {
            title = new LocalizedText(strings[24]);
        }

        String summaryKey = logErrors > 0
            ? strings[43]
            : strings[7];

        LocalizedText info = new LocalizedText(summaryKey,
            count, title, warnings, errors, logErrors);

        LocalizedText dialogTitle = new LocalizedText(
            strings[65]);

        appContext.showReport(this, dialogTitle, info, message);
    }

    private double getSelectedUnit()
    {
        // Returns the scale of the selected LengthUnit, which buildFileEntry passes to the
        // transform.
        return ((LengthUnit)
            unitCombo.getSelectedItem()).getScale();
    }

    @Override
    public void dispose()
    {
        // Unregisters and removes the key handler before the window is released, undoing the
        // constructor and startImport registrations.
        appContext.unregister((Object) this);
        appContext.removeKeyHandler(this);
        super.dispose();
    }

    /**
     * Accepts every key event.
     */
    @Override
    public boolean handleKey(KeyEvent evt)
    {
        return true;
    }

    protected boolean hasMatchingFile(@NonNull KeyProvider accepted)
    {
        // Returns as soon as one selected file is accepted; an empty selection gives false.
        for (File f : this.getSelectedFiles()) {
            if (accepted.accepts(f)) {
                return flagOn;
            }
        }
        return flagOff;
    }

    @Override
    public List<ExtensionFilter> getExtensionFilters()
    {
        // Filters come from the file group type, with both flags false.
        return FileGroupType.GROUP.getFilters(
                false, flagOff);
    }

    @Override
    public Context getStartDirectory()
    {
        return Context.OPEN_MULTIPLE;
    }

    @Override
    public File getInitialFile()
    {
        return lastDirectory;
    }

    @Override
    public boolean acceptFile(File source)
    {
        // Remembers the chosen file so the next chooser starts from it through getInitialFile;
        // every file is accepted.
        lastDirectory = source;
        return true;
    }

    @Override
    public ExtensionFilter getDefaultFilter()
    {
        return lastFilter;
    }

    @Override
    protected boolean acceptFilter(ExtensionFilter newValue)
    {
        // Remembers the chosen filter for getDefaultFilter; every filter is accepted.
        lastFilter = newValue;
        return true;
    }

    @Override
    protected LocalizedText getDialogTitle()
    {
        return new LocalizedText(strings[2]);
    }
}
