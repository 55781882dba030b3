/*
 * Shows a modal Swing dialog in which the user picks or types a project folder, enters a project
 * name, chooses between new-project and existing-project storage modes and a display language, and
 * then confirms or cancels. The constructor builds the panels in a fixed order, sets uiReady, runs
 * updateVisibility and applyLanguage, and then blocks in setVisible until the dialog is hidden.
 * Combo, radio, chooser and language events lead into updateButtons, updateControls and refresh,
 * which reload the project through loadProjectAt, check the name and location, and enable the OK
 * button. acceptAndClose writes the chosen name, location and mode into the AppConfig and the
 * RecordStore entry and sets confirmed, while Cancel clears the result fields that callers read
 * through the getters.
 */
package unnamed;

import annotations.NonNull;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.Vector;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

import net.miginfocom.swing.MigLayout;

/**
 * A modal dialog for selecting or creating a project.
 */
public class ProjectDialog extends JDialog implements ChangeListener3 {
    /**
     * Assigned from stringTable[8] by the static initializer, the same entry passed as the first
     * argument of most IconLoader.getIcon calls.
     */
    private final static String iconDir;
    /**
     * Assigned from stringTable[24] by the static initializer and used as the family of most fonts
     * built in this class.
     */
    private final static String fontFamily;

    private final static long serialVersionUID = 1;
    /**
     * Supplies default names and locations, lock flags and path resolution, and receives the
     * chosen name, language and storage path in validateName and acceptAndClose.
     */
    private final AppConfig settings;
    /**
     * Holds the recent project entries shown in the combo and the stored project name key.
     */
    private final RecordStore projectStore;
    /**
     * The project currently loaded; replaced by loadProjectAt and openProjectFolder, and set to
     * null by the Cancel button, so getProject returns null after a cancel.
     */
    private AppInstall project = null;
    /**
     * The name of the confirmed project.
     */
    private String projectName = "";
    /**
     * The location text shown for the project.
     */
    private String locationText = "";

    /**
     * A folder picked through chooseFolder or restored from an entry's note in loadProjectAt;
     * getPathText prefers it over the configured default location while it is non-empty.
     */
    private String chosenPath;

    /**
     * A random UUID created with the dialog.
     */
    private UUID projectId = null;

    /**
     * Flag to prevent listeners from executing until config values are set.
     */
    private boolean uiReady = false;


    /**
     * Meant to be read after the constructor returns, since the constructor blocks until the
     * dialog is hidden.
     */
    public AppInstall getProject() {
        return this.project;
    }

    /**
     * Answers the name of the project.
     *
     * @return the name.
     */
    public String getProjectName() {
        return this.projectName;
    }

    /**
     * Generated once per dialog in the constructor; nothing in this class changes it afterwards.
     */
    public UUID getProjectId() {
        return this.projectId;
    }

    /**
     * constructor with known project
     */
    public ProjectDialog(AppConfig settings, RecordStore store, AppInstall project) {
        // The dialog starts toolkit-modal with no owner and is switched to application-modal
        // before it is shown. Field initializers such as cancelListener, contentPanel and
        // modeGroup have already run here, because Java runs them right after the super call
        // wherever they appear in the class.
        super(null, Dialog.ModalityType.TOOLKIT_MODAL);
        boolean dormantEnabled = Workspace.isDormantEnabled();
        this.projectStore = store;
        this.settings = settings;

        // Read before any component is built because the icon, titles, button texts and the extra
        // button all depend on it.
        this.advancedMode = AppOptions.read(AppOptions::isAdvancedMode, false);

        // With a known project, editing of the combo and the browse buttons is allowed only when
        // the Workspace.isDormantEnabled() flag is false; without a project, editing is allowed.
        if (project != null) {
            this.project = project;
            this.allowEdit = false;
            if (!dormantEnabled) {
                this.allowEdit = true;
            }
        } else {
            this.allowEdit = true; // default
        }

        // add escape to close
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // Escape runs cancelListener, which only hides the dialog; hiding also ends the blocking
        // setVisible call further down.
        this.getRootPane().registerKeyboardAction(cancelListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

        // prevent dialog from being resized
        this.setResizable(false);

        Toolkit desktop = Toolkit.getDefaultToolkit();

        // Picks one of two icon resources depending on advancedMode; ResourceLocator turns the
        // path into a URL for the toolkit image loader.
        String iconPath = this.advancedMode ? stringTable[73] : stringTable[40];
        this.setIconImage(desktop.getImage(ResourceLocator.toFileUrl(iconPath)));

        // set starting location in the group
        boolean fromProject = !this.allowEdit;
        // fromProject starts true only for a non-editable dialog, whose label is then built from
        // the given project's group and name. For an editable one the text comes from the active
        // camera first, may be replaced by the first sorted session entry, and then by a localized
        // message.
        if (this.allowEdit) {
            List<ProjectInfo> sessions = projectStore.sortedEntries();
            Camera selected = AppContext4.getInstance().getActiveCamera();
            if (selected != null) {
                String prefix = selected.getGroup();
                String file = selected.getName();
                this.locationText = prefix + stringTable[25] + file;
            }
            // Example: with no active camera and a non-empty store, the first sorted entry sets
            // the text; if the flag is false, the message below replaces it and fromProject
            // becomes true.
            if (selected == null || !dormantEnabled) {
                boolean noSessions = CollectionUtil.isEmpty(sessions);
                if (!noSessions) {
                    ProjectInfo info = sessions.get(0);
                    String group = info.getFolderName();
                    String proj = info.resolveFolderName();
                    this.locationText = group + stringTable[80] + proj;
                }
                if (noSessions || !dormantEnabled) {
                    this.locationText = Messages2.getString(stringTable[9]);
                    fromProject = !dormantEnabled;
                }
            }
        }
        // Reached for a non-editable dialog, or for an editable one when the flag is false; the
        // text is read from this.project's group and name.
        if (fromProject) {
            String group = this.project.getGroup();
            String proj = this.project.getName();
            this.locationText = group + stringTable[80] + proj;
        }
        this.projectId = UUID.randomUUID();

        // make the dialog application modal
        this.setModalityType(ModalityType.APPLICATION_MODAL);
        this.setTitle(Messages2.getString(this.advancedMode ? stringTable[60] : stringTable[86]));
        // Sets a fixed 747 by 439 size and then centers it; on a 1920 by 1080 screen x is (1920 -
        // 747) / 2 = 586 and y is (1080 - 439) / 2 = 320.
        this.setBounds(100, 100, 747, 439);
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        int x = (screen.width - this.getWidth()) / 2;
        int y = (screen.height - this.getHeight()) / 2;
        this.setLocation(x, y);
        this.getContentPane().setLayout(new BorderLayout());

        this.contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        this.getContentPane().add(this.contentPanel, BorderLayout.CENTER);
        // Column and row constraints come from the string table; each build method below adds its
        // panel with its own constraint string.
        this.contentPanel.setLayout(new MigLayout("", stringTable[13], stringTable[64]));

        // our components will be added here
        this.buildInfoPanel();
        // Order matters: buildProjectRow creates projectCombo, and the later builders create the
        // fields, radios and buttons that updateButtons and applyLanguage read, so those must not
        // run until all four builders have finished.
        this.buildProjectRow();
        this.buildModePanel();
        this.buildButtons();

        this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        
        // Listeners and update methods return early while uiReady is false, so selections and
        // events fired during building do nothing; setting it here lets updateVisibility and
        // applyLanguage, which ends in updateButtons, compute the first real state.
        this.uiReady = true;
        this.updateVisibility();
        this.applyLanguage();
        
        // Runs after uiReady is set, so if this selection fires the selector's listener it
        // switches the locale and reapplies the texts.
        this.languageSelector.selectByCode(this.languageCode);
        // display dialog
        this.setVisible(true);
        // Because the dialog is modal, setVisible(true) blocks until it is hidden by OK, Cancel or
        // Escape; this check and the Workspace call run only after that.
        if (AppContext.getInstance().getMainWindow() != null) {
            return;
        }
        // Reached only when there is no main window, and then sets Workspace enabled to the
        // inverse of the flag read at the start of the constructor.
        Workspace.setEnabled(!dormantEnabled);
    }

    /**
     * constructor for discovering new project
     */
    public ProjectDialog(AppConfig settings, RecordStore store) {
        // Delegates with a null project, so allowEdit is true and the location label starts from
        // the active camera or the stored sessions.
        this(settings, store, null);
    }

    /**
     * Builds the information panel.
     */
    private void buildInfoPanel() {
        // Shows the application icon, the edition text in versionLabel and the build version and
        // timestamp in nameLabel; applyLanguage later replaces the edition text and nameLabel's
        // tooltip.
        JPanel panel = new JPanel();
        this.contentPanel.add(panel, stringTable[30]);
        panel.setLayout(new MigLayout(Messages2.getString(stringTable[75]), stringTable[92], stringTable[111]));

        JLabel applicationName = new JLabel("");
        applicationName.setHorizontalAlignment(JLabel.CENTER);
        applicationName.setIcon(ResourceLocator.getIcon(true));
        panel.add(applicationName, stringTable[79]);

        this.versionLabel = new JLabel("");
        this.versionLabel.setFont(new Font(fontFamily, Font.ITALIC, 9));
        this.versionLabel.setHorizontalAlignment(JLabel.LEFT);
        panel.add(this.versionLabel, stringTable[48]);

        this.nameLabel = new JLabel("");
        // Built once from BuildInfo and not touched by applyLanguage, so only its tooltip follows
        // the language.
        this.nameLabel.setText(stringTable[84] + BuildInfo.getVersionText() + " " + BuildInfo.getBuildTimestamp() + " ");
        this.nameLabel.setToolTipText(Messages2.getString(stringTable[42]) + this.settings.getDetails());
        this.nameLabel.setFont(new Font(fontFamily, Font.ITALIC, 9));
        this.nameLabel.setHorizontalAlignment(JLabel.RIGHT);
        panel.add(this.nameLabel, stringTable[66]);
    }

    /**
     * Builds the project selection row.
     */
    private void buildProjectRow(){
        // Row with the project icon, the location label, a status icon, the project combo and the
        // browse and optional extra buttons; buildProjectCombo must run after projectRowPanel
        // exists because it adds the combo to it.
        this.projectRowPanel = new JPanel();
        this.contentPanel.add(this.projectRowPanel, stringTable[97]);
        this.projectRowPanel.setLayout(new MigLayout("", stringTable[114], stringTable[105]));

        this.projectIconLabel = new JLabel("");
        this.projectRowPanel.add(this.projectIconLabel, stringTable[16]);
        this.projectIconLabel.addMouseListener(new ViewerState2(this) );
        this.projectIconLabel.setIcon(IconLoader.getIcon(stringTable[8], stringTable[46], 16 ));
        
        String proj = this.locationText;
        // The initial text prefixes the location computed by the constructor; setConfirmed later
        // replaces the whole text with locationText alone.
        this.pathLabel = new JLabel(stringTable[19] + proj);
        this.projectRowPanel.add(this.pathLabel, stringTable[106]);
        this.pathLabel.setAlignmentX(JLabel.RIGHT);
        this.pathLabel.setHorizontalTextPosition(JLabel.LEADING);
        this.pathLabel.setFont(new Font(fontFamily, Font.BOLD, 12));

        this.statusIcon = new JLabel("");
        this.projectRowPanel.add(this.statusIcon, stringTable[77]);
        this.statusIcon.setIcon(IconLoader.getIcon(stringTable[8], stringTable[78], 12 ));

        this.buildProjectCombo();
        this.helpButton = new JButton("", IconLoader.getIcon(stringTable[8], stringTable[0], 16));
        // The boolean returned by browseProjectFile is ignored here, so a cancelled choice leaves
        // the dialog unchanged.
        this.helpButton.addActionListener(event -> browseProjectFile());
        this.projectRowPanel.add(this.helpButton, stringTable[67]);
        this.helpButton.setEnabled(this.allowEdit);

        // The extra button exists only in advanced mode, which is why applyLanguage checks it for
        // null; it is placed on the row only when the MSCREATOR feature is on, though it is
        // created either way.
        if (this.advancedMode){
            this.extraButton = new JButton("", IconLoader.getIcon(stringTable[8], stringTable[87], 16));
            this.extraButton.addActionListener(event -> {
                // chooseExistingProject returns false both when the user cancels the chooser and
                // when the chosen file cannot be read as an AppInstall, so the error message
                // appears in both cases.
                boolean applied = this.chooseExistingProject();
                if (!applied){
                    this.showNameError();
                }
            });
            this.extraButton.setEnabled(this.allowEdit);

            if (Feature.MSCREATOR.isEnabled()) {
                this.projectRowPanel.add(this.extraButton, stringTable[1]);
            }
        }
    }

    /**
     * Logs the localized message and shows it in a modal error box owned by this dialog.
     */
    private void showNameError(){
        String message = Messages2.getString(stringTable[36]);
        Log.logger.error(message);

        JOptionPane.showMessageDialog(this, message, stringTable[98], JOptionPane.ERROR_MESSAGE );
    }

    /**
     * Builds the mode selection panel.
     */
    private void buildModePanel() {
        // Holds the name row, the language selector, the new-project and existing-project panels,
        // and the defaultPathLabel status icon that validateName updates.
        JPanel region = new JPanel();
        region.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        this.contentPanel.add(region, stringTable[6]);
        region.setLayout(new MigLayout("", stringTable[81], stringTable[90]));

        // These run first so the name field and language selector are added to region before the
        // mode panels, which fixes their order in the layout.
        this.buildNamePanel(region);
        this.buildChooserPanel(region);
        
        this.newProjectPanel = new JPanel();
        region.add(this.newProjectPanel, stringTable[44]);
        this.newProjectPanel.setLayout(new MigLayout(stringTable[38], stringTable[107], stringTable[33]));

        this.newProjectRadio = new JRadioButton(Messages2.getString(stringTable[26]));
        this.newProjectPanel.add(this.newProjectRadio, stringTable[62]);
        // Both radios share modeGroup, so selecting one deselects the other; updateControls then
        // enables only the selected mode's field and status label.
        this.modeGroup.add(this.newProjectRadio);
        // Enables the name-location field for new-project mode and re-validates with pathState
        // true, which re-enables both radios even if an earlier updateButtons pass had disabled
        // them.
        this.newProjectRadio.addActionListener(event -> {
            this.nameLocationField.setEnabled(this.newProjectRadio.isSelected());
            this.updateControls(true);
        });
        this.newProjectRadio.setFont(new Font(fontFamily, Font.ITALIC, 11));

        this.newProjectRadio.setVerticalAlignment(SwingConstants.TOP);
        // This text replaces the one passed to the constructor above, and applyLanguage replaces
        // it again.
        this.newProjectRadio.setText(Messages2.getString(stringTable[27]));
        
        this.nameStatusLabel = new JLabel("");
        this.newProjectPanel.add(this.nameStatusLabel, stringTable[63]);
        this.nameStatusLabel.setIcon(IconLoader.getIcon(stringTable[8], stringTable[78], 12 ));

        this.nameLocationField = new JTextField("");
        // Display-only field: styleField makes it read-only and borderless, and refreshPathFields
        // fills it with the resolved project directory.
        this.styleField(this.nameLocationField, stringTable[55] );
        this.newProjectPanel.add(this.nameLocationField, stringTable[95]);

        this.existingProjectPanel = new JPanel();
        region.add(this.existingProjectPanel, stringTable[50]);
        this.existingProjectPanel.setLayout(new MigLayout(stringTable[58], stringTable[3], stringTable[4]));

        this.existingProjectRadio = new JRadioButton(Messages2.getString(stringTable[49]));
        this.existingProjectPanel.add(this.existingProjectRadio, stringTable[91]);
        this.existingProjectRadio.addActionListener(event -> {
            this.pathField.setEnabled( this.existingProjectRadio.isSelected());
            this.updateControls(true);
        });
        // Existing-project mode is the starting selection; updateVisibility and loadProjectAt may
        // switch to new-project mode.
        this.existingProjectRadio.setSelected(true);
        this.modeGroup.add(this.existingProjectRadio);

        this.existingProjectRadio.setFont(new Font(fontFamily, Font.ITALIC, 11));
        this.existingProjectRadio.setVerticalAlignment(SwingConstants.TOP);

        this.pathStatusLabel = new JLabel("");
        this.pathStatusLabel.setIcon(IconLoader.getIcon(stringTable[8], stringTable[78], 12 ));
        this.existingProjectPanel.add(this.pathStatusLabel, stringTable[63]);
        
        this.pathField = new JTextField("");
        // Shows the resolved default or chosen location written by refreshPathFields.
        this.styleField(this.pathField, stringTable[76] );
        this.existingProjectPanel.add(this.pathField, stringTable[31]);

        this.browseButton = new JButton("");
        this.browseButton.setIcon(IconLoader.getIcon(stringTable[8], stringTable[39], 16 ));
        this.existingProjectPanel.add(this.browseButton, stringTable[113]);
        this.browseButton.setToolTipText(Messages2.getString(stringTable[102] ));
        // Opens a directory-only chooser starting at the path field's text.
        this.browseButton.addActionListener( event -> chooseFolder());

        this.defaultPathLabel = new JLabel("");
        this.defaultPathLabel.setIcon(IconLoader.getIcon(stringTable[8], stringTable[78], 12 ));
        region.add(this.defaultPathLabel, stringTable[82]);
    }

    /**
     * On approval the absolute path becomes chosenPath, so getDefaultPath and the path field now
     * reflect it, and the controls are re-validated; cancelling or closing the chooser leaves
     * everything as it was.
     */
    private void chooseFolder(){
        String pathText = this.pathField.getText();
        File start = new File(pathText);
        JFileChooser chooser = new CustomFileChooser( start );
        chooser.setDialogTitle(Messages2.getString(stringTable[116]));
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        // With the accept-all filter removed and directories-only mode, only folders can be
        // chosen.
        chooser.setAcceptAllFileFilterUsed(false);

        int status = chooser.showOpenDialog(this);
        File chosenFile = null;
        if (status == JFileChooser.APPROVE_OPTION) {
            chosenFile = chooser.getSelectedFile();
        }
        if (chosenFile == null){
            return;
        }

        this.chosenPath = chosenFile.getAbsolutePath();
        this.refreshPathFields();
        this.updateControls(true);
    }

    /**
     * Builds the name entry region.
     */
    private void buildNamePanel(JPanel north) {
        // Its text is rewritten by validateName with the sanitized name, and its key listener
        // receives this dialog.
        this.nameField = new JTextField("");
        this.nameField.setHorizontalAlignment(SwingConstants.CENTER);
        
        boolean dormantEnabled = Workspace.isDormantEnabled();
        this.nameField.setToolTipText(Messages2.getString(stringTable[29]));
        
        this.nameField.addKeyListener(new NameKeyListener(this));

        this.nameFieldLabel = new JLabel(Messages2.getString(stringTable[71]));
        this.nameFieldLabel.setFont(new Font(stringTable[28], Font.BOLD, 12));
        north.add(this.nameFieldLabel, stringTable[23]);

        // set project name component
        String projectName = projectStore.getKey();
        // The stored key from projectStore wins; the configured default name is only a fallback
        // for a null or empty key, and is kept only when the Workspace.isDormantEnabled() flag is
        // true, otherwise the field gets the stored key unchanged.
        String preferredName = this.settings.getDefaultName();
        // if no name is stored use the default name
        if (CollectionUtil.isNullOrEmpty(projectName)){
            this.nameField.setText(preferredName);
            if (!dormantEnabled) {
                this.nameField.setText(projectName);
            }
        } else {
            this.nameField.setText(projectName);
        }

        this.nameField.setFont(new Font(fontFamily, Font.BOLD, 14));
        this.nameField.setColumns(10);
        north.add(this.nameField, stringTable[35]);
    }

    private void buildChooserPanel(JPanel north) {
        // The listener stores the selected code in currentLanguage, sets it as the locale of
        // Messages2 and SettingsRegistry, and relabels the dialog at once; acceptAndClose later
        // persists currentLanguage through AppConfig.setLanguage.
        this.languageSelector = new LanguageComboBox();
        this.languageSelector.setVisible(true);
        this.languageSelector.addActionListener(event -> {
            // Ignored until the constructor sets uiReady, so selection changes during building do
            // not switch locales.
            if (this.uiReady) {
                this.currentLanguage = this.languageSelector.getSelectedCode();
                Locale locale = new Locale(this.currentLanguage);
                Messages2.setLocale(locale);
                SettingsRegistry.setLocale(locale);
                this.applyLanguage();
            }
        });
        north.add(this.languageSelector, stringTable[45]);
    }

    /**
     * Turns a text field into a label-like display: not editable, no border, transparent
     * background. The toolTip argument is a message key, resolved through Messages2.
     */
    private void styleField(JTextField label, String toolTip ){
        label.setEditable(false);
        label.setBorder(null);
        label.setBackground(null);
        label.setOpaque(false);
        label.setFont(new Font(fontFamily, Font.PLAIN, 11));
        label.setColumns(10);
        label.setToolTipText(Messages2.getString(toolTip));
    }

    /**
     * Constructs the action buttons.
     */
    private void buildButtons() {
        // Cancel and OK sit centered in a row at the bottom of the content pane.
        JPanel buttons = new JPanel();
        buttons.setLayout(new FlowLayout(FlowLayout.CENTER));
        this.getContentPane().add(buttons, BorderLayout.SOUTH);

        String cancelText = Messages2.getString(stringTable[110]);
        this.cancelButton = new JButton(cancelText, IconLoader.getIcon(stringTable[8], stringTable[115], 12 ));

        // Cancel clears projectName and project and sets confirmed false before disposing, so a
        // caller reading the results after the constructor returns sees none.
        this.cancelButton.addActionListener(event -> {
            projectName = "";
            project = null;
            confirmed = false;
            setVisible(false);
            dispose();
        });
        this.cancelButton.setFont(new Font(fontFamily, Font.PLAIN, 14));
        this.cancelButton.setActionCommand(stringTable[57]);
        buttons.add(this.cancelButton);

        // The OK label depends on advancedMode here; applyLanguage and validateLocation later set
        // their own text.
        String okText = this.advancedMode
                ? Messages2.getString(stringTable[117])
                : Messages2.getString(stringTable[32]);
        this.okButton =  new JButton(okText, IconLoader.getIcon(stringTable[8], stringTable[78], 12 ));
        this.okButton.addActionListener(event -> acceptAndClose());
        this.okButton.setFont(new Font(fontFamily, Font.BOLD, 14));
        // OK starts disabled; only updateControls and updateButtons enable it after the name and
        // location have been checked.
        this.okButton.setEnabled(false);
        this.okButton.setActionCommand(stringTable[20]);
        buttons.add(this.okButton);
        // As the default button, OK is triggered by Enter while it is enabled.
        this.getRootPane().setDefaultButton(this.okButton);
    }

    /**
     * The combo is editable and enabled only when allowEdit is true; with editing off, it holds
     * just the entry for the given project.
     */
    private void buildProjectCombo(){
        this.projectCombo = new JComboBox<>();
        this.projectCombo.setEditable(this.allowEdit);
        this.projectCombo.setEnabled(this.allowEdit);
        this.projectRowPanel.add(this.projectCombo, stringTable[93]);

        this.populateProjects();
    }

    /**
     * Loads the combo with the recent projects.
     */
    private void populateProjects() {
        // The local flag here is read from Workspace.isDisabled(); it decides whether the
        // project's own entry is appended after the sessions.
        boolean dormantEnabled = Workspace.isDisabled();

        Vector<ProjectInfo> itemList = new Vector<>();
        boolean addSelected = !this.allowEdit;
        if (this.allowEdit) {
            // In editable mode the combo gets a plain renderer, a ProjectComboEditor, and a
            // listener that reruns updateButtons on each selection; ComponentResizeListener2 is
            // attached to the row and to the combo with openPathText as its DropHandler2 callback.
            this.projectCombo.setRenderer(new BasicComboBoxRenderer());
            this.projectCombo.setEditor(new ProjectComboEditor());
            this.projectCombo.addActionListener(event -> updateButtons());
            new ComponentResizeListener2(this.projectRowPanel, (DropHandler2) this::openPathText);
            new ComponentResizeListener2(this.projectCombo, (DropHandler2) this::openPathText);

            List<ProjectInfo> sessions = this.projectStore.sortedEntries();
            if (sessions != null) {
                // Session entries are added in sorted order; when the flag is true the first one
                // is taken before the loop, which then adds the rest.
                Iterator<ProjectInfo> iterator = sessions.iterator();
                if (dormantEnabled) {
                    itemList.add(iterator.next());
                }
                while (iterator.hasNext()) {
                    itemList.add(iterator.next());
                }
                // addSelected becomes the flag only for a non-null session list; for a null list
                // it keeps its starting value, false in editable mode.
                addSelected = dormantEnabled;
            }
        }
        // Appends the store's entry for the current project, created if missing, unless
        // getOrCreateEntry returns null.
        if (addSelected) {
            ProjectInfo selected = this.projectStore.getOrCreateEntry(this.settings, this.project);
            if (selected != null) {
                itemList.add(selected);
            }
        }

        DefaultComboBoxModel model = new DefaultComboBoxModel<>(itemList);
        this.projectCombo.setModel(model);
        // In editable mode this selection fires updateButtons, which returns at once because
        // uiReady is still false during construction.
        if (!itemList.isEmpty()) {
            this.projectCombo.setSelectedIndex(0);
        }
    }

    /**
     * Callback for ComponentResizeListener2: ignores null or empty text and otherwise loads the
     * project at that path.
     */
    private void openPathText(String pathText) {
        if (CollectionUtil.isNullOrEmpty(pathText)) {
            return;
        }

        Path dir = Paths.get(pathText);
        this.loadProjectAt(dir);
    }

    /**
     * Opens the project at dir and moves its store entry to the top of the combo. isNew is true
     * when the lookup with the default settings returns null; otherwise the entry's note becomes
     * chosenPath and its active flag picks the mode radio. Example: an entry saved with active
     * true and note D gives new-project mode and getPathText returning D.
     */
    private void loadProjectAt(Path dir) {
        this.project = AppInstall.open(dir, false);
        boolean isNew = this.projectStore.getOrCreateEntry(this.settings.getDefaults(), this.project) == null;

        ProjectInfo selected = this.projectStore.getOrCreateEntry(this.settings, this.project);
        // The entry's directory is updated from the freshly opened project before it is placed in
        // the combo.
        selected.setDirectory(this.project.getPath());
        if (!isNew) {
            this.chosenPath = selected.getNote();
            this.newProjectRadio.setSelected(selected.isActive());
            this.existingProjectRadio.setSelected(!selected.isActive());
        }
        
        // uiReady is cleared around the remove and insert so that selection events they fire reach
        // updateButtons while it returns early; the finally restores it even if the model throws.
        this.uiReady = false;
        try {
            this.projectCombo.removeItem(selected);
            this.projectCombo.insertItemAt(selected, 0);
        } finally {
            this.uiReady = true;
        }
        // This selection runs with uiReady true, so in editable mode the combo listener acts on
        // it.
        this.projectCombo.setSelectedIndex(0);
    }

    /**
     * Lets the user pick one project file starting at the current path. Returns false if nothing
     * is chosen or if ObjectLoader cannot read the file as an AppInstall; otherwise the project
     * file is located with Workspace.findProjectFile and opened, and true is returned even when
     * that lookup yields null.
     */
    private boolean chooseExistingProject(){
        Path parent = this.currentPath();
        File current = parent.toFile();
        Messages title = new Messages(stringTable[51]);
        File projectFile = DialogContext.chooseFile(Context.OPEN_ONE, current, title);
        if (projectFile == null) {
            return false;
        }

        if (ObjectLoader.read(projectFile.toPath(), AppInstall.class, AppInstall.baseDir) == null) {
            return false;
        }

        File folder = Workspace.findProjectFile(projectFile, false);
        this.openProjectFolder(folder);
        return true;
    }

    /**
     * Loads the selected project.
     *
     * @param folder the project file to open
     */
    private void openProjectFolder(File folder){
        // A null folder, such as one not found by Workspace.findProjectFile, leaves the dialog
        // unchanged.
        if (folder == null){
            return;
        }
        // Opened with the true flag first; loadProjectAt then reopens the parent directory with
        // false and replaces this.project, and ensureStore is called on that replacement.
        this.project = AppInstall.open(folder.toPath(), true);

        Path parent = folder.toPath().getParent();
        // Puts the parent directory's text in the combo editor so currentPath resolves to the same
        // folder afterwards.
        this.projectCombo.getEditor().setItem(parent.toString());
        this.loadProjectAt(parent);

        this.project.ensureStore();

        // Rewrites both path display fields now that project and possibly chosenPath have changed.
        this.refreshPathFields();
    }

    /**
     * Shows a chooser with one extension filter, starting at the current path. A returned
     * directory is first searched for its project file; either way the result goes to
     * openProjectFolder. Returns false only when the chooser is not approved.
     */
    private boolean browseProjectFile(){
        Path parent = this.currentPath();
        List<ExtensionFilter> extensions = new ArrayList<>();
        extensions.add(new ExtensionFilter(Messages2.getString(stringTable[108]), stringTable[59]));

        Result choice = DialogContext.showChooser(Context.OPEN_ONE, parent.toFile(), "", extensions, null, new Messages(stringTable[65]));
        if (!choice.isApproved()) {
            return false;
        }

        File folder = choice.getFile();

        if (folder.isDirectory()) {
            folder = Workspace.findProjectFile(folder, false);
        }

        this.openProjectFolder(folder);
        return true;
    }

    /**
     * True only for a non-empty path naming an existing directory in which
     * Workspace.findProjectFile finds a file that exists; each other case returns false early.
     */
    private boolean isProjectFolder(Path dir) {
        if (CollectionUtil.isEmpty(dir)) {
            return false;
        }
        File folder = dir.toFile();
        if (!folder.isDirectory()) {
            return false;
        }

        File projectFile = Workspace.findProjectFile(folder, false);
        if (projectFile == null) {
            return false;
        }
        if (!projectFile.exists()) {
            return false;
        }

        return true;
    }

    /**
     * Loads the project for the current combo path if that path is a project folder, ensures its
     * store and refreshes the path fields. The result is the confirmed state that updateButtons
     * passes to setConfirmed.
     */
    private boolean openCurrentPath() {
        Path dir = this.currentPath();

        if (!this.isProjectFolder(dir)) {
            return false;
        }

        this.loadProjectAt(dir);
        this.project.ensureStore();
        this.refreshPathFields();
        return true;
    }

    /**
     * Prefers the combo editor's text, such as a typed path, and falls back to the selected
     * entry's directory when that text gives an empty path; with neither it returns FileUtil.EMPTY
     * rather than null.
     */
    private @NonNull Path currentPath() {
        Path current = FileUtil.EMPTY;
        ProjectInfo selected = this.selectedProject();
        String textItem = this.projectCombo.getEditor().getItem().toString();
        Path textPath = Paths.get(textItem);
        if (!CollectionUtil.isEmpty(textPath)) {
            current = textPath;
        } else if (selected != null) {
            current = selected.getDirectory();
        }
        return current;
    }

    /**
     * An editable combo can hold a typed value that is not a ProjectInfo; that case yields null,
     * as does an empty combo.
     */
    private ProjectInfo selectedProject(){
        ProjectInfo selected = null;
        Object combo = this.projectCombo.getSelectedItem();
        if (combo instanceof ProjectInfo) {
            selected = (ProjectInfo) combo;
        }
        return selected;
    }

    /**
     * Reports if the edit is complete.
     *
     * @param confirmed true for a valid state.
     */
    private void setConfirmed(boolean confirmed){
        boolean dormantEnabled = Workspace.isDormantEnabled();
        Color textColor = null;
        String tooltip = null;

        // A confirmed state shows the project's group and name in black with the project icon
        // visible. The next block replaces all of that with a red message and hides the icon when
        // the state is not confirmed, and also when the Workspace.isDormantEnabled() flag is false
        // even if it is confirmed.
        if (confirmed){
            tooltip = Messages2.getString(stringTable[109]);
            textColor = Color.BLACK;
            this.statusIcon.setIcon(IconLoader.getIcon(stringTable[8], stringTable[78], 12));
            String group = this.project.getGroup();
            String proj = this.project.getName();
            this.locationText = group + stringTable[80] + proj;
            this.projectIconLabel.setVisible(true);
            this.projectIconLabel.setToolTipText(Tooltips.describe(this.project));
        }
        if (!confirmed || !dormantEnabled) {
            tooltip = Messages2.getString(stringTable[43]);
            textColor = Color.RED;
            this.statusIcon.setIcon(IconLoader.getIcon(stringTable[8], stringTable[69], 12));
            this.locationText = Messages2.getString(stringTable[94]);
            this.projectIconLabel.setVisible(false);
        }
        
        // The chosen tooltip and color are applied to the status icon, the location label and the
        // combo together.
        this.statusIcon.setToolTipText(tooltip);
        this.pathLabel.setForeground(textColor);
        this.pathLabel.setText(locationText);
        this.pathLabel.setToolTipText(tooltip);
        this.projectCombo.setForeground(textColor);
        this.projectCombo.setToolTipText(tooltip);
    }

    /**
     * Applies the lock settings: the name field is read-only when the name is locked, new-project
     * mode is selected when the settings say the project is stored in it, and mode panels are
     * hidden when the mode is locked. In stored mode the existing-project panel is affected, and
     * the new-project panel too unless the flag is true.
     */
    private void updateVisibility(){
        boolean dormantEnabled = Workspace.isDormantEnabled();
        if (!this.uiReady){
            return;
        }

        this.nameField.setEditable(!this.settings.isNameLocked());
        boolean mode = this.settings.isStoredInProject(this.project);
        // Setting false on a radio in a ButtonGroup does not deselect it, so this can switch into
        // new-project mode but not out of it.
        this.newProjectRadio.setSelected(mode);
        if (mode) {
            this.existingProjectPanel.setVisible( !this.settings.isModeLocked() );
            if (dormantEnabled) {
                return;
            }
        }
        this.newProjectPanel.setVisible( !this.settings.isModeLocked() );
    }

    /**
     * Full re-check run on combo selections and at the end of applyLanguage: it enables the mode
     * fields, reloads the project from the current path, shows the confirmed state, then validates
     * name and location. The name check follows openCurrentPath because it looks up this.project
     * in RecordStore2, and OK is enabled only when all three checks pass.
     */
    private void updateButtons(){
        if (!this.uiReady){
            return;
        }

        this.nameLocationField.setEnabled(this.newProjectRadio.isSelected() );
        this.pathField.setEnabled(this.existingProjectRadio.isSelected() );
        this.browseButton.setEnabled(this.existingProjectRadio.isSelected() );

        boolean confirmed = this.openCurrentPath();
        this.setConfirmed(confirmed);

        this.refreshPathFields();

        boolean validName = this.validateName();
        boolean validLocation =  this.updateControls(confirmed && validName);
        this.okButton.setEnabled(confirmed && validName && validLocation);
    }

    /**
     * Lighter check without reloading the project: the name must be valid and the current path
     * must be a project folder. Package-private, so other classes in the package can call it.
     */
    final void refresh(){
        boolean validName = this.validateName();
        boolean valid = validName && this.isProjectFolder(this.currentPath());
        this.updateControls(valid);
    }

    /**
     * Enables the controls for the selected mode and validates its target folder. With pathState
     * false, or when the Workspace.isDisabled() flag is true, control reaches the final block,
     * which disables both modes and OK and returns false. Example: pathState true, new-project
     * mode, flag false: nameStatusLabel is shown, the project directory is checked, and that
     * result sets OK and is returned.
     */
    private boolean updateControls(boolean pathState) {
        boolean dormantEnabled = Workspace.isDisabled();
        if (!this.uiReady) {
            return false;
        }

        this.nameLocationField.setEnabled( this.newProjectRadio.isSelected());
        this.pathField.setEnabled( this.existingProjectRadio.isSelected());
        this.browseButton.setEnabled( this.existingProjectRadio.isSelected());

        if (pathState) {
            this.newProjectRadio.setEnabled(true);
            this.existingProjectRadio.setEnabled(true);
            boolean showFolderLabel = this.newProjectRadio.isSelected();
            this.nameStatusLabel.setVisible( showFolderLabel);
            this.pathStatusLabel.setVisible( !showFolderLabel);

            // Passing true when existing-project mode is selected disables the new-project
            // controls; passing false disables the existing-project ones.
            this.updateSubControls( !showFolderLabel);

            if (showFolderLabel) {
                boolean okEnable = this.validateLocation( showFolderLabel, this.nameStatusLabel);
                if (!dormantEnabled) {
                    this.okButton.setEnabled(okEnable);
                    return okEnable;
                }
            }

            boolean altEnable = this.validateLocation( showFolderLabel, this.pathStatusLabel);
            if (!dormantEnabled) {
                this.okButton.setEnabled(altEnable);
                return altEnable;
            }
        }

        this.newProjectRadio.setEnabled(false);
        this.nameLocationField.setEnabled(false);
        this.nameStatusLabel.setVisible( false );
        this.existingProjectRadio.setEnabled(false);
        this.pathField.setEnabled(false);
        this.browseButton.setEnabled(false);
        this.pathStatusLabel.setVisible( false );
        this.okButton.setEnabled( false );
        return false;
    }

    /**
     * With disabled true (existing-project mode) it turns off the name-location field and its
     * status label, and returns when the flag is false; otherwise it turns off the path field, the
     * browse button and the path status label.
     */
    private void updateSubControls(boolean disabled) {
        boolean dormantEnabled = Workspace.isDisabled();
        if (disabled) {
            this.nameLocationField.setEnabled(false);
            this.nameStatusLabel.setVisible(false);
            if (!dormantEnabled) {
                return;
            }
        }

        this.pathField.setEnabled(false);
        this.browseButton.setEnabled(false);
        this.pathStatusLabel.setVisible(false);
    }

    /**
     * Checks the folder for one mode: the project directory when nameField is true, else the
     * default path. An existing folder is valid only if writable; a missing folder counts as valid
     * because acceptAndClose creates it with mkdirs. When the flag is true the second branch also
     * runs and makes state true. Example: an existing read-only folder gives exists true and
     * canWrite false, so the label gets the error icon and false is returned.
     */
    private boolean validateLocation(boolean nameField, JLabel targetLabel) {
        boolean dormantEnabled = Workspace.isDisabled();
        boolean state = false;

        File path;
        if (nameField) {
            Path dir = this.getProjectDirectory();
            path = dir.toFile();
        } else {
            path = this.getDefaultPath().toFile();
        }

        if (path != null) {
            // The OK text and icon are rewritten on each check, replacing what applyLanguage set.
            this.okButton.setText(this.advancedMode
                    ? Messages2.getString(stringTable[88])
                    : Messages2.getString(stringTable[74]));
            boolean exists = path.exists();
            if (exists) {
                targetLabel.setIcon(IconLoader.getIcon(stringTable[103], stringTable[52], 12));
                targetLabel.setToolTipText(Messages2.getString(stringTable[7] ));
                this.okButton.setIcon(IconLoader.getIcon(stringTable[8], stringTable[78], 12 ));
                state = path.canWrite();
            }
            if (!exists || dormantEnabled) {
                targetLabel.setIcon(IconLoader.getIcon(stringTable[8], stringTable[11], 12 ));
                targetLabel.setToolTipText(Messages2.getString(stringTable[21] ));
                this.okButton.setIcon(IconLoader.getIcon(stringTable[8], stringTable[61], 12 ));
                state = true;
            }
        }

        if (!state) {
            targetLabel.setIcon(IconLoader.getIcon(stringTable[8], stringTable[15], 12 ));
            targetLabel.setToolTipText(Messages2.getString(stringTable[100] ));
        }
        
        return state;
    }

    /**
     * Validates the current project name.
     *
     * @return true if the name is valid, false otherwise.
     */
    private boolean validateName(){
        // Returns false only for a blank name, and only when the flag is false; otherwise the name
        // is sanitized and saved. Because the sanitized name is written back into nameField,
        // characters removed by AppContext.sanitizeName disappear from the field. The default-path
        // icon then shows whether the project is registered for the configured owner and group.
        boolean dormantEnabled = Workspace.isDisabled();
        String name = this.nameField.getText();
        if (name.trim().equals( "" )) {
            this.defaultPathLabel.setIcon(IconLoader.getIcon(stringTable[8], stringTable[69], 12)); 
            this.defaultPathLabel.setToolTipText(Messages2.getString(stringTable[101] ));
            if (!dormantEnabled) {
                return false;
            }
        }

        name = AppContext.sanitizeName(name);
        this.projectName = name;
        // The sanitized name goes into settings on each check, before OK; Cancel does not revert
        // this call.
        this.settings.setProjectName(this.projectName);
        this.nameField.setText(this.projectName);

        if ((this.project != null) && RecordStore2.isRegistered(this.settings.getOwnerId(), this.settings.getGroupId(), this.project)) {
            this.defaultPathLabel.setIcon(IconLoader.getIcon(stringTable[8], stringTable[78], 12 )); 
            this.defaultPathLabel.setToolTipText(Messages2.getString(stringTable[5]) +  this.projectName + Messages2.getString(stringTable[118]));
            if (!dormantEnabled) {
                this.refreshPathFields();
                return true;
            }
        }
        
        this.defaultPathLabel.setIcon(IconLoader.getIcon(stringTable[8], stringTable[61], 12 ));
        this.defaultPathLabel.setToolTipText(Messages2.getString(stringTable[56]) +  this.projectName + Messages2.getString(stringTable[89]));
        this.refreshPathFields();
        return true;
    }

    /**
     * Keeps the two read-only fields in step with project and chosenPath: the existing-project
     * field shows getDefaultPath and the new-project field shows getProjectDirectory.
     */
    private void refreshPathFields(){
        this.pathField.setText(this.getDefaultPath().toString());
        this.nameLocationField.setText(this.getProjectDirectory().toString());
    }

    /**
     * Resolves the opened project's own path through settings.resolvePath; returns FileUtil.EMPTY
     * when there is no project and the Workspace.isDisabled() flag is false.
     */
    private Path getProjectDirectory() {
        boolean dormantEnabled = Workspace.isDisabled();
        if (this.project == null && !dormantEnabled) {
            return FileUtil.EMPTY;
        }

        Path loc = Paths.get(this.project.getPath());
        return this.settings.resolvePath(this.project, false , loc.toString());
    }

    /**
     * The location for existing-project mode: chosenPath or the configured default location,
     * resolved against the current project by settings.resolvePath.
     */
    private Path getDefaultPath(){
        String text = this.getPathText();
        return this.settings.resolvePath(this.project, false, text);
    }

    /**
     * Returns chosenPath when non-empty, otherwise the configured default location.
     */
    private String getPathText() {
        if (!CollectionUtil.isNullOrEmpty(this.chosenPath)) {
            return this.chosenPath;
        }
        return this.settings.getDefaultLocation();
    }

    /**
     * Applies the current language to the dialog texts.
     */
    private void applyLanguage() {
        boolean dormantEnabled = Workspace.isDormantEnabled();
        // Takes the code from the Messages locale and falls back to a fixed table entry when the
        // locale has no language; currentLanguage is reset to it, so acceptAndClose persists the
        // language shown.
        this.languageCode = Messages.getLocale().getLanguage();
        if (this.languageCode.equals("")) {
            this.languageCode = stringTable[112];
        }
        this.currentLanguage = this.languageCode;
        this.setTitle(Messages2.getString(this.advancedMode ? stringTable[68] : stringTable[72]));

        // The edition text is a format pattern: the license level's message fills it when an
        // edition is set, and a fixed key's message is used when there is none or when the flag is
        // false.
        String editionText = Messages2.getString(stringTable[96]);
        Edition edition = this.settings.getEdition();
        if (edition != null) {
            LicenseLevel level = edition.getLevel();
            editionText = String.format(editionText, Messages.format(level.getMessageKey(), new Object[0]) + " ");
        }
        if (edition == null || !dormantEnabled) {
            editionText = String.format(editionText, Messages.format(stringTable[2], new Object[0]) + " ");
        }

        this.versionLabel.setText(editionText);
        this.nameLabel.setToolTipText(Messages2.getString(stringTable[104]) + this.settings.getDetails());
        this.helpButton.setToolTipText(Messages2.getString(stringTable[85]));
        // extraButton is null outside advanced mode.
        if (this.extraButton != null) {
            this.extraButton.setToolTipText(Messages2.getString(stringTable[47]));
        }

        this.nameField.setToolTipText(Messages2.getString(stringTable[10]));
        this.nameFieldLabel.setText(Messages2.getString(stringTable[41]));
        this.nameLocationField.setToolTipText(Messages2.getString(stringTable[70]));
        this.browseButton.setToolTipText(Messages2.getString(stringTable[53]));
        this.pathField.setToolTipText(Messages2.getString(stringTable[12]));
        this.cancelButton.setText(Messages2.getString(stringTable[18]));
        this.okButton.setText(Messages2.getString(stringTable[99]));
        this.newProjectRadio.setText(Messages2.getString(stringTable[17]));
        this.existingProjectRadio.setText(Messages2.getString(stringTable[22]));
        // Runs last so states, colors and the OK text and icon set by validateLocation reflect the
        // new language and current paths; this may override the OK text set just above.
        this.updateButtons();
    }

    /**
     * Stores the chosen settings and closes the dialog.
     */
    private void acceptAndClose() {
        boolean dormantEnabled = Workspace.isDormantEnabled();
        try {
            // Only a non-empty language code is persisted; the settings are then applied before
            // the name and store key are written.
            if (!CollectionUtil.isNullOrEmpty(this.currentLanguage)) {
                AppConfig.setLanguage(this.currentLanguage);
            }
            this.settings.apply();
            this.projectName = this.nameField.getText().trim();
            this.projectStore.setKey(this.projectName);
            // New-project mode stores into the project directory, existing-project mode into the
            // default or chosen path.
            Path target = this.newProjectRadio.isSelected() ? this.getProjectDirectory() : this.getDefaultPath();
            File folder = target.toFile();

            boolean checkContents = true;
            // A missing folder is created; its content check is then skipped unless the
            // Workspace.isDormantEnabled() flag is false.
            if (!folder.exists()) {
                folder.mkdirs();
                checkContents = !dormantEnabled;
            }
            // ask before using a folder that already has content
            if (checkContents && folder.list().length > 0 && this.settings.warnOnNonEmptyFolder()) {
                // Choosing Cancel empties target, which skips the save block, so the dialog stays
                // open for another choice; OK, or closing the confirm box, which returns
                // CLOSED_OPTION, continues with this folder.
                String message = Messages2.getString(stringTable[34]) + "\n" + target + "\n" + Messages2.getString(stringTable[83]);
                System.out.println(message);
                if (JOptionPane.showConfirmDialog(this, message, Messages2.getString(stringTable[37]), JOptionPane.OK_CANCEL_OPTION) == JOptionPane.CANCEL_OPTION) {
                    target = FileUtil.EMPTY;
                }
            }

            // Saves the location and mode on the project's store entry. In new-project mode the
            // storage path is first set to the project-path setting and then overwritten by the
            // location text when the flag is false; in existing-project mode the location text
            // becomes the storage path and the entry's note, which loadProjectAt later restores as
            // chosenPath.
            if (!CollectionUtil.isEmpty(target)) {
                this.projectStore.setKey(this.projectName);
                ProjectInfo selected = this.projectStore.getOrCreateEntry(this.settings, this.project);
                selected.setLocation(target);
                selected.setActive(this.newProjectRadio.isSelected());
                boolean storeLocation = true;
                if (this.newProjectRadio.isSelected()) {
                    this.settings.setStoragePath(PathSetting.PROJECT_PATH.getValue());
                    storeLocation = !dormantEnabled;
                }
                if (storeLocation) {
                    String location = this.getPathText();
                    this.settings.setStoragePath(location);
                    selected.setNote(location);
                }
                // confirmed is set only after the entry is saved; hiding the dialog then ends the
                // constructor's blocking setVisible call.
                this.confirmed = true;
                this.setVisible(false);
                this.dispose();
            }
        } catch (HeadlessException e) {
            // Without a display the confirm box cannot be shown; the dialog is hidden, the
            // exception is logged at debug level and the process exits with status -1.
            this.setVisible(false);
            Log.logger.debug(Log.describe(e));
            System.exit(-1);
        }
    }

    /**
     * Change notifications from ChangeListener3 are not acted on; the dialog updates only from its
     * own listeners.
     */
    @Override
    public void onModelChanged(ObjectTriple change) {}

    /**
     * Set once in the constructor from AppOptions.
     */
    private boolean advancedMode;
    /**
     * Language code last applied by applyLanguage.
     */
    private String languageCode = "";
    /**
     * Language chosen in the selector or applied by applyLanguage; public, and persisted by
     * acceptAndClose when non-empty.
     */
    public String currentLanguage = "";

    /**
     * Bound to Escape; unlike Cancel it only hides the dialog, leaving project, projectName and
     * confirmed as they were and not disposing it.
     */
    ActionListener cancelListener = (ActionEvent event) -> this.setVisible(false);
    
    /**
     * Makes the two mode radios mutually exclusive.
     */
    private final ButtonGroup modeGroup = new ButtonGroup();
    
    /**
     * Main panel in the center of the content pane; its layout is set in the constructor.
     */
    private final JPanel contentPanel = new JPanel();
    private JButton okButton;
    private JButton cancelButton;

    private JComboBox<ProjectInfo> projectCombo;
    /**
     * The name textField.
     */
    private JTextField nameField;
    /**
     * Read-only display of the resolved project directory for new-project mode.
     */
    private JTextField nameLocationField;
    /**
     * Read-only display of the resolved default or chosen location for existing-project mode.
     */
    private JTextField pathField;
    /**
     * The new project radio button.
     */
    private JRadioButton newProjectRadio;
    /**
     * The Existing project radio button.
     */
    private JRadioButton existingProjectRadio;

    private JLabel pathLabel;
    private JLabel statusIcon;
    /**
     * Status icon for the name check, set by validateName.
     */
    private JLabel defaultPathLabel;
    /**
     * Status icons for the two modes, set by validateLocation; updateControls shows only the one
     * for the selected mode.
     */
    private JLabel nameStatusLabel;
    private JLabel pathStatusLabel;
    private JLabel projectIconLabel;
    private JLabel nameLabel;
    private JLabel nameFieldLabel;
    private JButton browseButton;
    private LanguageComboBox languageSelector;
    private JPanel newProjectPanel;
    private JPanel existingProjectPanel;
    private JPanel projectRowPanel;
    private JLabel versionLabel;


    private JButton helpButton;
    private JButton extraButton;
    /**
     * Flag for display modes
     */
    private boolean allowEdit;
    /**
     * Public result flag: true only after acceptAndClose has saved the entry; Cancel resets it to
     * false.
     */
    public boolean confirmed = false;
    

    static {
        // Fills stringTable with 119 entries before any instance is built, then sets fontFamily
        // and iconDir from entries 24 and 8. The source text is cut into chunks: the first chunk
        // is 10 characters and each later chunk's length is the character that follows the
        // previous chunk. Each character is XORed with the stage's accumulator combined with one
        // of seven masks chosen by its offset modulo 7, and the interned result goes to the next
        // index.
        String[] table = new String[119];
        int index = 0;
        String source = "";
        int sourceLength = source.length();
        int chunkLimit = 10;
        int position = -1;
        nextChunk:
        while (true) {
            // If the source text is empty, every remaining slot is filled with an empty string and
            // the fields are assigned at once.
            if (source.isEmpty()) { java.util.Arrays.fill(table, index, table.length, ""); stringTable = table; fontFamily = ProjectDialog.stringTable[24]; iconDir = ProjectDialog.stringTable[8]; break; }
            int xorAccumulator = 83;
            position++;
            String chunk = source.substring(position, position + chunkLimit);
            int stage = -1;
            while (true) {
                char[] buffer = chunk.toCharArray();
                int limit = buffer.length;
                int offset = 0;
                // the first character is decoded before the length is checked
                do {
                    char signal = buffer[offset];
                    int xorMask;
                    switch (offset % 7) {
                        case 0 -> xorMask = 109;
                        case 1 -> xorMask = 53;
                        case 2 -> xorMask = 71;
                        case 3 -> xorMask = 40;
                        case 4 -> xorMask = 5;
                        case 5 -> xorMask = 88;
                        default -> xorMask = 86;
                    }
                    buffer[offset] = (char) (signal ^ (xorAccumulator ^ xorMask));
                    offset++;
                } while (offset < limit);
                String result = new String(buffer).intern();
                table[index++] = result;
                position += chunkLimit;
                // Stage -1 reads the first source; when it runs out, a second source is read with
                // accumulator 78 and stage 0, and the end of that source assigns the fields and
                // leaves both loops.
                if (stage == 0) {
                    if (position < sourceLength) {
                        chunkLimit = source.charAt(position);
                    } else {
                        stringTable = table;
                        // The qualified name ProjectDialog.stringTable is needed here: stringTable
                        // is declared after this block, and Java forbids reading a static field by
                        // its simple name before its declaration.
                        fontFamily = ProjectDialog.stringTable[24];
                        iconDir = ProjectDialog.stringTable[8];
                        break nextChunk;
                    }
                } else {
                    if (position < sourceLength) {
                        chunkLimit = source.charAt(position);
                        continue nextChunk;
                    }
                    source = "";
                    sourceLength = source.length();
                    chunkLimit = '"';
                    position = -1;
                }
                xorAccumulator = 78;
                position++;
                chunk = source.substring(position, position + chunkLimit);
                stage = 0;
            }
        }
    }

    /**
     * Indexed throughout the class for icon names, layout constraints and message keys passed to
     * Messages2.
     */
    private static final String[] stringTable;
}
