package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Callable;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.Position;

import net.miginfocom.swing.MigLayout;

/**
 * PreferencesDialog - a modal dialog for application preferences, built with MigLayout.
 * <p>
 * It holds the general, sharing, bindings, interface and system tabs.
 */


public class PreferencesDialog extends JDialog implements ChangeListener3, KeyHandler {
    
	private static final long serialVersionUID = 1L;
	ActionListener escapeAction = (ActionEvent e) -> {
		confirmClose();
    };
    @NonNull
	private final AppContext6 context;
    @NonNull 
	private final AppConfig settings;
    private boolean initialized = false;
	@Deprecated
    boolean updating = false;
    boolean cacheDirChanged = false;
    boolean dataDirChanged = false;
    boolean libraryDirChanged = false;
    private JButton okButton;
    boolean dirty = false;
    protected JList<?> sectionList = null;
    protected int lastSelectedIndex = 0;
    protected ListSelectionListener sectionSelectionListener = null;
    @NonNull
	private final JTabbedPane tabs;
    private JTextField baseDirField;
    private JTextField accountField;
    private JTextField hostField;
    private JTextField pathField;
    private JCheckBox flagCheckBox;
    private JButton resetButton;
    private JButton browseButton;
    private JTextField libraryField;
    private JLabel statusLabel;
    private JPanel innerPanel;
    private LanguageComboBox languageSelector;
    private String savedPath = "";        // language stored in the configuration
    public String selectedLanguage = "";  // selected language for save operations

    private JCheckBox sharingFlagBox;
    private JLabel sharingLabel;
    private JTextField sharingField;
    private JCheckBox bindingBox1;
    private JCheckBox bindingBox2;
    private static int selectedTabIndex = 0;
    private JCheckBox bootCheckBox;
    private JCheckBox iconCheckBox;
    private JLabel generalLabel;
    private JTextField cacheField;
    private JLabel cacheLabel;
    private JLabel cacheTitleLabel;
    private JTextField dataField;
    private JLabel dataLabel;
    private JLabel dataTitleLabel;
    @NonNull
	private final JPanel rootPanel;
    private JPanel listContainer;
    private PathChooserPanel pathPicker;
	private String originalValueHolder = LookAndFeelManager.initialLafName;
	@Nullable
	private SyncManager syncResult;
	private JTextField workspaceField;
	private JLabel hintLabel;
	private JRadioButton modeRadioSimple;
	private JRadioButton modeRadioMixed;
	private JRadioButton modeRadioFull;
    @NonNull
	private List<Callable<Boolean>> validators = new ArrayList<>();
	@NonNull
	private final Path projectPath;
	private JLabel sectionLabel;
	private JPanel interfacePanel;

	private static final String[] strings;
	static {
		String[] table = new String[190];
		int count = 0;
		String blob = "";
		int blobLength = "".length();
		char chunkLength = '$';
		int offset = -1;
		int key = 49;
		boolean secondBlob = false;

		// chunks are xor-encoded; the character after each chunk gives the next chunk's length
		while (true) {
			if (blob.isEmpty()) { java.util.Arrays.fill(table, count, table.length, ""); break; }
			offset++;
			String chunk = blob.substring(offset, offset + chunkLength);
			char[] chars = chunk.toCharArray();
			int position = 0;
			do {
				int mask;
				switch (position % 7) {
				case 0:
					mask = 76;
					break;
				case 1:
					mask = 20;
					break;
				case 2:
					mask = 67;
					break;
				case 3:
					mask = 24;
					break;
				case 4:
					mask = 28;
					break;
				case 5:
					mask = 50;
					break;
				default:
					mask = 29;
					break;
				}
				chars[position] = (char) (chars[position] ^ (key ^ mask));
				position++;
			} while (position < chars.length);
			table[count++] = new String(chars).intern();

			offset += chunkLength;
			if (offset < blobLength) {
				chunkLength = blob.charAt(offset);
				continue;
			}
			if (secondBlob) {
				break;
			}
			blob = "";
			blobLength = "".length();
			chunkLength = '\u000e';
			offset = -1;
			key = 11;
			secondBlob = true;
		}
		strings = table;	
		selectedTabIndex = 0;
	}

	protected AppContext6 getContext() {
		return context;
	}

	/**
	 * Selects the first list entry matching the given prefix, or clears the selection.
	 */

	public void selectMatch(String query) {
		try {
			int next = sectionList.getNextMatch(query, 0, Position.Bias.Forward);

			if (next != -1) {
				sectionList.setSelectedIndex(next);
			} else {
				sectionList.clearSelection();
			}
		} catch (Exception e) {
			Log.logger.error(e);
		}
	}

	/**
	 * Validates the path fields and enables the OK button when the dialog is dirty and valid.
	 */

	public void validateSettings() {
		boolean result = true;
		boolean validSettings = false;

		if (initialized) {
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			context.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			Log.trace(strings[29]);
			if (!updating) {
				updating = true;

				AppInstall installation;
				// validate account field
				if (accountField.getText().trim() != "") {
					installation = AppContext4.getInstance().getService(AppInstall.class);
					JLabel icon = new JLabel();
					JLabel version = new JLabel();
					if (installation != null) {
						icon.setIcon(IconLoader.load(strings[140],
									strings[14], 14));
						icon.setToolTipText(Messages2
									.get(strings[183]));
						statusLabel.setText(installation.getName() 
									+ strings[55]
									+ installation.getVersion());
						statusLabel.setToolTipText(null);
						accountField.setToolTipText(null);
						version.setVisible(true);
						version.setToolTipText(Tooltips
									.of(installation));
						validSettings = true;
					} else {
						icon.setIcon(IconLoader.load(strings[140],
									strings[185], 14));
						icon.setToolTipText(Messages2.get(strings[50]));
						statusLabel.setForeground(Color.RED);
						statusLabel.setToolTipText(Messages2.get(strings[187]));
						accountField.setForeground(Color.RED);
						accountField.setToolTipText(Messages2.get(strings[187]));
						version.setVisible(false);
					}
				}

				// the path checks below need a base directory
			
				boolean hasBaseDir = !baseDirField.getText().trim().equals("");

				Boolean validPrivate = false;
				JLabel treeIcon = new JLabel();
				JLabel libraryIcon = new JLabel();

				if (hasBaseDir && validSettings) {
					if (flagCheckBox.isSelected() == true) {
						resetButton.setEnabled(true);
						pathField.setEnabled(true);
						browseButton.setEnabled(true);
						treeIcon.setVisible(true);
						validPrivate = PathChooserPanel.validatePath(pathField, treeIcon, "", "", false, false);
						if (validPrivate == null) {
							result = false;
						}
					} else {
						treeIcon.setVisible(false);
						resetButton.setEnabled(false);
						pathField.setEnabled(false);
						browseButton.setEnabled(false);
					}

					// validate library path field
			
					libraryIcon.setVisible(true);
					validPrivate = PathChooserPanel.validatePath(libraryField,
							libraryIcon, "", "", false, false);
					if (libraryDirChanged) {
						if (validPrivate == null) {
							result = false;
						}
					}
				}
				validPrivate = PathChooserPanel.validatePath(cacheField,
						cacheLabel, "", "", false, false);
				if (cacheDirChanged) {
					if (validPrivate == null) {
						result = false;
					}
				}

				validPrivate = PathChooserPanel.validatePath(dataField,
						dataLabel, "", "", true, false);
				if (dataDirChanged) {
					if (validPrivate == null) {
						result = false;
					}
				}
				updating = false;
			}

			// enable ok button
		
			okButton.setEnabled(false);
			if (dirty) {
				if (result) {
					okButton.setEnabled(true);
				}
			}
				
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			context.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		} // initialized		

	}

	/**
	 * Shows the selected variant of each tab icon.
	 */

	public void updateTabIcons() {
		selectedTabIndex = tabs.getSelectedIndex();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			String mode = "";

			if (i != selectedTabIndex) {
				mode = strings[164];
			} else {
				mode = strings[179];
			}

			SettingsTab settingsTab = SettingsTab.fromIndex(i);

			if (settingsTab != null) {
				ImageIcon tabIcon = IconLoader.load(strings[140] + mode,
						settingsTab.getIconName(), 24);
				tabs.setIconAt(i, tabIcon);
			}
		}

		tabs.repaint();
	}

	@NonNull
	public PreferencesDialog selectTab(int index) {
		if (index > -1 && index < tabs.getTabCount()) {
			PreferencesDialog.selectedTabIndex = index;
			tabs.setSelectedIndex(selectedTabIndex);
		}

		return this;
	}

	
	public PreferencesDialog(Window parentWindow, @NonNull AppContext6 appContext) {
		super(parentWindow, Dialog.ModalityType.APPLICATION_MODAL);

		this.addWindowListener(new CloseListener(this));
		SettingsRegistry.register(new ModalRegistration(this));
		
		getContentPane().setLayout(new MigLayout("", strings[73], strings[104]));

		rootPanel = createRootPanel();
		
		tabs = new JTabbedPane(JTabbedPane.TOP);

		context = Objects.requireNonNull(appContext, strings[181]);
		settings = appContext.getConfig();
		projectPath = settings.getDataPath();

		try {
			KeyStroke key = KeyStroke.getKeyStroke((char) KeyEvent.VK_ESCAPE, 0);

			getRootPane().registerKeyboardAction(escapeAction, key, JComponent.WHEN_IN_FOCUSED_WINDOW);

			setSize(650, 720);	// set initial dialog size
			setResizable(true);
			
			Log.logger.debug(strings[17]);

			rootPanel.add(tabs);
			tabs.setFocusable(false);
			tabs.addChangeListener(new TabChangeListener(this));

			final String fontName = strings[119];

			this.okButton = createButtonBar(fontName);
			tabs.addTab(SettingsTab.GENERAL.getTitle(), SettingsTab.GENERAL.getIcon(), buildGeneralTab(fontName), null); 
			tabs.addTab(SettingsTab.SHARING.getTitle(), SettingsTab.SHARING.getIcon(), buildSharingTab(fontName), null);
			tabs.addTab(SettingsTab.BINDINGS.getTitle(), SettingsTab.BINDINGS.getIcon(), buildBindingsTab(), null);
			tabs.addTab(SettingsTab.INTERFACE.getTitle(), SettingsTab.INTERFACE.getIcon(), buildInterfaceTab(fontName), null);
			tabs.addTab(SettingsTab.SYSTEM.getTitle(), SettingsTab.SYSTEM.getIcon(), buildSystemTab(), null);

			// Load config into the UI
			reloadFields();
			populateFields();
			applyLocale();
			
			initialized = true;
			dirty = false;
			selectTab(PreferencesDialog.selectedTabIndex);

			setLocationRelativeTo(parentWindow);
		} catch (Exception e) {
			Log.logger.error(Messages2.get(strings[189]) + e.getMessage());
			Log.logger.error(Log.stackTrace(e));
		}
	}

	private JPanel createRootPanel() {
		JPanel rootPanel = new JPanel();
		rootPanel.setLayout(new BorderLayout(0, 0));
		getContentPane().add(rootPanel, strings[81]);
		return rootPanel;
	}
	
	
	private MouseSettingsPanel buildBindingsTab() {
		final MouseSettingsPanel panel = new MouseSettingsPanel(getContext(), this::markDirty);
		// Register panel validator
		validators.add(panel::saveWithErrorCheck);
		return panel;
	}

	
    public boolean runValidators() {
        for (Callable<Boolean> validator : validators) {
            try {
				if (!Boolean.TRUE.equals(validator.call())) {
                	return false;
				}
            } catch (Exception e) {
				Log.logger.error(Log.stackTrace(e));
                return false;
            }
        }
      return true;
    }
    
    
	private JPanel buildGeneralTab(final String fontName) {
        JPanel panel = new JPanel();

		innerPanel = new JPanel();

		innerPanel.setPreferredSize(new Dimension(503, 90));
		JLabel titleLabel = new JLabel(Messages2.get(strings[172]));

		titleLabel.setOpaque(true);
		titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD | Font.ITALIC));
		panel.setLayout(new MigLayout("", strings[27], strings[75]));
		Border etchedBorder = BorderFactory.createEtchedBorder();
		TitledBorder2 titledBorder = new TitledBorder2(titleLabel, innerPanel, etchedBorder);
		innerPanel.setBorder(titledBorder);

		panel.add(innerPanel, strings[24]);

		innerPanel.setLayout(new MigLayout("", strings[139],  strings[130]));
		
		JLabel hostLabel = new JLabel(Messages2.get(strings[163]));

	    hostLabel.setToolTipText(Messages2.get(strings[83]));
		innerPanel.add(hostLabel, strings[84]);
		hostLabel.setFont(new Font(fontName, Font.ITALIC, 11));

		hostField = new JTextField();

		innerPanel.add(hostField, strings[111]);
		hostField.setEnabled(false);
		hostField.setEditable(false);
		hostField.setToolTipText(Messages2.get(strings[51]));
		hostField.setFont(new Font(fontName, Font.PLAIN, 11));
		hostField.setColumns(10);
		hostField.setBorder(BorderFactory.createCompoundBorder(hostField.getBorder(),            // current border
				BorderFactory.createEmptyBorder(0, 5, 0, 0) // left padding
		));

		flagCheckBox = new JCheckBox(Messages2.get(strings[113]));

		flagCheckBox.setEnabled(false);
		innerPanel.add(flagCheckBox, strings[154]);

		flagCheckBox.addActionListener((ActionEvent e) -> {
			if (!updating) {
				dirty = true;
				validateSettings();
			}
		});
		
		final String basedirName = Messages2.get(strings[30]);
		flagCheckBox.setToolTipText(strings[114] 
									+ basedirName 
									+ strings[133]);
		flagCheckBox.setFont(new Font(fontName, Font.PLAIN, 11));

		pathField = new JTextField();

		pathField.setToolTipText(Messages2.get(strings[63]));
		pathField.addKeyListener(new RootKeyListener(this));

		innerPanel.add(pathField, strings[180]);
		pathField.setEnabled(false);
		pathField.setFont(new Font(fontName, Font.PLAIN, 11));
		pathField.setColumns(10);
		pathField.setBorder(BorderFactory.createCompoundBorder(pathField.getBorder(),            // current border
				BorderFactory.createEmptyBorder(0, 5, 0, 0) // left padding
		));

		browseButton = new JButton("");
		browseButton.setIcon(IconLoader.load(strings[155], strings[6], 24));

		innerPanel.add(browseButton, strings[186]);

		// browse button
		
		browseButton.addActionListener((ActionEvent event) -> {
			File target = new File(pathField.getText());
			CustomFileChooser folderChooser = new CustomFileChooser();
			folderChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
			folderChooser.setCurrentDirectory(target.getAbsoluteFile());
			folderChooser.setSelectedFile(target.getAbsoluteFile());
			folderChooser.setDialogTitle(Messages2.get(strings[105]));
			folderChooser.setApproveButtonText(Messages2.get(strings[67]));
			int dialogResult = folderChooser.showOpenDialog(this);
			requestFocus();
			switch (dialogResult) {
			case JFileChooser.APPROVE_OPTION:
				File selected = null;

				if (folderChooser.getSelectedFile() != null) {
					if (folderChooser.getSelectedFile().exists()) {
						selected = folderChooser.getSelectedFile();
					} else {
						selected = new File(folderChooser.getSelectedFile().getParent());
					}
					dirty = true;
					pathField.setText(selected.getAbsolutePath());
					pathField.setToolTipText(pathField.getText());
				}
				break;
			
			default:
				break;
			}

			folderChooser.removeAll();
		});
		browseButton.setEnabled(false);

		libraryField = new JTextField();
		libraryField.addKeyListener(new ValueKeyListener(this));

		JLabel libraryLabel = new JLabel(Messages2.get(strings[108]));
		innerPanel.add(libraryLabel, strings[41]);
		libraryLabel.setToolTipText(null);
		libraryLabel.setFont(new Font(fontName, Font.ITALIC, 11));

		innerPanel.add(libraryField, strings[87]);
		libraryField.setToolTipText(Messages2.get(strings[64]));
		libraryField.setFont(new Font(fontName, Font.PLAIN, 11));
		libraryField.setColumns(10);
		libraryField.setBorder(BorderFactory.createCompoundBorder(libraryField.getBorder(), // current border
				BorderFactory.createEmptyBorder(0, 5, 0, 0) // left padding
		));

		JLabel privateWarningLabel = new JLabel("");
		privateWarningLabel.setIcon(IconLoader.load(strings[140], strings[28], 14));
		privateWarningLabel.setHorizontalAlignment(SwingConstants.CENTER);
		privateWarningLabel.setFont(new Font(fontName, Font.PLAIN, 11));
		innerPanel.add(privateWarningLabel, strings[3]);

		JLabel publicWarningLabel = new JLabel("");
		
		publicWarningLabel.setIcon(IconLoader.load(strings[140], strings[14], 14));
		publicWarningLabel.setHorizontalAlignment(SwingConstants.CENTER);
		publicWarningLabel.setFont(new Font(fontName, Font.PLAIN, 11));
		innerPanel.add(publicWarningLabel, strings[160]);

		JLabel validPathLabel = new JLabel("");
		validPathLabel.setIcon(IconLoader.load(strings[140], strings[14], 14));
		validPathLabel.setHorizontalAlignment(SwingConstants.CENTER);
		validPathLabel.setFont(new Font(fontName, Font.PLAIN, 11));
		innerPanel.add(validPathLabel, strings[65]);

		JButton libraryBrowseButton = new JButton();
		
		libraryBrowseButton.setIcon(IconLoader.load(strings[140], strings[92], 24));
		libraryBrowseButton.setMaximumSize(new Dimension(30, 30));
		libraryBrowseButton.setEnabled(!settings.isLibraryPathFixed());
		innerPanel.add(libraryBrowseButton, strings[76]);
		resetButton = new JButton(Messages2.get(strings[115]));
	
		innerPanel.add(resetButton, strings[124]);
		resetButton.setEnabled(false);

		libraryBrowseButton.addActionListener((ActionEvent event) -> {
			File target = new File(libraryField.getText());
			CustomFileChooser folderChooser = new CustomFileChooser();
			folderChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
			folderChooser.setCurrentDirectory(target.getAbsoluteFile());
			folderChooser.setSelectedFile(target.getAbsoluteFile());
			folderChooser.setDialogTitle(Messages2.get(strings[142]));
			folderChooser.setApproveButtonText(Messages2.get(strings[68]));
			int dialogResult = folderChooser.showOpenDialog(this);
			requestFocus();
			switch (dialogResult) {
			case JFileChooser.APPROVE_OPTION:
				File selected = null;

				if (folderChooser.getSelectedFile() != null) {
					if (folderChooser.getSelectedFile().exists()) {
						selected = folderChooser.getSelectedFile();
					} else {
						selected = new File(folderChooser.getSelectedFile().getParent());
					}
					dirty = true;
					libraryDirChanged = true;
					libraryField.setText(selected.getAbsolutePath());
					libraryField.setToolTipText(libraryField.getText());
				}
				break;

			default:
				break;
			}

			folderChooser.removeAll();
		});


		JPanel versionPanel = new JPanel();
		versionPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		panel.add(versionPanel, strings[169]);
		versionPanel.setLayout(new MigLayout("", strings[175], strings[56]));

		JLabel abtrackLabel = new JLabel("");
		versionPanel.add(abtrackLabel, strings[136]);
		abtrackLabel.setIcon(IconLoader.load(strings[140], strings[122], 24));
		abtrackLabel.setHorizontalAlignment(SwingConstants.CENTER);
		abtrackLabel.setFont(new Font(fontName, Font.PLAIN, 11));

		statusLabel = new JLabel(strings[77]);
		
		versionPanel.add(statusLabel, strings[116]);
		statusLabel.setFont(new Font(fontName, Font.BOLD, 11));

		JLabel globalIcon = new JLabel("");

		versionPanel.add(globalIcon, strings[120]);
		globalIcon.setIcon(IconLoader.load(strings[140], strings[14], 14));
		globalIcon.setHorizontalAlignment(SwingConstants.CENTER);
		globalIcon.setFont(new Font(fontName, Font.PLAIN, 11));

		accountField = new JTextField("");
		versionPanel.add(accountField, strings[39]);
		accountField.setEnabled(false);
		accountField.setEditable(false);
		accountField.setFont(new Font(fontName, Font.PLAIN, 11));
		accountField.setColumns(10);
		accountField.setBorder(
				BorderFactory.createCompoundBorder(accountField.getBorder(), BorderFactory.createEmptyBorder(0, 5, 0, 0))
		);

		final AppContext5 appContext = AppContext4.getInstance().getCurrentContext();
		String title = Messages.format(strings[156]);
		pathPicker = new PathChooserPanel(this, settings.getStartDirectory(), appContext.getBasePath(), title, "",
						strings[127], true, true, false
		);

		versionPanel.add(pathPicker, strings[107]);
		UiStyles.setEnabledRecursive(pathPicker, false);

		JPanel sectionPanel = new JPanel();
		sectionPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		panel.add(sectionPanel, strings[85]);
		sectionPanel.setLayout(new MigLayout("", strings[143], strings[2]));

		generalLabel = new JLabel("");
		sectionPanel.add(generalLabel, strings[176]);
		generalLabel.setFont(new Font(fontName, Font.PLAIN, 11));

		JLabel baseDirLabel = new JLabel(Messages2.get(strings[38]));
		sectionPanel.add(baseDirLabel, strings[71]);
		baseDirLabel.setFont(new Font(fontName, Font.PLAIN, 11));

		baseDirField = new JTextField();
		sectionPanel.add(baseDirField, strings[88]);
		baseDirField.setEditable(false);
		baseDirField.setToolTipText(Messages2.get(strings[117]));
		baseDirField.setFont(new Font(fontName, Font.BOLD, 14));
		baseDirField.setColumns(10);

		final JTextField spareField = new JTextField();
		sectionPanel.add(spareField, strings[93]);
		spareField.setEditable(false);
		spareField.setEnabled(false);
		spareField.setColumns(10);

		JPanel mousePanel = new JPanel();

		final Border bindingsBorder = UIManager.getBorder(strings[32]);
		final TitledBorder bindingsTitledBorder = new TitledBorder(bindingsBorder,
				Messages2.get(strings[0]),
					TitledBorder.LEADING, TitledBorder.TOP, null
		);

		mousePanel.setBorder(bindingsTitledBorder);
		mousePanel.setLayout(new MigLayout(strings[89], strings[9], strings[91]));
		
		bindingBox1 = new JCheckBox(Messages2.get(strings[52]));
		bindingBox1.setEnabled(false);
		bindingBox1.addActionListener(e -> markDirty());
		mousePanel.add(bindingBox1, strings[101]);

		bindingBox2 = new JCheckBox(Messages2.get(strings[31]));
		bindingBox2.setEnabled(false);
		bindingBox2.addActionListener(e -> markDirty());
		bindingBox2.setSelected(false);
		mousePanel.add(bindingBox2, strings[21]);

		panel.add(mousePanel, strings[90]);
		return panel;
	}

	private Component buildSharingTab(final String fontName) {
		JPanel sharingPanel = new JPanel();

		sharingPanel.setLayout(new MigLayout("", strings[13], strings[188]));

		final JPanel contactPanel = new JPanel();

		contactPanel.setPreferredSize(new Dimension(503, 90));
		contactPanel.setBounds(3, 339, 581, 119);

		final JLabel contactLabel = new JLabel(Messages2.get(strings[109]));

		contactLabel.setOpaque(true);
		contactLabel.setFont(contactLabel.getFont().deriveFont(Font.BOLD | Font.ITALIC));

		final Border contactEtchedBorder = BorderFactory.createEtchedBorder();
		final TitledBorder2 contactTitledBorder = new TitledBorder2(contactLabel, contactPanel, contactEtchedBorder);

		contactPanel.setBorder(contactTitledBorder);

		sharingPanel.add(contactPanel, strings[81]);
		contactPanel.setLayout(new MigLayout(strings[141],  strings[82], strings[60]));
		
		cacheTitleLabel = new JLabel(Messages2.get(strings[137]));
		cacheTitleLabel.setToolTipText(strings[173]);
		cacheTitleLabel.setFont(new Font(fontName, Font.ITALIC, 11));

		contactPanel.add(cacheTitleLabel, strings[135]);

		cacheLabel = new JLabel("");
		cacheLabel.setIcon(IconLoader.load(strings[140], strings[14], 14));
		cacheLabel.setHorizontalAlignment(SwingConstants.CENTER);
		cacheLabel.setFont(new Font(fontName, Font.PLAIN, 11));
		contactPanel.add(cacheLabel, strings[125]);

		cacheField = new JTextField();
		cacheField.addKeyListener(new LibraryKeyListener(this));
		cacheField.setFont(new Font(fontName, Font.PLAIN, 11));
		cacheField.setColumns(10);
		cacheField.setBorder(BorderFactory.createCompoundBorder(libraryField.getBorder(), // border of the library field
				BorderFactory.createEmptyBorder(0, 5, 0, 0) // left padding
		));

		contactPanel.add(cacheField, strings[149]);

		final JButton cacheBrowseButton = new JButton("");

		contactPanel.add(cacheBrowseButton, strings[25]);
		cacheBrowseButton.setMaximumSize(new Dimension(30, 30));
		cacheBrowseButton.setIcon(IconLoader.load(strings[140], strings[92], 24));
		cacheBrowseButton.setEnabled(!settings.isCachePathFixed());
		cacheBrowseButton.addActionListener(e -> {
			context.getWorkspace()
				.prepareForDialog();
			File target = new File(cacheField.getText());

			Messages title = new Messages(strings[170]);
			File selected = DialogContext.chooseFile(Context.OPEN_ONE, target, title);

			requestFocus();

			if (selected != null) {
				if (!selected.exists()) {
					selected = selected.getParentFile();
				}
				cacheField.setText(selected.getAbsolutePath());
				dirty = true;
				cacheDirChanged = true;
				validateSettings();
			}
		});

		final JPanel sharingContactPanel = new JPanel();

		contactPanel.add(sharingContactPanel, strings[46]);
		sharingContactPanel.setLayout(new MigLayout(strings[141],  strings[129], strings[10]));

		sharingFlagBox = new JCheckBox(Messages2.get(strings[95]));
		sharingFlagBox.setEnabled(false);
		sharingContactPanel.add(sharingFlagBox, strings[16]);

		sharingLabel = new JLabel(Messages2.get(strings[70]));
		sharingContactPanel.add(sharingLabel, strings[153]);

		sharingField = new JTextField();

		sharingField.addKeyListener(new CacheKeyListener(this));
		sharingContactPanel.add(sharingField, strings[178]);
		sharingField.setColumns(10);

		final JPanel dataPanel = new JPanel();
		dataPanel.setPreferredSize(new Dimension(503, 90));
		dataPanel.setBounds(3, 339, 581, 119);

		final JLabel dataBorderLabel = new JLabel(Messages2.get(strings[138]));
		
		dataBorderLabel.setOpaque(true);
		dataBorderLabel.setFont(dataBorderLabel.getFont().deriveFont(Font.BOLD | Font.ITALIC));

		final Border dataEtchedBorder = BorderFactory.createEtchedBorder();
		final TitledBorder2 dataTitledBorder = new TitledBorder2(dataBorderLabel, dataPanel, dataEtchedBorder);

		dataPanel.setBorder(dataTitledBorder);
		sharingPanel.add(dataPanel, strings[169]);
		dataPanel.setLayout(new MigLayout(strings[141], strings[33], strings[66]));

		dataTitleLabel = new JLabel(Messages2.get(strings[162]));
		dataTitleLabel.setToolTipText(strings[35]);
		dataTitleLabel.setFont(new Font(fontName, Font.ITALIC, 11));
		
		dataPanel.add(dataTitleLabel, strings[152]);

		dataLabel = new JLabel();
		dataLabel.setIcon(IconLoader.load(strings[140], strings[14], 14));
		dataLabel.setHorizontalAlignment(SwingConstants.CENTER);

		dataPanel.add(dataLabel, strings[96]);

		dataField = new JTextField();
		dataField.addKeyListener(new DataKeyListener(this));
		dataField.setFont(new Font(fontName, Font.PLAIN, 11));
		dataField.setColumns(10);
		dataField.setBorder(BorderFactory.createCompoundBorder(libraryField.getBorder(), // border of the library field
				BorderFactory.createEmptyBorder(0, 5, 0, 0) // left padding
		));

		dataPanel.add(dataField, strings[149]);

		final JButton dataBrowseButton = new JButton("");
		
		dataPanel.add(dataBrowseButton, strings[146]);
		
		dataBrowseButton.setMaximumSize(new Dimension(30, 30));
		dataBrowseButton.setIcon(IconLoader.load(strings[140], strings[92], 24));
		dataBrowseButton.setEnabled(!settings.isDataPathFixed());

		AppContext3 appContext3 = AppContext3.getInstance();
		if (appContext3.getSyncManagerIfPresent() != null) {
			final JLabel workspaceLabel = new JLabel(Messages2.get(strings[97]));
			dataPanel.add(workspaceLabel, strings[174]);

			workspaceField = new JTextField();
			workspaceField.setEditable(false);
			workspaceField.setText(appContext3.getSyncManager()
												.getTarget()
												.getLocation()
												.toString());
			dataPanel.add(workspaceField, strings[47]);
			workspaceField.setColumns(10);
		}
		
		
		dataBrowseButton.addActionListener(e -> {
			context.getWorkspace().prepareForDialog();
			File target = new File(dataField.getText());

			Messages title = new Messages(strings[20]);
			File selected = DialogContext.chooseFile(Context.OPEN_ONE, target, title);
			requestFocus();
			if (selected != null) {
				if (!selected.exists()) {
					selected = selected.getParentFile();
				}
				dataField.setText(selected.getAbsolutePath());
			}
			dirty = true;
			dataDirChanged = true;
			validateSettings();
		});
		
		return sharingPanel;
	}

	private Component buildInterfaceTab(final String fontName) {
		JPanel generalPanel = new JPanel();

		generalPanel.setLayout(new MigLayout("", strings[100], strings[45]));
		buildListSection(generalPanel, fontName);
		buildInterfaceSections(generalPanel);
		return generalPanel;
	}

	protected void buildInterfaceSections(JPanel panel) {
		addAppearanceSection(panel);		
		addIconCheckBox();
	}

	protected void addAppearanceSection(JPanel panel) {
		interfacePanel = new JPanel();
		panel.add(interfacePanel, strings[123]);
		interfacePanel.setLayout(new MigLayout("", strings[72], strings[8]));

		final Border boundaryBorder = UiStyles.createTitledBorder(strings[1], Color.GRAY, 2,
				new Font(strings[184], Font.BOLD, 14)
		);

		interfacePanel.setBorder(boundaryBorder);
		interfacePanel.add(new ColorSettingsPanel(context));
	}

	protected void createModeRadios() {
		ButtonGroup group = new ButtonGroup();
		modeRadioSimple = new JRadioButton(Messages2.get(strings[151]));
		listContainer.add(modeRadioSimple, strings[80]);
		modeRadioMixed = new JRadioButton(Messages2.get(strings[147]));
		listContainer.add(modeRadioMixed, strings[182]);
		modeRadioFull = new JRadioButton(Messages2.get(strings[98]));
		listContainer.add(modeRadioFull, strings[61]);
		group.add(modeRadioSimple);
		group.add(modeRadioMixed);
		group.add(modeRadioFull);

		modeRadioSimple.addActionListener(this::onModeChanged);
		modeRadioMixed.addActionListener(this::onModeChanged);
		modeRadioFull.addActionListener(this::onModeChanged);
		selectMode();
	}

	/**
	 * Selects the mode radio button that matches the current mode of the context.
	 */

	protected void selectMode() {
		if (context.getMode() == 16) {
			modeRadioSimple.setSelected(true);
			return;
		}

		if (context.getMode() == 48) {
			modeRadioFull.setSelected(true);
			return;
		}
		modeRadioMixed.setSelected(true);
	}


	protected void addBootCheckBox() {
		bootCheckBox = new JCheckBox(Messages2.get(strings[132]));
		bootCheckBox.setEnabled(false);
		bootCheckBox.setSelected(true);
		listContainer.add(bootCheckBox, strings[167]);
	}

	protected void addTooltipCheckBox() {
		JCheckBox tipsBox = new JCheckBox(Messages2.get(strings[36]));

		tipsBox.addActionListener(tooltipListener(tipsBox));
		tipsBox.setSelected(true);
		listContainer.add(tipsBox, strings[74]);
	}

	protected void addHintLabel() {
		hintLabel = new JLabel(Messages2.get(strings[19]));
		listContainer.add(hintLabel, strings[15]);
	}

	protected void addIconCheckBox() {
		iconCheckBox = new JCheckBox(Messages2.get(strings[148]));
		iconCheckBox.addActionListener(dirtyListener());
		iconCheckBox.setSelected(settings.isIconsEnabled());
		interfacePanel.add(iconCheckBox, strings[78]);
	}

	private ActionListener dirtyListener() {
		return e -> markDirty();
	}

	protected ActionListener tooltipListener(JCheckBox tipsBox) {
		return ActionEvent -> {
			markDirty();
			ToolTipManager.sharedInstance().setEnabled(tipsBox.isSelected());
		};
	}

	protected void buildListSection(JPanel panel, String fontName) {
		addListContainer(panel);
		addSectionLabel();
		addLocaleSelector();
		addTooltipCheckBox();
		addBootCheckBox();
		buildList(fontName);
		addHintLabel();
		createModeRadios();
	}

	protected void addListContainer(JPanel panel) {
		listContainer = new JPanel();
		panel.add(listContainer, strings[40]);
		listContainer.setLayout(new MigLayout("", strings[59], strings[157]));
		Border etchedBorder = UiStyles.createTitledBorder(strings[159], Color.GRAY,
				2, new Font(strings[49], Font.BOLD, 14)
		);

		listContainer.setBorder(etchedBorder);
	}

	protected void addLocaleSelector() {
		languageSelector = new LanguageComboBox();
		languageSelector.addActionListener(languageListener());
		listContainer.add(languageSelector, strings[165]);
	}

	protected void addSectionLabel() {
		JLabel sectionLabel = new JLabel(Messages2.get(strings[166]));
		listContainer.add(sectionLabel, strings[58]);
	}

	protected ActionListener languageListener() {
		return ActionEvent -> {
			if (!initialized) {
				return;
			}

			selectedLanguage = languageSelector.getSelectedCode();
			Locale locale = new Locale.Builder().setLanguage(selectedLanguage)
												.build();
			Messages2.setLocale(locale);
			SettingsRegistry.setLocale(locale);
			String message = Messages2.get( strings[53]);

			CollectionUtil.reset();
			JOptionPane.showMessageDialog(this, message, Messages2.get(strings[57]),
					JOptionPane.INFORMATION_MESSAGE
			);
			markDirty();
			applyLocale();
		};
	}

	protected void buildList(String fontName) {
		addListHeader();
		createList(fontName);
	}

	protected void createList(String fontName) {
		sectionList = new JList<>(LookAndFeelManager.lafClassNames);
		sectionList.setFont(new Font(fontName, Font.PLAIN, 12));
		sectionList.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		sectionList.setSelectedIndex(0);
		sectionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		sectionSelectionListener = listSelectionListener();
		sectionList.addListSelectionListener(sectionSelectionListener);
		listContainer.add(sectionList, strings[112]);
	}

	protected void addListHeader() {
		JLabel sectionLabel = new JLabel(Messages2.get(strings[106]));
		listContainer.add(sectionLabel, strings[158]);
	}

	protected ListSelectionListener listSelectionListener() {
		return ListSelectionEvent -> {
			if (ListSelectionEvent.getValueIsAdjusting()) {
				return;
			}
			if (!updating) {
				dirty = true;
			}
			if (sectionList.getSelectedIndex() != -1) {
				if (lastSelectedIndex == sectionList.getSelectedIndex()) {
					return;
				}
				markDirty();
				lastSelectedIndex = sectionList.getSelectedIndex();

				SwingUtilities.invokeLater(this::refreshLookAndFeel);
			} else {
				// keep the previous entry selected
				sectionList.setSelectedIndex(lastSelectedIndex);
			}
		};
	}

	private JButton createButtonBar(final String fontName) {
		JPanel controlPanel = new JPanel();

		controlPanel.setBorder(null);
		controlPanel.setBounds(0, 513, 589, 37);

		JButton saveButton = new JButton(Messages2.get(strings[62]));

		saveButton.setIcon(IconLoader.load(strings[140], strings[14], 24));
		saveButton.setFont(new Font(fontName, Font.BOLD, 11));

		saveButton.addActionListener(e -> commitAndClose(true));

		JButton cancelButton = new JButton(Messages2.get(strings[121]));

		cancelButton.addActionListener(e -> confirmClose());

		controlPanel.setLayout(new MigLayout("", strings[145],  strings[131]));
		cancelButton.setIcon(IconLoader.load(strings[140], strings[26], 24));
		cancelButton.setActionCommand(strings[134]);
		controlPanel.add(cancelButton, strings[81]);

		saveButton.setActionCommand(strings[7]);
		controlPanel.add(saveButton, strings[79]);
		getRootPane().setDefaultButton(saveButton);
		getContentPane().add(controlPanel, strings[169]);
		return saveButton;
	}

	private JPanel buildSystemTab() {
		JPanel panel = new JPanel();

		final Border bindingsBorder = UIManager.getBorder(strings[94]);
		final TitledBorder bindingsTitledBorder = new TitledBorder(bindingsBorder,
				Messages2.get(strings[22]),
					TitledBorder.LEADING, TitledBorder.TOP, null
		);

		panel.setBorder(bindingsTitledBorder);

		panel.setLayout(new MigLayoutSpec().setColumnConstraints(strings[11])
											.setRowConstraints(strings[12])
											.createLayout());

		
		JRadioButton nativeRadioButton = new JRadioButton(Messages2.get(strings[103]));

		nativeRadioButton.setSelected(true);
		panel.add(nativeRadioButton, strings[86]);

		JRadioButton webRadioButton = new JRadioButton(Messages2.get(strings[5]));
	
		webRadioButton.setEnabled(false);
		panel.add(webRadioButton, strings[54]);

		JLabel maxMemLabel = new JLabel(Messages2.get(strings[18]));

		panel.add(maxMemLabel, strings[161]);
		panel.add(new JLabel(strings[110]), strings[23]);

		final JTextField osName = new JTextField();

		osName.setEnabled(false);
		osName.setText("");
		osName.setHorizontalAlignment(SwingConstants.RIGHT);
		osName.setColumns(10);
		panel.add(osName, strings[34]);

		panel.add(new JLabel(strings[42]), strings[4]);

		final JTextField osArch = new JTextField();

		osArch.setEnabled(false);
		osArch.setText("");
		osArch.setHorizontalAlignment(SwingConstants.RIGHT);
		osArch.setColumns(10);
		panel.add(osArch, strings[126]);

		panel.add(new JLabel(strings[48]), strings[168]);

		final JTextField osVersion = new JTextField();

		osVersion.setEnabled(false);
		osVersion.setText("");
		osVersion.setHorizontalAlignment(SwingConstants.RIGHT);
		osVersion.setColumns(10);
		panel.add(osVersion, strings[44]);

		JCheckBox acceptAllCheckBox = new JCheckBox(Messages2.get(strings[171]));

		acceptAllCheckBox.setEnabled(false);
		panel.add(acceptAllCheckBox, strings[118]);
		
		panel.add(new SettingsPanel2(), strings[128]);
		panel.add(new SettingsPanel3(context), strings[128]);

		return panel;
	}

	public void onModeChanged(ActionEvent evt) {
		if (modeRadioFull.isSelected()) {
			if (context.getMode() == 48) {
				return;
			}
			context.setMode(48);
		} else if (modeRadioSimple.isSelected()) {
			if (context.getMode() == 16) {
				return;
			}
			context.setMode(16);
		} else {
			if (context.getMode() == 32) {
				return;
			}
			context.setMode(32);
		}
		
		AppConfig.storeMode(context.getMode());
		context.prepareLookAndFeelChange();
		context.resetComponents();

		// switch away and back to reapply the current look and feel
		String name = LookAndFeelManager.getCurrentLafName();

		LookAndFeelManager.setLookAndFeelByName(LookAndFeelManager.lafNames[8]);
		LookAndFeelManager.setLookAndFeelByName(name);
		context.completeLookAndFeelChange();
		SwingUtilities.updateComponentTreeUI(context.getMainWindow());
		markDirty();
	}

	@Override
	public void dispose() {
		context.getWorkspace().unregisterDialog(this);
		super.dispose();
	}

	@Override
	public void setVisible(boolean visibleFlag) {
		String[] table = SettingsDialog.getStringTable();
		if (visibleFlag) {
			context.getWorkspace().registerDialog(this);
			if (table != null) {
				context.getWorkspace().unregisterDialog(this);
			}
		} else {
			context.getWorkspace().unregisterDialog(this);
		}
		super.setVisible(visibleFlag);
	}

	/**
	 * Set "dirty" state and enable OK button.
	 */
	
	public void markDirty() {
		if (updating) {
			return;
		}
		dirty = true;

		if (okButton != null) {
			okButton.setEnabled(true);
		}		
	}
	
	/**
	 * Reload fields from config.
	 */

	public void reloadFields() {
		updating = true;
		
		try {
			final AppContext5 appContext = AppContext4.getInstance().getCurrentContext();

			dirty = false;
			cacheDirChanged = false;
			libraryDirChanged = false;
			okButton.setEnabled(false);
			
			if (savedPath.isEmpty()) {
				 savedPath = AppConfig.getLanguage();
			}
			selectedLanguage = savedPath;

			pathField.setText(settings.getCustomPath(appContext));
			pathField.setToolTipText(pathField.getText());

			flagCheckBox.setSelected(settings.isCustomPathEnabled());
			libraryField.setText(settings.getLibraryPath(appContext).toString());
			libraryField.setToolTipText(libraryField.getText());

			Options op = Session.getOptions();

			pathPicker.setPathFromString(op.getDefaultPath().toString());
			
			String value = settings.getSharePath();
			
			if (value.isEmpty()) {
				value = settings.getBaseDirectory();
			}
			
			sharingField.setText(value);
			bindingBox1.setSelected(false);
			bindingBox2.setSelected(false);
		} catch (Exception e) {
			Log.logger.error(Log.stackTrace(e));
		}

		populateFields();
	}

	/**
	 * Persist fields to config/workspace.
	 * Errors are collected and shown in one message at the end.
	 */


	private boolean saveFields() {
		if (!runValidators()) {
			return false;
		}
		
		File directory;

		String message = "";
		final String errorMessage = Messages.format(strings[43]);
		
		// create missing directories

		directory = new File(pathField.getText());

		if (!directory.exists()) {
			try {
				directory.mkdirs();
			} catch (Exception exception) {
				message += "\n" + errorMessage + directory.getAbsolutePath();
				Log.logger.error(message);
			}
		}

		directory = new File(libraryField.getText());
		if (!directory.exists()) {
			try {
				directory.mkdirs();
			} catch (Exception exception) {
				message += "\n" + errorMessage + directory.getAbsolutePath();
				Log.logger.error(message);
			}
		}
		if (!directory.exists()) {
			try {
				directory.mkdirs();
			} catch (Exception exception) {
				message += "\n" + errorMessage + directory.getAbsolutePath();
				Log.logger.error(message);
			}
		}
		settings.setCustomPath(pathField.getText());
		
		settings.setCustomPathEnabled(String.valueOf(flagCheckBox.isSelected()));

		// only store the library path when it is not fixed
		
		if (!settings.isLibraryPathFixed()) {
			settings.setLibraryPath(libraryField.getText());
		}

		if (!cacheField.getText()
						.equalsIgnoreCase(settings.getCachePath()
																		.toString())) {
			directory = new File(cacheField.getText());
			if (!directory.exists()) {
				try {
					directory.mkdirs();
					settings.setCachePath(cacheField.getText());
				} catch (Exception exception) {
					message += "\n" + errorMessage + "\n" + directory.getAbsolutePath();
					Log.logger.error(message);
				}
			} else {
				settings.setCachePath(cacheField.getText());
			}

		}

		settings.setSharingEnabled(String.valueOf(sharingFlagBox.isSelected()));

		// only store the share path when it is not fixed
		
		if (!settings.isSharePathFixed()) {
			settings.setSharePath(sharingField.getText());
		}
		
		if (!dataField.getText()
						.equalsIgnoreCase(settings.getDataPath()
													.toString())) {
			directory = new File(dataField.getText());

			if (!directory.exists()) {
				message += "\n" + Messages.format(strings[144])
				+ "\n" + directory.getAbsolutePath();
				Log.logger.error(message);
			} else {
				settings.setDataPath(dataField.getText());
			}
		}

		Workspace workspace = getContext().getWorkspace();

		workspace.setPrimaryBindingFlag(bindingBox1.isSelected());
		workspace.setSecondaryBindingFlag(bindingBox2.isSelected());

		savedPath = AppConfig.getLanguage();

		if (!message.isEmpty()) {
			JOptionPane.showMessageDialog(this, message,
					strings[102], JOptionPane.ERROR_MESSAGE);
			return false;
		}

		return true;
	}

	private void commitAndClose(boolean save) {
		String[] table = SettingsDialog.getStringTable();
		if (save) {
			if (!saveFields()) {
				setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
				return;
			}
			if (!selectedLanguage.equals(savedPath)) {
				AppConfig.setLanguage(selectedLanguage);
			}
			if (originalValueHolder != null) {
				settings.setLookAndFeel(originalValueHolder);
			}
			settings.setIconsEnabled(iconCheckBox.isSelected());
			AppContext5 appContext = AppContext4.getInstance().getCurrentContext();
			File tree = settings.getDataPath().toFile();

			AppContext3 appContext3 = AppContext3.getInstance();
			syncResult = null;
			if (appContext3 != null) {
				syncResult = appContext3.getSyncManager();
			}

			if (syncResult != null) {
				if (syncResult.importFrom(tree) == ImportResult.SUCCESS) {
					syncResult.completeImport(projectPath);
				}
			}

			settings.store();
			settings.applyTo(appContext);
			if (table != null) {
				reloadFields();
			}
		} else {
			reloadFields();
		}

		dirty = false;
		this.dispose();
	}

	final void confirmClose() {
		boolean doSaveAndClose = true; // Did the user want to save his changes?
		int option = JOptionPane.NO_OPTION;

		if (dirty) {
			option = JOptionPane.showConfirmDialog(this,
					Messages2.get(strings[150]),
						Messages2.get(strings[177]), 
						JOptionPane.YES_NO_CANCEL_OPTION
			);
		}

		switch (option) {
			case JOptionPane.YES_OPTION:
				break;
	
			case JOptionPane.NO_OPTION:
				doSaveAndClose = false;
				break;
	
			case JOptionPane.CANCEL_OPTION:
				this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
				return;
	
			default:
				return;
		}
		this.commitAndClose(doSaveAndClose);
	}

	public void refreshLookAndFeel() {
		try {
			String name = LookAndFeelManager.lafNames[8];

			LookAndFeelManager.setLookAndFeelByName(name);
			LookAndFeelManager.applyLookAndFeelAt(lastSelectedIndex);
			originalValueHolder = LookAndFeelManager.getCurrentLafName();
			context.prepareLookAndFeelChange();
			context.resetComponents();
			
			context.completeLookAndFeelChange();
			SwingUtilities.updateComponentTreeUI(context.getMainWindow());

			Window[] windows = Window.getWindows();

			for (final Window window : windows) {
				if (window.isDisplayable()) {
					SwingUtilities.updateComponentTreeUI(window);
				}
			}
			pack();
			markDirty();
		} catch (Exception e1) {
			Log.logger.debug(Log.stackTrace(e1));
		}
	}

	
	/**
	 * Scrolls the list so that its lead selection is visible.
	 */

	public void scrollToLead(JList<?> kernelList) {
		int index = kernelList.getLeadSelectionIndex();
		Rectangle rect = kernelList.getCellBounds(index, index);

		if (rect != null) {
			kernelList.scrollRectToVisible(rect);
		}
	}	
	

	@Override
	public void onRefresh(ObjectTriple value) {
		dirty = true;
		validateSettings();
	}

	private void populateFields() {
		setTitle(Messages2.get(strings[37]));
		
		generalLabel.setText(Messages2.get(strings[69]));

		final AppContext5 appContext = AppContext4.getInstance().getCurrentContext();
		
		baseDirField.setText(settings.getBaseDirectory());
		
		hostField.setText(settings.getHost(appContext, false)
											.toString());
		pathField.setText(settings.getCustomPath(appContext));
		flagCheckBox.setSelected(settings.isCustomPathEnabled());

		libraryField.setText(settings.getLibraryPath(appContext)
												.toString());

		libraryField
					.setEnabled(!settings.isLibraryPathFixed());

		cacheField.setText(settings.getCachePath()
										.toString());
		cacheField.setEnabled(!settings.isCachePathFixed());
		cacheField.setToolTipText(cacheField.getText());

		sharingFlagBox.setSelected(settings.isSharingEnabled());
		sharingField.setText(settings.getSharePath());
		sharingField.setEnabled(!settings.isSharePathFixed());
		
		dataField.setText(settings.getDataPath()
										.toString());
		dataField.setEnabled(!settings.isDataPathFixed());

		dataField.setToolTipText(dataField.getText());

		updating = false;
		this.validateSettings();
	}

	
	private void applyLocale() {
		updating = true;

		// set the language config

		String code = Messages2.getLocale().getLanguage();
		if (code.equals("")) {
			code = strings[99];
		}
		languageSelector.selectByCode(code);
		this.validateSettings();
		updating = false;
	}

	public void showDialog() {
		setVisible(true);
		toFront();
	}

	/**
	 * @param keyEvent the key event
	 * @return always true
	 */
	@Override
	public boolean handleKey(KeyEvent keyEvent) {
		return true;
	}
}
