package unnamed;

import annotations.NonNull;

import java.awt.event.KeyEvent;
import java.nio.file.Path;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class ImportDialog extends JDialog implements ChangeListener3, KeyHandler {

	
	private static final long serialVersionUID = 2627537664082565699L;

	
	public @NonNull
	final AppContext3 app;

	boolean refreshing = false;

	private JPanel pathPanel;
	private JPanel optionsPanel;
	private JPanel extraPanel;

	/** Decoded text table, filled once when the class is loaded. */
	private static final String[] TEXTS;

	static {
		final String[] decoded = new String[67];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = ' ';
		int position = -1;
		int key = 59;
		boolean secondBlock = false;
		while (true) {
			if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			position++;
			final char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				final int mask;
				switch (index % 7) {
					case 0:
						mask = 13;
						break;
					case 1:
						mask = 74;
						break;
					case 2:
						mask = 28;
						break;
					case 3:
						mask = 103;
						break;
					case 4:
						mask = 41;
						break;
					case 5:
						mask = 13;
						break;
					default:
						mask = 74;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (secondBlock)
				break;
			// continue with the second encoded block
			data = "";
			dataLength = "".length();
			chunkLength = '\u0004';
			position = -1;
			key = 101;
			secondBlock = true;
		}
		TEXTS = decoded;
	}


	/**
	 * Creates the import dialog.
	 * @param ctx	The application context. Its frame is used as dialog parent.
	 */
	public ImportDialog(final @NonNull AppContext3 ctx) {
		super(ctx.getFrame(), Messages.get(TEXTS[6], new Object[0]), true);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.app = Objects.requireNonNull(ctx);
		this.app.register(this);
		
		this.addWindowListener(new WindowCloseHandler(this));
		this.addComponentListener(new ComponentResizeListener(this));

		try {
			this.addWindowListener(new WindowOpenedListener(this));
			
			final KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
			this.rootPane.registerKeyboardAction(e -> this.confirmImport(), escape, JComponent.WHEN_IN_FOCUSED_WINDOW);
			
			this.setSize(883, 486);
			
			final JPanel contentPanel = new JPanel();
			final ButtonGroup radioButtonGroup = new ButtonGroup();

			this.getContentPane().setLayout(new MigLayout(TEXTS[16], TEXTS[11], TEXTS[25]));
			contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
			this.getContentPane().add(contentPanel, TEXTS[40]);
			contentPanel.setLayout(new MigLayout(TEXTS[18], TEXTS[25], TEXTS[64]));

			this.pathPanel = new JPanel();
			contentPanel.add(this.pathPanel, TEXTS[39]);
			this.pathPanel.setLayout(new MigLayout("", TEXTS[22], TEXTS[65]));

			final JLabel iconLabel = this.iconLabel = new JLabel("");
			iconLabel.setIcon(IconLoader.load(TEXTS[49], TEXTS[28], 12));
			this.pathPanel.add(iconLabel, TEXTS[42]);

			final JTextField pathField = this.pathField = new JTextField();
			pathField.setEnabled(false);
			pathField.setEditable(false);
			this.pathPanel.add(pathField, TEXTS[24]);

			final JButton selectFolderButton = new JButton("");
			selectFolderButton.addActionListener(e->this.app.getContext().getNavigator().select(1).show());
			selectFolderButton.setIcon(IconLoader.load(TEXTS[58], TEXTS[51], 12));
			this.pathPanel.add(selectFolderButton, TEXTS[53]);

			this.optionsPanel = new JPanel();
			contentPanel.add(this.optionsPanel, TEXTS[2]);
			this.optionsPanel.setLayout(new MigLayout(TEXTS[18], TEXTS[43], TEXTS[26]));

			final JPanel radioPanel = new JPanel();
			radioPanel.setLayout(new MigLayout(TEXTS[54], TEXTS[32], TEXTS[62]));
			radioPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
			this.optionsPanel.add(radioPanel, TEXTS[38]);

			final JCheckBox matchCaseCheck = this.matchCaseCheck = new JCheckBox(Messages.get(TEXTS[66], new Object[0]), true);
			radioPanel.add(matchCaseCheck, TEXTS[60]);
			matchCaseCheck.addActionListener((e) -> applyFilter());

			final JButton defaultFilterButton = new JButton(Messages.get(TEXTS[20], new Object[0]));
			defaultFilterButton.addActionListener((e) -> {
			    final FolderSelectionDialog config = new FolderSelectionDialog();
			    config.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			    config.setLocationRelativeTo(this);
			    config.addCloseAction(() -> {
			        if (this.matchCaseCheck.isSelected())
			            this.applyFilter();
			    });
			    config.setVisible(true);
			});
			radioPanel.add(defaultFilterButton, TEXTS[27]);

			final JCheckBox filterCheck = this.filterCheck = new JCheckBox(Messages.get(TEXTS[46], new Object[0]));
			filterCheck.setToolTipText(Messages.get(TEXTS[37], new Object[0]));
			radioPanel.add(filterCheck, TEXTS[1]);
			filterCheck.addActionListener(e -> {
			    this.filterField.setEnabled(this.filterCheck.isSelected());
			    this.containsRadio.setEnabled(this.filterCheck.isSelected());
			    this.startsWithRadio.setEnabled(this.filterCheck.isSelected());
			    this.applyFilter();
			});

			final JTextField filterField = this.filterField = new JTextField();
			filterField.setHorizontalAlignment(SwingConstants.LEFT);
			filterField.setEnabled(false);
			filterField.getDocument().addDocumentListener(new FilterDocumentListener(this));

			final JRadioButton containsRadio = this.containsRadio = new JRadioButton(Messages.get(TEXTS[5], new Object[0]));
			containsRadio.setToolTipText(Messages.get(TEXTS[44], new Object[0]));
			containsRadio.setSelected(true);
			containsRadio.addActionListener((e) -> this.applyFilter());
			radioButtonGroup.add(containsRadio);
			radioPanel.add(containsRadio, TEXTS[30]);

			final JRadioButton startsWithRadio = this.startsWithRadio = new JRadioButton(Messages.get(TEXTS[56], new Object[0]));
			startsWithRadio.setToolTipText(Messages.get(TEXTS[7], new Object[0]));
			startsWithRadio.addActionListener((e) -> this.applyFilter());
			radioButtonGroup.add(startsWithRadio);
			radioPanel.add(startsWithRadio, TEXTS[59]);
			radioPanel.add(filterField, TEXTS[13]);

			this.summaryLabel = new JLabel(Messages.get(TEXTS[45], new Object[0]));

			final JCheckBox overwriteCheck = this.overwriteCheck = new JCheckBox(Messages.get(TEXTS[17], new Object[0]));
			overwriteCheck.setToolTipText(Messages.get(TEXTS[3], new Object[0]));
			this.optionsPanel.add(overwriteCheck, TEXTS[35]);
			overwriteCheck.addActionListener((e) -> this.applyFilter());
			overwriteCheck.setSelected(false);

			final JCheckBox createCheck = this.createCheck = new JCheckBox(Messages.get(TEXTS[63], new Object[0]));
			createCheck.setToolTipText(Messages.get(TEXTS[10], new Object[0]));
			this.optionsPanel.add(createCheck, TEXTS[0]);
			createCheck.addActionListener((e) -> this.applyFilter());
			createCheck.setSelected(true);

			final JPanel tablePanel = new JPanel();
			tablePanel.setBounds(0, 115, 584, 326);
			contentPanel.add(tablePanel, TEXTS[29]);
			tablePanel.setLayout(new MigLayout(TEXTS[18], TEXTS[25], TEXTS[34]));

			final JPanel selectionPanel = new JPanel();
			selectionPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
			tablePanel.add(selectionPanel, TEXTS[52]);
			selectionPanel.setLayout(new MigLayout(TEXTS[18], TEXTS[47], TEXTS[25]));

			final JButton toggleSelectAllButton = new JButton("");
			toggleSelectAllButton.setIcon(IconLoader.load(TEXTS[58], TEXTS[19], 16));
			toggleSelectAllButton.addActionListener((e) -> this.setSelectAll(false));
			toggleSelectAllButton.setToolTipText(TEXTS[33]);
			selectionPanel.add(toggleSelectAllButton, TEXTS[12]);
			selectionPanel.add(summaryLabel, TEXTS[4]);

			final JScrollPane itemScrollPanel = new JScrollPane();
			tablePanel.add(itemScrollPanel, TEXTS[12]);


			final EntryTableController importer = this.getImporter();
			final JTable itemTable = importer.table;
			itemScrollPanel.setViewportView(itemTable);

			importer.hideColumn(ImportColumn.idColumn.getIndex());
			importer.hideColumn(ImportColumn.chargeColumn.getIndex());
			importer.hideColumn(ImportColumn.projectNameColumn.getIndex());
			importer.hideColumn(ImportColumn.projectIdColumn.getIndex());
			importer.hideColumn(ImportColumn.originUserColumn.getIndex());
			importer.hideColumn(ImportColumn.importedIdColumn.getIndex());
			importer.hideColumn(ImportColumn.filteredColumn.getIndex());
			importer.hideColumn(ImportColumn.ignoredColumn.getIndex());

			itemTable.getColumnModel().getColumn(ImportColumn.selectionColumn.getIndex()).setMaxWidth(25);
			itemTable.getColumnModel().getColumn(ImportColumn.stateColumn.getIndex()).setPreferredWidth(90);
			itemTable.getColumnModel().getColumn(ImportColumn.fileNameColumn.getIndex()).setPreferredWidth(130);
			itemTable.getColumnModel().getColumn(ImportColumn.nameColumn.getIndex()).setPreferredWidth(130);
			itemTable.getColumnModel().getColumn(ImportColumn.originColumn.getIndex()).setPreferredWidth(100);
			itemTable.getColumnModel().getColumn(ImportColumn.dateColumn.getIndex()).setPreferredWidth(120);

			itemTable.setAutoCreateRowSorter(true);

			final JPanel toggleExtraInfoPanel = new JPanel();
			tablePanel.add(toggleExtraInfoPanel, TEXTS[14]);
			toggleExtraInfoPanel.setLayout(new MigLayout(TEXTS[18], TEXTS[8], TEXTS[25]));

			final JToggleButton detailsToggleButton = this.collapseToggle = new JToggleButton("");
			detailsToggleButton.setIcon(IconLoader.load(TEXTS[58], TEXTS[55], 16));
			detailsToggleButton.setSelectedIcon(IconLoader.load(TEXTS[58], TEXTS[50], 16));
			detailsToggleButton.setFocusPainted(false);
			detailsToggleButton.addActionListener((e) -> this.toggleDetails());
			toggleExtraInfoPanel.add(detailsToggleButton, TEXTS[12]);

			this.filterField.setEnabled(this.filterCheck.isSelected());
			this.containsRadio.setEnabled(this.filterCheck.isSelected());
			this.startsWithRadio.setEnabled(this.filterCheck.isSelected());

			this.initPath();
			this.updateSummary();
			this.applyFilter();
		} catch (final Exception e) {
			Log.logger.error(Log.describe(e));
		}
		this.setLocationRelativeTo(ctx.getFrame());
	}


	public AppConfig getConfig() {
		return app.getContext().getConfig();
	}
	
	/**
	 * @return	An {@link EntryTableController} for importing.
	 */
	public final EntryTableController getImporter() {
		return app.getHandler();
	}
	

	@Override
	public void doLayout() {
		getImporter().table.revalidate();
		super.doLayout();
	}

	/**
	 * Show/Hide all extra options
	 */
	private void toggleDetails() {
		if(collapseToggle.isSelected()) {
			pathPanel.setVisible(false);
			optionsPanel.setVisible(false);
			if(extraPanel != null)
				extraPanel.setVisible(false);

			this.setSize(getWidth(), getHeight() - (pathPanel.getHeight() + optionsPanel.getHeight() + optionsPanel.getHeight()));
		}
		else {
			pathPanel.setVisible(true);
			optionsPanel.setVisible(true);
			if(extraPanel != null)
				extraPanel.setVisible(true);

			this.setSize(getWidth(), getHeight() + (pathPanel.getHeight() + optionsPanel.getHeight() + optionsPanel.getHeight()));
		}
	}


	/** Filter the visible items in the table.
	 *
	 */
	final void applyFilter() {
		if(refreshing) return;
		refreshing = true;

		String regex ="";
		if(overwriteCheck.isSelected() && createCheck.isSelected()) {}
		else regex = getConfig().getDefaultFilter();

		createCheck.setEnabled(overwriteCheck.isSelected() || !createCheck.isSelected());
	    overwriteCheck.setEnabled(!overwriteCheck.isSelected() || createCheck.isSelected());

		
		final EntryTableController importer = this.getImporter();
		final String userFilter;
		
		if(filterCheck.isSelected() && !filterField.getText().isEmpty()) {
			userFilter= filterField.getText();
			importer.applyFilters(regex, userFilter, containsRadio.isSelected(), matchCaseCheck.isSelected());
		} else {
			userFilter = "";
			importer.applyFilters(regex, userFilter, createCheck.isSelected(), matchCaseCheck.isSelected());
		}

		importer.updateMissingFlags();
		updateSummary();
		
    	refreshing = false;
	}

	/** Shows the counts of new, changed and deleted items. */
	private void updateSummary() {
		final int[] count = getImporter().countStates(EntryTableController.reportInfo.ready);

		int countNew = count[SyncState.NEW.index()];
		int countOutdated = count[SyncState.OUTDATED.index()];
		int countDeleted = count[SyncState.DELETED.index()];

		if((countNew + countOutdated +countDeleted + 0) == 0) {
			summaryLabel.setText(Messages.get(TEXTS[57], new Object[0]));

		} else {

			String newItems = "";
			String changedItems = "";
			String deletedItems = "";

			if(countNew > 0) newItems = countNew > 1 ? countNew + Messages2.text(TEXTS[15]) : countNew + Messages2.text(TEXTS[23]);
			if(countOutdated > 0) changedItems = countOutdated > 1 ? countOutdated + Messages2.text(TEXTS[61]) : countOutdated + Messages2.text(TEXTS[9]);
			if(countDeleted > 0) deletedItems = countDeleted > 1 ? countDeleted + Messages2.text(TEXTS[48]) : countDeleted + Messages2.text(TEXTS[21]);

			String summaryText = newItems + changedItems + deletedItems;
			summaryText = summaryText.substring(0, summaryText.length() - 2);
			summaryLabel.setText(summaryText);
		}
	}


	private void setSelectAll(boolean flag) {
		getImporter().refreshStates(flag);
	}


	final void initPath() {
		refreshing = true;

		final Path sourcePath = getConfig().getSourcePath();
		if(!sourcePath.toFile().exists()) {
			Log.logger.warn(TEXTS[36] + getConfig().getSourcePath());
		} else {
			applyPath();
		}
		refreshing = false;
	}

	private void applyPath() {
		final Path sourcePath = getConfig().getSourcePath();
		EntryTableController.reportInfo.path = sourcePath;
		pathField.setText(sourcePath.toString());
		pathField.setToolTipText(sourcePath.toString());
		Log.logger.info(TEXTS[41] + getConfig().getSourcePath());

		EntryTableController.reportInfo.ready = true;
		EntryTableController.reportInfo.skipExisting = !this.overwriteCheck.isSelected();
	}


	/**
	 * Exports the list of the importer, then disposes the dialog.
	 */
	public void confirmImport() {
		getImporter().exportList();
		dispose();
	}


	/**
	 * Logs an error and updates all entries of the table.
	 *
	 * @return	The future returned by the table's update.
	 */
	public CompletableFuture<Boolean> startImport() {
		Log.logger.error(TEXTS[31]);
		return app.getHandler().updateAll();
	}

	@Override
	public void dispose() {
		app.unregister(this);
		super.dispose();
	}

	private JTextField pathField;
	private JLabel iconLabel;
	private JCheckBox overwriteCheck;
	private JCheckBox createCheck;
	private JCheckBox filterCheck;
	private JLabel summaryLabel;
	private JTextField filterField;

	private JRadioButton containsRadio;
	private JRadioButton startsWithRadio;
	private JToggleButton collapseToggle;

	private JCheckBox matchCaseCheck;

	@Override
	public void onRefresh(ObjectTriple refreshType) {
		this.applyFilter();
		getImporter().clearFilter();
	}

	@Deprecated
	public void importItems(final List<Archive> excluded) {
		for(final Archive arch : excluded)
			ProjectExporter.export(this, arch, getConfig(), app);
	}


	@Override
	public boolean handleKey(KeyEvent e) {
		return true;
	}

	/**
	 * Creates and shows the dialog.
	 * @param ctx	The application context.
	 */
	public static void open(AppContext3 ctx) {
		final ImportDialog importDialog = new ImportDialog(ctx);
		importDialog.setVisible(true);
	}

}
