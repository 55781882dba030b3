/*
 * Edits a project's name, description, date, category and patch mode, and drives it through
 * design, compile and publish with the shared PatchService. The constructor builds the form, fills
 * it from the project and only then registers listeners. Edits set the pending and needsSave
 * flags, which decide which buttons are enabled. The run button compiles through an asynchronous
 * future or copies the compiled output to a chosen directory. The phase field records whether a
 * compile is running, and setState, updateButtons and refreshEnabledState keep the labels and
 * enabled widgets in step with it.
 */
package unnamed;

import app.spatial.Category;
import app.spatial.FeatureFlag;
import app.spatial.PatchService;
import app.spatial.ProjectState;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CompletableFuture;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FileUtils;
import org.jdesktop.swingx.JXDatePicker;

/**
 * dialog to finish or publish projects
 */
public class PublishDialog extends JDialog implements KeyHandler {

    /**
     * Set from entry 67 of the string table, the same entry resolveTargetPath appends when the
     * chosen folder equals the game directory.
     */
    private static final String SUBDIRECTORY_NAME;

    private static final long serialVersionUID = 1L;

    /** the project edited by this dialog */
    private transient Project project;

    /** Name of the project. */
    private JTextField nameField;

    /** Short description of the project. */
    private JTextArea descriptionArea;

    /** Date of the project. */
    private JXDatePicker datePicker;

    /**
     * Lists every Category except NONE, so a combo index is one less than the category ordinal;
     * getSelectedCategory and setCategory both rely on that offset.
     */
    private JComboBox<String> categoryBox;

    /**
     * Hides the dialog, or aborts the patch service while a compile runs.
     */
    private JButton cancelButton;

    /**
     * Enabled only while pending is set; it writes the form into the project and reloads it.
     */
    private JButton okButton;

    /** button for the next step of the current project state */
    private JButton runButton;
    /**
     * Result of showDialog: set in commitChanges when anything was edited or unsaved, cleared
     * again by finishPublish.
     */
    private boolean changed = false;

    /** the current project state */
    private ProjectState state;
    /** selects the patch mode */
    private JComboBox<String> modeBox;
    /** selected mode */
    private FeatureFlag mode;
    /** saves where we currently are: phase 0 is design, 1 is compiling, 2 is compiled or published */
    private int phase = 0;

    /**
     * Shows the current project state.
     */
    private JLabel statusLabel;
    /** does our project contain changed settings? */
    private boolean pending = false;
    /** does the actual project contain settings which should be serialized? */
    private boolean needsSave = false;
    /** button to apply the selected mode */
    private JButton publishButton;
    /** patch service state before compiling, restored afterwards */
    private boolean previousState;

    /**
     * Table of 69 entries, read by index for layout constraints, message keys, icon names and log
     * texts; it is filled once by the static initializer below.
     */
    private static final String[] strings;

    // decodes the string table
    static {
        // Entries not filled from the packed data are set by the Arrays.fill call on the next
        // lines.
        String[] table = new String[69];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0017';
        int offset = -1;
        int key = 126;
        boolean lastGroup = false;
        while (true) {
            if (packed.isEmpty()) { java.util.Arrays.fill(table, count, table.length, ""); break; }
            offset++;
            // Each chunk is cut out of the packed text at the current offset; the character after
            // a chunk gives the length of the next one.
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 64;
                        break;
                    case 1:
                        mask = 6;
                        break;
                    case 2:
                        mask = 63;
                        break;
                    case 3:
                        mask = 84;
                        break;
                    case 4:
                        mask = 77;
                        break;
                    case 5:
                        mask = 126;
                        break;
                    default:
                        mask = 85;
                        break;
                }
                // Every character is XORed with the group key combined with one of seven masks,
                // chosen by its position in the chunk modulo 7.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            // After a chunk the offset is moved past it; the loop ends once both groups have run
            // out of packed text.
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
            } else if (!lastGroup) {
                // the second group uses its own key
                packed = "";
                packedLength = "".length();
                chunkLength = '\u0013';
                offset = -1;
                key = 82;
                lastGroup = true;
            } else {
                break;
            }
        }
        strings = table;
        // Assigned here because the field is final and the table only exists once the loop is
        // done.
        SUBDIRECTORY_NAME = strings[67];
    }

    public Project getProject() {
        return project;
    }

    /**
     * Builds every widget before syncWithProject and addListeners run. Filling the fields from the
     * project therefore happens before any listener is registered, and so does not count as a user
     * edit.
     */
    public PublishDialog(Window parent, final Project project) {
        super(parent, Messages.get(strings[65]), Dialog.ModalityType.APPLICATION_MODAL);
        this.project = project;
        getContentPane().setLayout(new MigLayout("", strings[4],
                strings[14]));

        JLabel nameLabel = new JLabel(Messages.get(strings[6]));
        getContentPane().add(nameLabel, strings[29]);
        nameField = new JTextField();
        getContentPane().add(nameField, strings[49]);

        JLabel descriptionLabel = new JLabel(Messages.get(strings[46]));
        getContentPane().add(descriptionLabel, strings[15]);
        descriptionArea = new JTextArea();
        descriptionArea.setFont(descriptionLabel.getFont());
        String[] table = SettingsDialog.getStringTable();
        descriptionArea.setLineWrap(true);
        descriptionArea.setWrapStyleWord(true);
        JScrollPane descriptionScrollPane = new JScrollPane(descriptionArea);
        getContentPane().add(descriptionScrollPane, strings[52]);

        JLabel dateLabel = new JLabel(Messages.get(strings[0]));
        getContentPane().add(dateLabel, strings[41]);
        datePicker = new JXDatePicker();
        getContentPane().add(datePicker, strings[57]);

        JLabel categoryLabel = new JLabel(Messages.get(strings[31]));
        getContentPane().add(categoryLabel, strings[21]);
        // Sized to all categories, though one fewer entry is added because NONE is skipped.
        Vector<String> categoryEntries = new Vector<>(Category.values().length);
        for (Category cat : Category.values()) {
            // do not add unspecified category
            if (cat != Category.NONE) categoryEntries.add(cat.getDisplayName());
        }
        categoryBox = new JComboBox<>(categoryEntries);
        getContentPane().add(categoryBox, strings[3]);

        JLabel categoryLabel2 = new JLabel(Messages.get(strings[23]));
        getContentPane().add(categoryLabel2, strings[16]);
        // The order DISABLED, DEMO_PATCH, DEMO_HQ_FLATTEN gives the indices 0, 1 and 2 that
        // setMode selects.
        Vector<String> templateEntries = new Vector<>();
        templateEntries.add(Messages.get("DISABLED"));
        templateEntries.add(Messages.get("DEMO_PATCH"));
        templateEntries.add(Messages.get("DEMO_HQ_FLATTEN"));
        modeBox = new JComboBox<>(templateEntries);
        getContentPane().add(modeBox, strings[8]);

        JLabel statusTextLabel = new JLabel(Messages.get(strings[38]));
        getContentPane().add(statusTextLabel, strings[22]);
        statusLabel = new JLabel(strings[66]);
        getContentPane().add(statusLabel, strings[2]);

        publishButton = new JButton(Messages.get(strings[24]));
        getContentPane().add(publishButton, strings[26]);
        publishButton.addActionListener(e -> applyChanges());
        okButton = new JButton();
        okButton.setIcon(IconLoader.load(strings[11],
                strings[40], 12));
        getContentPane().add(okButton, strings[9]);
        runButton = new JButton(Messages.get(strings[37]));
        getContentPane().add(runButton, strings[12]);
        cancelButton = new JButton();
        cancelButton.setIcon(IconLoader.load(strings[61],
                strings[55], 12));
        getContentPane().add(cancelButton, strings[19]);

        // Packed before centering so setLocationRelativeTo uses the final dialog size.
        pack();
        setLocationRelativeTo(parent);
        syncWithProject(false);
        addListeners();

        if (AppConfig.getInstance() == null) {
            SettingsDialog.setStringTable(new String[2]);
        }
    }

    /**
     * Asks the loader to apply the selected mode to the owning window. Only on confirmation does
     * it close the project, mark it unsaved and return it to design. While the project is unsaved,
     * window closing is blocked until resetView restores HIDE_ON_CLOSE. The result lets
     * startCompile stop when the user declines.
     */
    private boolean applyChanges() {
        boolean confirmed = ProjectLoader.performInstantProjectLoading(SwingUtilities.getWindowAncestor(this),
                updateModeFromSelection(), false);
        if (confirmed) {
            closeCurrent();
            needsSave = true;
            setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
            // set state to design
            switchToDesign();
            // update button texts
            updateButtons();
            refreshEnabledState();
        }
        return confirmed;
    }

    /**
     * Wraps the single project in a list for the service's bulk close call.
     */
    public static void closeProject(Project project) {
        PatchService.getInstance().closeProjects(Arrays.asList(project), false);
    }

    /**
     * closes the project of this dialog
     */
    private void closeCurrent() {
        closeProject(project);
    }

    /**
     * marks changes and returns the project to design state
     */
    private void switchToDesign() {
        // Marking pending enables the OK button and disables the run button in
        // refreshEnabledState, so the reset project must be saved before it can run.
        pending = true;
        project.reset();
        setState(ProjectState.DESIGN, 0);
    }

    /**
     * registers the widget listeners
     */
    private void addListeners() {
        UiStyles.addTextChangeListener(this.nameField, e -> markModified());

        UiStyles.addTextChangeListener(this.descriptionArea, e -> markModified());

        datePicker.addActionListener(e -> markModified());
        categoryBox.addActionListener(e -> markModified());
        // The mode is refreshed before markModified so the publish button's enable test reads the
        // new selection.
        modeBox.addActionListener(e -> {
            updateModeFromSelection();
            markModified();
        });
        okButton.addActionListener(e -> commitChanges());
        runButton.addActionListener(e -> handleAction());
        cancelButton.addActionListener(e -> cancel());
    }

    /**
     * changed is computed before needsSave is cleared, so an unsaved edit still counts.
     * syncWithProject(true) then writes the form into the reset project and sets pending from the
     * now-false needsSave. The project is then closed and loaded again.
     */
    private void commitChanges() {
        changed = pending || needsSave;
        project.reset();
        needsSave = false;
        syncWithProject(true);
        // close the project
        closeCurrent();
        // load the project again
        project.load();
    }

    /**
     * runs the step for the current project state
     **/
    private void handleAction() {
        // Dispatches on the project's own state, not on the dialog's state field.
        // refreshEnabledState runs afterwards. startCompile returns a future that is not awaited
        // here, so the compile finishes later.
        String[] table = SettingsDialog.getStringTable();
        switch (project.getState()) {
            case DESIGN:
                startCompile();
                if (table == null) {
                    break;
                }
            case COMPILED:
                publishToDirectory();
                if (table == null) {
                    break;
                }
            case PUBLISHED:
                markCompiled();
        }
        refreshEnabledState();
    }

    @Override
    public boolean handleKey(KeyEvent e) {
        return true;
    }

    /**
     * Called for every edit. It enables OK and disables run until the changes are committed.
     * Publish stays available for any mode other than DISABLED.
     */
    private void markModified() {
        needsSave = true;
        pending = true;
        okButton.setEnabled(true);
        runButton.setEnabled(false);
        publishButton.setEnabled(mode != FeatureFlag.DISABLED);
    }

    /** hides the dialog or aborts a running compile */
    private void cancel() {
        // Phase 1 means a compile is running. In that phase the dialog is not hidden; the abort
        // call and the reset to phase 0 follow.
        String[] table = SettingsDialog.getStringTable();
        if (phase != 1) {
            this.setVisible(false);
            if (table == null) {
                return;
            }
        }
        PatchService.getInstance().abort();
        phase = 0;
    }

    /**
     * updates the button text to inform the user about the current state
     **/
    private void updateButtons() {
        String[] table = SettingsDialog.getStringTable();
        ProjectState state = getState();
        String open = Messages.get(strings[30]);
        // The cancel button gets a different label while compiling (phase 1) than otherwise.
        String close = Messages.get(phase != 1 ? strings[7] : strings[10]);

        String label;
        ImageIcon icon;
        // The labeled block lets the compiling label chosen for phase 1 leave the block before the
        // switch on the state.
        choice: {
            if (phase == 1) {
                label = Messages.get(strings[32]);
                icon = IconLoader.load(strings[34],
                        strings[42], 16);
                if (table == null) {
                    break choice;
                }
            }
            switch (state) {
                case DESIGN:
                    label = Messages.get(strings[51]);
                    icon = IconLoader.load(
                            strings[33],
                            strings[28], 16);
                    if (table == null) {
                        break;
                    }
                case COMPILED:
                    label = Messages.get(strings[64]);
                    icon = IconLoader.load(strings[61],
                            strings[60], 16);
                    if (table == null) {
                        break;
                    }
                case PUBLISHED:
                    label = Messages.get(strings[39]);
                    icon = IconLoader.load(strings[25],
                            strings[36], 16);
                    if (table == null) {
                        break;
                    }
                default:
                    label = "";
                    icon = IconLoader.load(strings[13], "", 16);
            }
        }
        runButton.setText(label);
        runButton.setIcon(icon);
        // OK and cancel texts and the publish icon are set on every call, whatever the state.
        okButton.setText(open);
        cancelButton.setText(close);
        publishButton.setIcon(IconLoader.load(strings[43],
                strings[18], 16));
    }

    /**
     * Adds one to skip NONE, which matches the box only while NONE is the first constant. Example:
     * combo index 0 yields Category.values()[1].
     */
    private Category getSelectedCategory() {
        return Category.values()[categoryBox.getSelectedIndex() + 1];
    }

    private ProjectState getState() {
        return state;
    }

    /**
     * Stores the mode in the field as well as returning it, so later enable checks on mode see the
     * combo selection.
     */
    private FeatureFlag updateModeFromSelection() {
        String[] table = SettingsDialog.getStringTable();
        switch (modeBox.getSelectedIndex()) {
            case 1:
                mode = FeatureFlag.DEMO_PATCH;
                if (table == null) {
                    break;
                }
            case 2:
                mode = FeatureFlag.DEMO_HQ_FLATTEN;
                if (table == null) {
                    break;
                }
            default:
                mode = FeatureFlag.DISABLED;
        }
        return mode;
    }

    /**
     * PatchService.invalidate is called only when the mode really differs from the stored one, so
     * selecting the same mode again does not invalidate the service.
     */
    private void setMode(final FeatureFlag mode) {
        String[] table = SettingsDialog.getStringTable();
        // notify the patch service of the mode change
        if (this.mode != mode) {
            PatchService.getInstance().invalidate();
        }
        this.mode = mode;
        int index;
        switch (this.mode) {
            case DEMO_PATCH:
                index = 1;
                if (table == null) {
                    break;
                }
            case DEMO_HQ_FLATTEN:
                index = 2;
                if (table == null) {
                    break;
                }
            default:
                index = 0;
        }
        modeBox.setSelectedIndex(index);
    }

    /**
     * The dialog is application modal, so setVisible blocks until it is hidden. The workspace
     * unregisters it only after the user closes it, and the returned flag reflects everything done
     * meanwhile.
     */
    public boolean showDialog() {
        Workspace.getInstance().registerDialog(this);
        this.setVisible(true);
        Workspace.getInstance().unregisterDialog(this);
        return this.changed;
    }

    /**
     * loads settings from project or stores given params into project
     *
     * @param updateProject if true, use given params and store them in project
     */
    private void syncWithProject(boolean updateProject) {
        String[] table = SettingsDialog.getStringTable();
        // Writing direction: the form values go into the project. If the project then reports
        // changes, it drops back to design in phase 0 before the mode is stored.
        if (updateProject) {
            project.setName(this.nameField.getText());
            project.setDescription(this.descriptionArea.getText());
            project.setDate(this.datePicker.getDate());
            project.setCategory(getSelectedCategory());
            if (project.isChanged()) {
                setState(ProjectState.DESIGN, 0);
            }
            project.setMode(updateModeFromSelection());
            if (table == null) {
                pending = needsSave;
                updateButtons();
                refreshEnabledState();
                return;
            }
        }
        // Reading direction: the fields, the mode and the state come from the project, while the
        // current phase is kept.
        nameField.setText(project.getName());
        descriptionArea.setText(project.getDescription());
        datePicker.setDate(project.getDate());
        setCategory(project.getCategory());
        mode = project.getMode();
        setMode(mode);
        setState(project.getState(), phase);
        // Both directions end by copying needsSave into pending, so OK stays enabled only while
        // something is unsaved.
        pending = needsSave;
        updateButtons();
        refreshEnabledState();
    }

    /**
     * Also writes the category back into the project. NONE has no combo entry; if it is ordinal 0,
     * the index becomes -1, which clears the combo selection.
     */
    private void setCategory(Category category) {
        project.setCategory(category);
        categoryBox.setSelectedIndex(category.ordinal() - 1);
    }

    /**
     * sets and saves the current project state while updating the view
     */
    private void setState(ProjectState state, int phase) {
        // The phase is stored first because the callers pass it together with the state: 0 for
        // design, 2 for compiled or published.
        this.phase = phase;
        String[] table = SettingsDialog.getStringTable();
        this.state = state;
        // Keeps the project's state in step with the dialog's copy read by updateButtons.
        project.setState(state);
        if (project == PatchService.getInstance().getActiveProject()) {
            statusLabel.setText(this.state.getDisplayName());
            if (table == null) {
                return;
            }
        }
        statusLabel.setText(Messages.get(strings[58]));
    }

    /**
     * update the enable flag of the widgets
     */
    private void refreshEnabledState() {
        // While compiling (phase 1) every widget is disabled, and only the cancel rule below can
        // enable a button again.
        boolean on = phase != 1;
        UiStyles.setEnabledRecursive(this, on);
        okButton.setEnabled(on && pending);
        publishButton.setEnabled(on && mode != FeatureFlag.DISABLED);
        // Run needs this project to be the service's active one, no compile running and nothing
        // pending.
        runButton.setEnabled(project == PatchService.getInstance().getActiveProject() && on && !pending);
        // && binds tighter than ||. Cancel is enabled during a compile that is not already
        // aborting, or when idle with no unsaved settings. Example: phase 1 while aborting makes
        // both halves false, so cancel is disabled.
        cancelButton.setEnabled(phase == 1 && !PatchService.getInstance().isAborting() || on && !needsSave);
    }

    /**
     * Starts compiling the project
     */
    private CompletableFuture<CompileResult> startCompile() {
        // already compiling
        if (phase == 1) {
            // A second compile request gets a future that completes with SKIPPED, and no compile
            // is started.
            return CompletableFuture.supplyAsync(() -> {
                return CompileResult.SKIPPED;
            });
        }
        final PatchService patcher = PatchService.getInstance();
        // A still-running service is shut down, aborted and reset before the new compile.
        if (patcher.isRunning()) {
            Log.LOGGER.error(strings[17]);
            patcher.shutdown(true, true, this);
            patcher.abort();
            patcher.reset();
        }

        Set<?> names = patcher.getPatches();
        if (JOptionPane.showConfirmDialog(this,
                Messages.get(strings[5], names.size()),
                Messages.get(strings[62], 3),
                JOptionPane.OK_CANCEL_OPTION) == JOptionPane.CANCEL_OPTION) {
            // Returns null instead of a future when the user cancels; handleAction ignores the
            // return value.
            return null;
        }
        // The compile always uses DEMO_HQ_FLATTEN. Another selection is switched, applied (the
        // user may decline, giving null) and committed first.
        final FeatureFlag targetMode = FeatureFlag.DEMO_HQ_FLATTEN;
        if (updateModeFromSelection() != targetMode) {
            setMode(targetMode);
            if (!applyChanges()) {
                return null;
            }
            commitChanges();
        }
        // The service's active flag is saved here and restored by resetView once the compile ends
        // either way.
        previousState = patcher.isActive();
        patcher.setActive(true);
        this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        // Phase 1 is set before syncWithProject so the form settings are written and the widgets
        // disabled for the compile's duration.
        phase = 1;
        syncWithProject(true);
        // thenApplyAsync without an executor runs the handler on the default asynchronous pool,
        // not on the Swing thread. A SUCCESS result leads to finishPublish; other results lead to
        // revertToDesign.
        return patcher.compile(null).thenApplyAsync((result) -> {
            String[] table = SettingsDialog.getStringTable();
            if (result == CompileResult.SUCCESS) {
                finishPublish();
                if (table == null) {
                    return result;
                }
            }
            revertToDesign();
            return result;
        }).exceptionally((e) -> {
            Log.LOGGER.error(strings[63]);
            Log.LOGGER.error(Log.stackTrace(e));
            if (phase < 2) {
                revertToDesign();
            }
            return CompileResult.SKIPPED;
        });
    }

    /**
     * Phase 0 with the design state, then the same cleanup as a finished compile.
     */
    private void revertToDesign() {
        // go back to design
        setState(ProjectState.DESIGN, 0);
        resetView();
    }

    /**
     * The flags are cleared and the project committed before resetView, so the refreshed buttons
     * show a saved, compiled project. Publishing is offered afterwards and queued with
     * invokeLater, so it runs on the Swing event thread.
     */
    private void finishPublish() {
        setState(ProjectState.COMPILED, 2);
        needsSave = false;
        pending = false;
        project.commit();
        resetView();
        this.changed = false;
        if (JOptionPane.showConfirmDialog(this,
                Messages.get(strings[48]),
                Messages.get(strings[45]),
                JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            // offer to publish
            SwingUtilities.invokeLater(() -> publishToDirectory());
        }
    }

    /**
     * Shared cleanup after a compile: restores the saved active flag, closes the project, allows
     * window closing again, refreshes the widgets and refreshes the service.
     */
    private void resetView() {
        PatchService.getInstance().setActive(previousState);
        closeCurrent();
        this.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        updateButtons();
        refreshEnabledState();
        PatchService.getInstance().refresh();
    }

    /**
     * copies the compiled files of the current project to a chosen directory
     */
    private boolean publishToDirectory() {
        // Refused while compiling. The form is written into the project first so the chosen
        // subfolder uses the current name.
        if (phase == 1) return false;
        syncWithProject(true);
        Path directory = resolveTargetPath();
        if (directory == null) {
            return false;
        }
        PatchService patching = PatchService.getInstance();
        Path patchPath = patching.getOutputPath();
        try {
            // Stops without changing the state when the target directory cannot be prepared.
            if (!FileUtil.prepareDirectory(directory, true)) {
                return false;
            }
            // The state becomes PUBLISHED before the copy, so the catch block can fall back to
            // COMPILED if copying fails.
            setState(ProjectState.PUBLISHED, 2);
            // Commons IO copies the contents of the service's output folder into the chosen
            // directory.
            FileUtils.copyDirectory(patchPath.toFile(), directory.toFile());
            patching.setPublishPath(directory);
            // update project
            project.setPublishDirectory(directory);
        } catch (Exception exc) {
            // On any failure the state is set back to compiled, both paths are logged, the project
            // is closed and an error naming the directory is shown.
            setState(ProjectState.COMPILED, 2);
            Log.LOGGER.error(strings[68] + patchPath + strings[59] + directory);
            Log.LOGGER.error(Log.stackTrace(exc));
            closeCurrent();
            JOptionPane.showMessageDialog(
                    null, strings[56] + directory, "",
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        updateButtons();
        // After a successful copy the user may open the target directory.
        if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(
                null, Messages.get(strings[47], strings[53],
                        strings[35], directory), "",
                JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE)) {
            ColorValue.openDirectory(directory);
        }
        return true;
    }

    /**
     * finishes the project
     *
     * @return false while compiling
     */
    private boolean markCompiled() {
        // Refused while compiling. Otherwise the state is set to compiled in phase 2, then the
        // form is written into the project.
        if (phase == 1) return false;
        setState(ProjectState.COMPILED, 2);
        syncWithProject(true);
        return true;
    }

    /**
     * asks for the directory to publish the files to
     *
     * @return null will abort the action
     */
    public Path resolveTargetPath() {
        // A project without entries has nothing to publish, so null ends the action.
        List<?> classes = project.getEntries();
        if (classes.isEmpty()) {
            return null;
        }

        Options options = (Options) AppContext4.getInstance().getCurrent();
        if (options == null) {
            Log.LOGGER.error(strings[50]);
            return null;
        }
        Path lastDirectory = options.getLastDirectory();
        final Path gameDirectory = options.getGameDirectory();
        // Falls back to the game directory when no last directory is stored.
        if (CollectionUtil.isEmpty(lastDirectory))
            lastDirectory = gameDirectory;

        Path compiledFilePath = CustomFileChooser.chooseFile(Messages.get(strings[27]), lastDirectory, this);
        // Null here means the chooser was cancelled.
        if (compiledFilePath == null) return null;
        try {
            // The project name becomes a subfolder of the chosen path. If resolving it throws, a
            // fallback name from the table is used instead.
            compiledFilePath = compiledFilePath.resolve(project.getName());
        } catch (Exception e) {
            Log.LOGGER.error(Log.stackTrace(e));
            compiledFilePath = compiledFilePath.resolve(strings[54]);
        }
        // do not use the game directory itself
        if (compiledFilePath.equals(gameDirectory)) {
            try {
                compiledFilePath = compiledFilePath.resolve(strings[67]);
            } catch (Exception e) {
                Log.LOGGER.error(Log.stackTrace(e));
                return null;
            }
        }
        compiledFilePath = AppContext.normalizePath(compiledFilePath);
        // A path that is not a usable directory is replaced by null, which aborts the caller.
        if (!FileUtil.isUsableDirectory(compiledFilePath)) {
            compiledFilePath = null;
        }
        return compiledFilePath;
    }
}
