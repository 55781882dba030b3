/*
 * Provides a single shared Swing dialog for editing an ordered list of view-state entries attached
 * to one scene item, shown as a three-column table with a checkbox column. show() obtains the
 * instance, closes any open session, and calls setupContent, which finds or creates the item's
 * Defaults in models, rebuilds the whole content pane and makes the dialog visible. Table buttons
 * and the context-menu actions from buildItems change the selected entries, then refreshTable
 * reloads the rows and saves every Defaults to the project file. hasSelection tracks unapplied
 * edits: applyChanges snapshots them, and a confirmed close restores the snapshot. Workspace,
 * timeline and model listeners keep stored transforms in step with moved items and drop data for
 * deleted items.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import geometry.Matrix2;
import geometry.Point33;
import geometry.Transform;
import geometry.Vector3;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

public class ApplyDialog extends JDialog implements KeyHandler, ItemLists, RenderListener, @NonNull TimelineListener, ViewListener, Selectable {
	
	/**
	 * Mirrors the dialog's shown state; toggleVisible, canDrag and removeEntity read this flag
	 * rather than asking Swing.
	 */
	private boolean visible = false;
	/**
	 * The data model that wraps the table data.
	 */
	private DefaultTableModel tableModel;
	/**
	 * Item being edited; setCurrent keeps it marked while it is current, and the change handlers
	 * skip marked items.
	 */
	private Event2 current;
	private static ApplyDialog instance;
	/**
	 * Column names for the table.
	 */
	private static final String[] columnNames;
	private JTable table;
	private JScrollPane scrollPane;
	private static final long serialVersionUID = 1L;
	/**
	 * Font name used for the table header and the border title.
	 */
	private static final String fontName;
	/**
	 * Component name of the apply button.
	 */
	private static final String nameKey;
	/**
	 * Component name of the overlay toggle button.
	 */
	private static final String labelA;
	/**
	 * Component name of the item combo box.
	 */
	private static final String strings;
	/**
	 * Decoded string table.
	 */
	private static final String[] messages;

	/** Pages keyed by item. */
	private final Map<Event2, PageNode> wrappers = new HashMap<>();
	/**
	 * Defaults for the current item, one of the objects in models; every table row i maps to its
	 * entry i.
	 */
	Defaults selected;
	private List<Defaults> models;
	/**
	 * True while there are unapplied edits; it drives the apply button, the close confirmation and
	 * one named component in setEnabledRecursive.
	 */
	private boolean hasSelection = false;
	/**
	 * Flipped by the overlay toggle; drawOverlay paints only while it is true.
	 */
	private boolean metricUnits = true;
	private JButton applyButton;
	private JButton exportButton;
	private Object[][] rows;
	/**
	 * Escape and the window-close listener both route to confirmClose, so closing always goes
	 * through the unsaved-changes check.
	 */
	transient private ActionListener escListener = event -> confirmClose();
	/**
	 * List captured by the last apply; confirmClose puts it back when the user discards changes.
	 */
	private List<ViewState> snapshot;
	private JLabel statusLabel;
	private JPanel buttonPanel;
	/**
	 * Index of the boolean column built by toRows; edits to this column are written back to
	 * ViewState.setShortestPath.
	 */
	int checkColumn = 2;

	static {
		// Decode the packed string table
		String[] decoded = new String[58];
		// Splits each packed block into chunks whose length sits in the character just before
		// them, then XORs every character with the block key combined with one of seven masks
		// chosen by position modulo 7. The first block fills the first slots, and a second block
		// with its own starting length and key continues into the next slots.
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u0014';
		int offset = -1;
		int key = 4;
		boolean lastPart = false;
		while (true) {
			// An empty block ends decoding at once and fills every slot not yet written, so all 58
			// entries are non-null.
			if (packed.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			offset++;
			// offset starts at -1 and is incremented first, so a chunk never includes its own
			// length character.
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 55;
						break;
					case 1:
						mask = 125;
						break;
					case 2:
						mask = 85;
						break;
					case 3:
						mask = 41;
						break;
					case 4:
						mask = 40;
						break;
					case 5:
						mask = 49;
						break;
					default:
						mask = 123;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			// Moves past the chunk just read. If the chunk spanned 0..n-1, the character at n
			// gives the next length and the next chunk starts at n+1.
			if ((offset += chunkLength) < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			if (lastPart) {
				break;
			}
			// Continue with the second packed block
			lastPart = true;
			// Resets the reading state so the same loop decodes the second block with a different
			// first length and key.
			packed = "";
			packedLength = packed.length();
			chunkLength = '/';
			offset = -1;
			key = 86;
		}
		messages = decoded;
		strings = messages[6];
		labelA = messages[54];
		nameKey = messages[10];
		fontName = messages[49];
		// Headers are resolved once at class load. Their order must match the columns built in
		// toRows, with the boolean at index 2.
		columnNames = new String[]{Messages.get(messages[18]), Messages.get(messages[44]), Messages.get(messages[19])};
	}

	/**
	 * Creates the apply dialog, placing it relative to the owner window
	 * and registering its listeners.
	 */
	public ApplyDialog(Window owner) {
		// Create dialog bound to owner window
		super(owner, ModalityType.APPLICATION_MODAL);
		// Holds one Defaults per edited item for the dialog's lifetime; saveFile writes this whole
		// list, not just the selected one.
		models = new ArrayList<>();
		// Place relative to parent
		setLocationRelativeTo(owner);
		// Non-modal so other UI remains accessible
		setModal(false);
		// We intercept close to perform cleanup ourselves
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		// Wire up listeners
		addWindowCloseListener();
		registerEscape();
		// Registration as a render listener is what makes drawOverlay get called for the views.
		Workspace.getInstance().addRenderListener(this);
		registerListeners();
	}

	public static ApplyDialog getInstance() {
		// Created on the first call with the workspace frame as owner; later calls reuse it, so
		// all state survives between show() calls.
		if (instance == null) {instance = new ApplyDialog(Workspace.getInstance().getFrame());}
		return instance;
	}

	/**
	 * Populates dialog for the target item.
	 */
	public static void show(@Nullable Event2 target) {
		// Without the main frame there is no status panel or controller to work with, so the user
		// gets a warning and nothing is built.
		if (MainFrame4.getInstance() == null) {
			JFrame parent = Workspace.getInstance().getFrame();
			JOptionPane.showMessageDialog(parent, Messages.get(messages[9]), Messages.get(messages[24]), JOptionPane.WARNING_MESSAGE);
			return;
		}
		ApplyDialog dialog = ApplyDialog.getInstance();
		// Ends a session that is still open before loading the new target: the status window is
		// refreshed and disposed, and confirmClose may prompt about unapplied edits.
		if (dialog.isShowing()) {
			PlaybackClock panel = MainFrame4.getInstance().getStatusPanel();
			if (panel.getWindow().isShowing()) {
				panel.refreshTracks();
				panel.getWindow().dispose();
			}
			dialog.confirmClose();
		}
		// Ensure we have a target item
		if (target != null) {
			dialog.setupContent(target);
		} else {
			Log.logger.error(messages[12]);
		}
	}

	/**
	 * Moves the marked flag from the old item to the new one, so exactly the edited item is
	 * marked. An Archive is also activated and refreshed.
	 */
	private void setCurrent(Event2 item) {
		// if there was a previous current, unmark it
		if (current != null) {current.setMarked(false);}

		current = item;

		// if we have a new current, mark it
		if (current != null) {current.setMarked(true);}

		// if it is an Archive, also update the archive state
		if (current instanceof Archive archive) {
			archive.activate(true, true);
			archive.refresh();
		}
	}

	/**
	 * Populates the dialog's content pane for the given item.
	 * Lays out the main table, toolbar buttons, and overlay toggle.
	 */
	private void setupContent(@NonNull Event2 item) {
		// Every call replaces the content pane and recreates the table, model and buttons, so
		// nothing built by an earlier call stays in use.
		setTitle(Messages.get(messages[57]));
		JPanel panel = new JPanel(new BorderLayout());
		MigLayoutSpec spec = new MigLayoutSpec(messages[36], messages[15], messages[37]);
		JPanel content = new JPanel(spec.createLayout());
		buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 10));

		setCurrent(item);

		// 1) Find the Defaults for this item, or create it if missing
		selected = null;
		// Matches by equals, while findModel matches by identity. An item opened a second time
		// gets its existing Defaults back rather than a new one.
		for (Defaults d : models) {
			Event2 g = d.getItem();
			if (current.equals(g)) {
				selected = d;
				break;
			}
		}
		if (selected == null) {
			// A new Defaults starts with one empty entry and a copy of the item's current
			// properties, so the table never opens empty.
			selected = new Defaults();  selected.addEntry(new ViewState());
			selected.setItem(current);
			selected.setProperties(current.getProperties());
			models.add(selected);
		}

		// 2) Build the rows[][] & tableModel from the Defaults instance
		rows       = toRows(selected);
		tableModel = createModel(rows);
		table      = new JTable(tableModel);

		// setDataVector in refreshTable fires a structure event whose column is
		// TableModelEvent.ALL_COLUMNS (-1), so only a single-cell edit in the checkbox column
		// reaches the sync below.
		tableModel.addTableModelListener(e -> {
			int row = e.getFirstRow();
			int col = e.getColumn();
			if (col == checkColumn) {
				Boolean sp = (Boolean) tableModel.getValueAt(row, col);
				// now sync into the underlying ViewState
				ViewState state = selected.getEntry(row);
				if (state != null) {
					state.setShortestPath(sp);
					Workspace.getInstance().repaintViews();
				}
			}
		});
		// The overlay highlights the selected row (drawOverlay passes it to paint), so every
		// selection change triggers a repaint.
		table.getSelectionModel().addListSelectionListener(e -> {Workspace.getInstance().repaintViews();});

		// 3) Prepare buttons & toggle
		initApplyButton();
		String[] msg = messages;
		addTitleLabel(content, msg[17]);

		List<Event2> selectedArchives = new ArrayList<>();
		selectedArchives.add(item);
		addComboBox(content, msg[0], selectedArchives);
		addExportButton(content, msg[52]);
		// Must follow addExportButton: setupTable calls refreshTable and snapshotEntries, and
		// saveAndExport's export button field is read by later actions.
		setupTable(table, content, msg[51]);
		addInsertButton(content, msg[38]);
		addMetricToggle(content, msg[14]);

		// 4) Assemble the dialog UI
		initStatusLabel();

		buttonPanel.add(applyButton);

		// Border to visually group content
		TitledBorder border = UiStyles.createTitledBorder(msg[2], Color.GRAY, TitledBorder.CENTER, new Font(msg[49], Font.BOLD, 14));
		content.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10), border));

		// Add main content plus button strip
		panel.add(content);
		panel.add(buttonPanel, BorderLayout.SOUTH);

		setContentPane(panel);
		pack();
		// Freezes the packed size as the minimum, so the layout cannot shrink below what the
		// current rows need.
		setMinimumSize(getSize());

		// Flips the visible flag: when the flag is false, as after a completed close, the dialog
		// is shown.
		toggleVisible();
		Workspace.getInstance().repaintViews();
	}
	
	private void addMetricToggle(JPanel panel, String layoutConstraint) {
		String[] m = messages;
		String tip = m[50];
		Messages tooltip = new Messages(tip);
		// Labels are picked from metricUnits once, at creation; later clicks flip only the flag,
		// not these texts.
		String primaryLabel = metricUnits ? m[22] : m[41];
		String alternateLabel = !metricUnits ? m[39] : m[16];
		String selectedText = !metricUnits ? m[39] : m[16];
		List buttons = ButtonFactory.iconSet(primaryLabel, alternateLabel, selectedText, primaryLabel);
		Messages baseName = Messages.DEFAULT_STYLE;
		JToggleButton toggle = ButtonFactory.createToggleButton(baseName, buttons, "", null, null,
			tooltip, 32);

		toggle.setName(m[54]);
		toggle.addActionListener(e -> {
			metricUnits = !metricUnits;
			Workspace.getInstance().repaintViews();
		});

		panel.add(toggle, layoutConstraint);
	}

	private void initStatusLabel() {
		statusLabel = new JLabel();
		Font base = statusLabel.getFont();
		Font boldItalic = base.deriveFont(Font.BOLD | Font.ITALIC, 12f);
		statusLabel.setFont(boldItalic);
		// Starts with the ready or pending look, depending on whether every entry is already ready
		// and locked.
		boolean ok = allEntriesValid();
		updateStatus(ok);
		buttonPanel.add(statusLabel);
	}


	private DefaultTableModel createModel(Object[][] rows) {
		return new ApplyTableModel(this, rows, columnNames);
	}

	private void initApplyButton() {
		String[] m = messages;
		applyButton = new JButton(Messages.get(m[43]));
		applyButton.setName(m[10]);
		// Starts disabled; only edits that call setApplyEnabled(true) turn it on.
		applyButton.setEnabled(false);
		applyButton.addActionListener(e -> applyChanges());
	}

	private void refreshTable() {
		// Rebuilds the rows from the selected Defaults, then sizes the scroll pane to fit and
		// saves, so every entry edit is persisted immediately.
		tableModel.setDataVector(toRows(selected), columnNames);
		fitTableHeight(table, scrollPane);
		// The structure change rebuilds the table columns, so the preferred width has to be
		// applied again after each reload.
		setColumnWidths();
		saveFile();
	}

	private void setColumnWidths() {
		table.getColumnModel().getColumn(1).setPreferredWidth(100);
	}

	/**
	 * Builds one row per entry: a numbered label (prefix plus i+1, so entry 0 shows "…1"), the
	 * container's label for that entry, and the boolean flag at checkColumn.
	 */
	private static Object[][] toRows(@NonNull Defaults container) {
		int defCount = container.getEntryCount();
		Object[][] data = new Object[defCount][3];
		for (int i = 0; i < defCount; i++) {
			ViewState state = container.getEntry(i);
			int col = 0;
			data[i][col++] = messages[8] + (i + 1);
			data[i][col++] = container.getEntryLabel(i);
			data[i][col++] = state.isShortestPath();
		}
		return data;
	}

	/**
	 * Clears pending axis-constraint values and drag state and releases the manipulator before
	 * committing, so no in-progress manipulation stays after apply.
	 */
	private void applyChanges() {
		AxisConstraint axis = AxisConstraint.getInstance();
		Config vm = axis != null ? axis.getValueMap() : null;
		if (vm != null) { vm.clear(); }

		DragState.getInstance().reset();
		Workspace.getInstance().execute(ViewCommand.RELEASE_MANIPULATOR, null);

		// Commits by taking the current entry list as the new restore point, which also saves.
		snapshotEntries();
		setApplyEnabled(false);
		// Export is offered only when every entry is ready and locked.
		exportButton.setEnabled(allEntriesValid());
	}

	/**
	 * True only if every entry is both ready and locked. An empty entry list counts as valid.
	 */
	private boolean allEntriesValid() {
		List<ViewState> entries = selected.getEntries();
		boolean ok = true;
		for (ViewState s : entries) {
			if (!s.isReady() || !s.isLocked()) {
				ok = false;
			}
		}
		return ok;
	}

	/**
	 * Ready shows the success icon and text in green, pending shows the other icon and text in
	 * white; both relayout the button strip because the label size can change.
	 */
	private void updateStatus(boolean ready) {
		if (ready) {
			Icon successIcon = CollectionUtil.getIcon(messages[32]);
			statusLabel.setIcon(successIcon);
			statusLabel.setText(Messages.get(messages[42]));
			statusLabel.setForeground(Color.GREEN);
			buttonPanel.revalidate();
			buttonPanel.repaint();
		} else {
			Icon pendingIcon = CollectionUtil.getIcon(messages[7]);
			statusLabel.setIcon(pendingIcon);
			statusLabel.setText(Messages.get(messages[27]));
			statusLabel.setForeground(Color.WHITE);
			buttonPanel.revalidate();
			buttonPanel.repaint();
		}
	}

	private void snapshotEntries() {
		// Copies the list itself, not the ViewState objects, so a restore brings back which
		// entries exist and their order, not changes made inside an entry.
		snapshot = new ArrayList<>(selected.getEntries());
		saveFile();
	}

	private void restoreEntries() {
		if (snapshot != null) {
			selected.setEntries(snapshot);
		}
	}

	private void setApplyEnabled(boolean enabled) {
		// Keeps the flag and the button together so confirmClose and setEnabledRecursive see the
		// same state as the user.
		hasSelection = enabled;
		applyButton.setEnabled(enabled);
	}

	/**
	 * Installs the specified table into the panel with center alignment and wrapping it in a scroll pane.
	 *
	 * @param table       the JTable to set up
	 * @param panel       the panel to add the scroll pane to
	 * @param layoutConstraint the layout constraint for the scroll pane
	 */
	private void setupTable(JTable table, JPanel panel, String layoutConstraint) {
		// Without the global columns reset, refreshTable here would size the scroll pane from the
		// table's final row height of 30.
		table.setFillsViewportHeight(true);
		// resize all columns together with the table
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		table.setRowHeight(30);
		table.getTableHeader().setFont(new Font(messages[49], Font.BOLD, 12));
		table.getTableHeader().setBackground(Color.GRAY);
		table.getTableHeader().setForeground(Color.WHITE);
		table.addMouseListener(createRowListener(table));
		// Center-align all columns
		DefaultTableCellRenderer centerRenderer = new DefaultTableCellRenderer();
		centerRenderer.setHorizontalAlignment(SwingConstants.CENTER);
		for (int colIndex = 0; colIndex < table.getColumnModel().getColumnCount(); colIndex++) {
			table.getColumnModel().getColumn(colIndex).setCellRenderer(centerRenderer);
		}
		// Wrap in a scroll pane
		scrollPane = new JScrollPane(table);
		// Fill the table, then add it to the panel
		refreshTable();
		// The freshly loaded entries become the restore point for this session.
		snapshotEntries();
		panel.add(scrollPane, layoutConstraint);
	}


	private MouseAdapter createRowListener(JTable table) {
		return new TableMouseListener(this, table);
	}

	private void fitTableHeight(JTable table, JScrollPane scrollPane) {
		int rowHeight = table.getRowHeight();
		int rowCount = table.getRowCount();
		int headerHeight = table.getTableHeader().getPreferredSize().height;
		// Height covers rows plus header only. For example, 3 rows at 30 with a 25-pixel header
		// give 115 pixels, so up to that size no scrollbar is needed.
		int totalHeight = rowCount * rowHeight + headerHeight;
		scrollPane.setPreferredSize(new Dimension(scrollPane.getWidth(), totalHeight));
		scrollPane.revalidate();
		scrollPane.repaint();
		// Repacks the dialog so adding or removing a row grows or shrinks the window.
		pack();
	}

	private void addExportButton(JPanel panel, String layoutConstraint) {
		List set = ButtonFactory.iconSet(messages[31]);
		Messages tooltip = new Messages(messages[53]);
		// Created disabled unless the entries are already complete, the same rule applyChanges
		// uses.
		exportButton = ButtonFactory.createButton(tooltip, set, "", null, null, null, 16);
		exportButton.setEnabled(allEntriesValid());
		exportButton.addActionListener(e -> saveAndExport());
		panel.add(exportButton, layoutConstraint);
	}

	/**
	 * Starts the export session. It first clears the same manipulation state as applyChanges, then
	 * loads the selected entry's template into the status panel over the controller's full
	 * sequence and time range.
	 */
	public void saveAndExport() {
		AxisConstraint c = AxisConstraint.getInstance();
		Config vm = c != null ? c.getValueMap() : null;
		if (vm != null) {vm.clear();}
		DragState.getInstance().reset();
		Workspace.getInstance().execute(ViewCommand.RELEASE_MANIPULATOR, null);
		MainFrame4 mainFrame = MainFrame4.getInstance();
		Document3 controller = mainFrame.getController();

		PlaybackClock panel = mainFrame.getStatusPanel();

		// Use the template page of the selected entry
		PageNode template = selected.getTemplate();
		panel.setTrack(template);

		// Attach the template when there is one
		if (template != null) {panel.tryAttachTrack(template, true, controller.getSequences(), controller.getStartTime(), controller.getEndTime());}

		panel.showWindow();

		// Apply the full range
		panel.setRange(controller.getSequences(),
					   controller.getStartTime(), controller.getEndTime());

		// Disable the editable fields of this dialog
		setEnabledRecursive(this, false);
	}

	/**
	 * Recurses into containers before deciding on the component itself. Three named components are
	 * overridden: one is always disabled, one always enabled, and one follows hasSelection. Every
	 * other component gets the requested state.
	 */
	public void setEnabledRecursive(Container container, boolean enabled) {
		for (Component component : container.getComponents()) {
			if (component instanceof Container) {setEnabledRecursive((Container) component, enabled);}
			if (messages[1].equals(component.getName())) {
				component.setEnabled(false);
				continue;
			}
			if (messages[23].equals(component.getName())) {
				component.setEnabled(true);
				continue;
			}
			if (messages[13].equals(component.getName())) {
				component.setEnabled(hasSelection);
				continue;
			}
			component.setEnabled(enabled);
		}
	}

	private void addInsertButton(JPanel panel, String layoutConstraint) {
		String label = Messages.get(messages[33]);
		JButton button = new JButton(label);
		button.addActionListener(e -> appendEntry());
		panel.add(button, layoutConstraint);
	}

	/**
	 * Inserts at index row+1, directly after the selected row. With no selection (row -1) this
	 * becomes index 0.
	 */
	private void insertBefore() {
		ViewState st = new ViewState();
		int row = table.getSelectedRow();
		selected.insertEntry(row + 1, st);
		refreshTable();
		setApplyEnabled(true);
		// A new entry is neither ready nor locked, so export and the ready status are withdrawn
		// until it is completed.
		exportButton.setEnabled(false);
		updateStatus(false);
		Workspace.getInstance().repaintViews();
	}

	private void appendEntry() {
		ViewState st = new ViewState();
		selected.addEntry(st);
		refreshTable();
		setApplyEnabled(true);
		exportButton.setEnabled(false);
		updateStatus(false);
		Workspace.getInstance().repaintViews();
	}

	/**
	 * Opens the matrix editor for the selected entry's transform.
	 */
	private void openEditor() {
		// Only reachable from the context menu when the selected entry is ready (see
		// addEditItems). It does nothing if that entry has no transform yet.
		int selectedRow = table.getSelectedRow();
		ViewState state = selected.getEntry(selectedRow);
		Transform transform = state.getTransform();
		if (transform == null) { return; }
		Matrix2 mtx = new Matrix2(transform);
		SceneNode.showMatrixEditor(current, mtx, selected.getProperties());
	}

	/**
	 * addDeleteItems only offers this for row indexes above 0, so the first entry can never be
	 * removed.
	 */
	private void deleteEntry() {
		int rowIndex = table.getSelectedRow();
		selected.removeEntry(rowIndex);
		refreshTable();
		// Deleting the only incomplete entry can make the list valid again, so the status is
		// recomputed rather than set to pending.
		updateStatus(allEntriesValid());
		setApplyEnabled(true);
		Workspace.getInstance().repaintViews();
	}

	/**
	 * Adds the provided items into a combo box using their name.
	 *
	 * @param panel           the panel to add the combo box to
	 * @param layoutConstraint the layout constraint for the combo box
	 * @param archives        list of items to load into the combo box
	 */
	public void addComboBox(JPanel panel, String layoutConstraint, List<Event2> archives) {
		JComboBox<String> comboBox = new JComboBox<>();
		comboBox.setName(messages[6]);

		// Load each item name into the dropdown
		archives.forEach(archive -> comboBox.addItem(archive.getName()));
		comboBox.setPreferredSize(new Dimension(150, 25));
		// Enabled only when there are zero items or more than one; setupContent always passes
		// exactly one, so it stays disabled there.
		comboBox.setEnabled(archives.size() != 1);
		panel.add(comboBox, layoutConstraint);
	}

	public void addTitleLabel(JPanel panel, String layoutConstraint) {
		String[] m = messages;
		JLabel label = new JLabel(Messages.get(m[4]));
		// Uses a font name from the string table and its own size of 14.
		Font labelFont = new Font(m[20], Font.BOLD, 14);
		label.setFont(labelFont);
		panel.add(label, layoutConstraint);
	}

	/**
	 * Shows or hides the window based on visibility state.
	 */
	private void toggleVisible() {
		// If already visible, hide: otherwise, show
		if (visible) {hideWindow();} else {showWindow();}
	}

	/**
	 * Shows the window and marks it visible.
	 */
	private void showWindow() {
		visible = true;
		setVisible(visible);
	}

	/**
	 * Hides the window and marks it not visible.
	 */
	private void hideWindow() {
		// Only hides; dispose() and confirmClose perform the cleanup.
		visible = false;
		setVisible(visible);
	}

	@Override
	public void dispose() {
		// Also clears the matrix editor for the current item and unmarks it, so the change
		// handlers react to that item again after the dialog closes.
		hideWindow();
		SceneNode.showMatrixEditor(current, null, selected.getProperties());
		if (current != null) {current.setMarked(false);}
		Workspace.getInstance().repaintViews();
		super.dispose();
	}

	@Override
	public boolean handleKey(KeyEvent event) {
		// Never consumes keys, so key events go on to other handlers; Escape is handled by the
		// root-pane binding instead.
		return false;
	}

	protected void registerEscape() {
		KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// WHEN_IN_FOCUSED_WINDOW makes Escape work wherever focus is inside the dialog.
		rootPane.registerKeyboardAction(escListener, escape, JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	@Override
	public List<ListItem> buildItems(MouseContext mouseContext) {
		// Menu order is fixed: edit (only for a ready row), apply formula, insert, then delete
		// (only for rows after the first).
		List<ListItem> items = new ArrayList<>();
		addEditItems(items);
		addMenuItems(items);
		addInsertItems(items);
		addDeleteItems(items);
		return items;
	}

	private void addMenuItems(List<ListItem> items) {
		String[] m = messages;
		addAction(items, m[30], m[46], this::applyFormula);
	}

	/**
	 * Stores the item's transform, taken with its current properties, in the selected row's entry
	 * and locks it. Refreshing is optional so applyFormula can refresh once at the end.
	 */
	private void updateCurrentEntry(boolean update) {
		int selectedRow = table.getSelectedRow();
		ViewState st = selected.getEntry(selectedRow);
		if (st != null) {
			Transform mtx = this.current.getTransform(this.current.getProperties());
			st.setTransform(mtx);
			st.lock();
			if (update) { refreshTable(); }
		}
	}

	/**
	 * An Archive uses its own matrix directly. Any other item combines its base transform with the
	 * inverse of the matrix stored in the selected Defaults' properties, and falls back to
	 * identity when Angles.multiply yields null.
	 */
	private Transform computeValue() {
		Map<String, Object> vm = current.getProperties();
		if (current instanceof Archive archive) {
			return new Transform(archive.getMatrix());
		}
		String[] v = messages;
		Transform baseTransform = (Transform) vm.get(v[55]);

		Transform selectedMatrix = (Transform) selected.getProperties().get(v[40]);
		Transform inverseSelected = Angles.invert(selectedMatrix);
		Transform combined = Angles.multiply(baseTransform, inverseSelected);
		return combined != null ? combined : Angles.identity();
	}

	/**
	 * Sets the computed transform and ready mark, then updateCurrentEntry locks the selected row's
	 * entry, so a row handled here passes both checks of allEntriesValid.
	 */
	private void applyFormula() {
		int row = table.getSelectedRow();
		ViewState entry = selected.getEntry(row);
		Transform computed = computeValue();
		entry.setTransform(computed);
		entry.markReady();
		updateCurrentEntry(false);
		refreshTable();
		setApplyEnabled(true);
		boolean isReady = allEntriesValid();
		updateStatus(isReady);
		Workspace.getInstance().repaintViews();
	}

	private void addInsertItems(List<ListItem> items) {
		int row = table.getSelectedRow();
		String[] s = messages;
		// On the last row the new entry is appended, otherwise it goes after the selected row.
		// With 3 rows and row 1 selected, insertEntry(2) is used. An empty table (row -1, count 0)
		// also appends.
		Runnable r = (row == table.getRowCount() - 1) ? this::appendEntry : this::insertBefore;
		addAction(items, s[35], s[29], r );
	}

	private void addDeleteItems(List<ListItem> items) {
		int row = table.getSelectedRow();
		if (row > 0) {
			String[] s = messages;
			addAction(items, s[34], s[21], this::deleteEntry);
		}
	}

	private void addEditItems(List<ListItem> items) {
		int row = table.getSelectedRow();
		ViewState s = selected.getEntry(row);
		if (s != null && s.isReady()) {
			String[] a = messages;
			addAction(items, a[28], a[5], this::openEditor);
		}
	}

	/**
	 * Utility: add an action item to the list.
	 *
	 * @param items      List to append to
	 * @param title      Display text
	 * @param helpTitle  Supplemental title
	 * @param action     Callback to run
	 */
	public void addAction(List<ListItem> items, String title, String helpTitle, Runnable action) {
		// Wraps the title in Messages so it is shown through the message lookup, while the help
		// title is passed through as given.
		Messages labelText = new Messages(title);
		items.add(new ActionItem(labelText, helpTitle, action));
	}

	@Override
	public boolean drawOverlay(Graphics2D g2, ViewType viewType, CaptureSource source) {
		// Returns false whenever nothing is painted, so other overlays are not blocked by a hidden
		// dialog or a source without a camera.
		if (!isShowing()) return false;
		if(source == null || source.getCamera() == null) return false;
		if (metricUnits) {
			Vector3 rayOrigin = new Vector3();
			Point33 rayDirection = new Point33();
			Vector3 buildPlane = new Vector3();
			source.getCamera().computePickRay(rayOrigin, rayDirection, buildPlane, null);
			if (selected != null) {
				// Passes the selected row (-1 for none) so the Defaults can paint that entry
				// differently.
				selected.paint(g2, viewType, source, table.getSelectedRow());
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean canDrag(CaptureSource source) { return visible; }

	private void confirmClose() {
		// Starts at 0, which equals JOptionPane.YES_OPTION and OK_OPTION. Without unapplied edits
		// there is no prompt and the dialog closes directly; Cancel or closing the prompt keeps it
		// open.
		int result = 0;
		if (hasSelection) {
			String[] s = messages;
			String msg1 = s[3];
			String title = s[48];
			result = JOptionPane.showConfirmDialog(ApplyDialog.this, Messages.get(msg1), Messages.get(title), JOptionPane.OK_CANCEL_OPTION);
		}
		if (result == JOptionPane.YES_OPTION) {
			dispose();
			// After disposing, the flag is cleared and the entries go back to the last applied
			// snapshot, which is then saved, so unapplied edits are discarded.
			setApplyEnabled(false);
			restoreEntries();
			saveFile();
		}
	}

	/**
	 * Detaches a page from the status panel and removes its scene items.
	 *
	 * @param mainFrame the main application frame
	 * @param model     the page to detach
	 */
	public void detachModel(MainFrame4 mainFrame, PageNode model) {
		// Obtain the panel and the controller
		PlaybackClock panel = mainFrame.getStatusPanel();
		Document3 mgr = mainFrame.getController();

		// Releases the track before removing scene items and the page, then refreshes the item the
		// selected Defaults belongs to.
		panel.releaseTrack(model);
		model.getChildren().forEach(node -> {
			SceneItem sn = node.getSceneItem();
			// Children without a scene item are skipped.
			if(sn != null){mgr.removeSceneItem(sn);}
		});
		// Remove the page itself
		mgr.removePage(model);
		mgr.refreshItem(selected.getItem());
	}

	protected void addWindowCloseListener() {
		addWindowListener(new CloseWindowListener(this));
	}

	/**
	 * If the given item is the one currently edited in this dialog,
	 * closes the status window and this dialog.
	 *
	 * @param archive the item to check
	 */
	public void refreshIfCurrent(@NonNull Event2 archive) {
		// Nothing is being edited yet, so there is nothing to close.
		if (selected == null) {return;}
		PlaybackClock panel = MainFrame4.getInstance().getStatusPanel();
		TimerWindow training = panel.getWindow();
		// Acts only for the item of the selected Defaults; events for other items leave the status
		// window and dialog alone.
		if (archive.equals(selected.getItem())) {
			if (training.isShowing()) {
				panel.refreshTracks();
				panel.getWindow().dispose();
			}
			if (isShowing()) {confirmClose();}
		}
	}

	@Override
	public boolean accepts(long frameStart, long frameEnd) {return false;}

	@Override
	public boolean isReadOnly() {return false;}

	@Override
	public void onStateChanged(PlaybackState newState, PlaybackState oldState) {
	}

	@Override
	public void onTimelineEvent(TimelineListener event) {
		// Acts only when the event is the selected Defaults' own page.
		if (event instanceof PageNode model) {
			PlaybackClock panel = MainFrame4.getInstance().getStatusPanel();
			if (model.equals(selected.getPage())) {
				Event2 current = selected.getItem();
				// Marks the item for the duration of the detach, so onNodeChanged and
				// onModelChanged ignore any matrix change reported for it then. Afterwards its
				// previous mark is restored.
				boolean wasChecked = (current != null && current.isMarked());
				if (current != null) {current.setMarked(true);}
				detachModel(MainFrame4.getInstance(), model);
				if (current != null) {current.setMarked(wasChecked);}
				// Re-enables the dialog fields only if the status window is still visible;
				// otherwise they stay disabled.
				setEnabledRecursive(this, panel.isWindowVisible());
			}
		}
	}

	public boolean saveFile() {
		String[] m = messages;
		// The path is built from a format string with the project directory and a file name, both
		// from the string table.
		String path = String.format(m[26], Session.getInstance().getProject().getDirectory(), m[45]);
		File file = Paths.get(path).toFile();
		Map<String, Object> config = new HashMap<>(1);
		config.put(m[25], true);
		try {
			// Writes every Defaults in models, not only the selected one. An IOException is logged
			// and reported as false, not thrown.
			DefaultsDocument container = new DefaultsDocument(1, getModels());
			return IntParser.write(file.toPath(), container);
		} catch (IOException e) {
			Log.logger.error(e.getMessage());
			return false;
		}
	}

	public List<Defaults> getModels() {
		return models;
	}

	public void setModels(List<Defaults> models) {
		// Replaces the list by reference; later edits and saves act on the list passed in.
		this.models = models;
	}

	private void registerListeners() {
		Workspace.getInstance().addViewListener(this);
		AppContext4.getInstance().addModelListener(this);
	}

	/**
	 * Matches by identity in models. If none matches, it falls back to selected when that belongs
	 * to the same item. A null target returns null.
	 */
	private Defaults findModel(Event2 target) {
		if (target == null) { return null; }
		Defaults match = null;
		if (!CollectionUtil.isEmpty(models)) {
			for (Defaults candidate : models) {
				if (candidate.getItem() == target) {
					match = candidate;
					break;
				}
			}
		}
		if (match == null && selected != null && selected.getItem() == target) {match = selected;}
		return match;
	}

	public boolean removeEntity(@NonNull Event2 target) {
		Defaults match = findModel(target);
		if (match == null) {return false;}
		// Removing from models stops the item from being saved; its pages are then found by
		// equality with the stored page and detached one by one.
		if (!CollectionUtil.isEmpty(models)) {models.remove(match);}
		List<PageNode> detachables = MainFrame4.getInstance().getController()
			.findPages(t -> t.equals(match.getPage()));
		for (PageNode detachable : detachables) { detachModel(MainFrame4.getInstance(), detachable); }
		// If the removed data is the one on screen, the dialog is hidden and its references
		// cleared, so later events see selected as null and return early.
		if (selected == match && visible) {
			hideWindow();
			selected = null;
			current  = null;
		}
		saveFile();
		return true;
	}

	/**
	 * Reacts to deleted items and to matrix changes of edited items.
	 *
	 * @param payload the node change that occurred
	 */
	@Override
	public void onNodeChanged(NodeHolder payload) {
		// Deleted items close any session open on them and drop their stored data. Matrix changes
		// update the stored transform of items that are not being edited.
		switch (payload.getContext()) {
			case ITEM_DELETED -> {
				Entry removedItem = payload.getOwner();
				if (removedItem == null) {return;}
				refreshIfCurrent(removedItem);
				removeEntity(removedItem);
			}
			case MATRIX_MODIFIED -> {
				Entry movedItem = payload.getOwner();
				// A marked item is the one being edited (or one temporarily marked during a
				// detach), so its moves are not folded into the stored data.
				if (movedItem == null || movedItem.isMarked()) {return;}
				Defaults match = findModel(movedItem);
				if (match == null) { return; }
				Transform previousLocal = movedItem.getLocalTransform(match.getProperties());
				Transform currentLocal = movedItem.getLocalTransform(movedItem.getProperties());
				// The change since the stored properties is current times inverse of previous. If
				// the local transform moved from A to B, this gives B·A⁻¹, and its inverse is
				// stored.
				Transform computedTransform = Angles.multiply(currentLocal, Angles.invert(previousLocal));
				if (computedTransform != null) {
					String[] m = messages;
					Log.logger.debug(m[11] + movedItem.getName() + m[56] + computedTransform);
					match.setTransform(Angles.invert(computedTransform));
					// Replaces the stored properties with the item's current ones, so the next
					// change is measured from here.
					match.setProperties(movedItem.getProperties());
					saveFile();
				}
			}
		}
	}

	@Override
	public void onModelChanged(ModelEvent evt) {
		// Handles the same cases as onNodeChanged for directory events, plus removal of several
		// groups at once.
		switch (evt.getType()) {
			case GROUP_REMOVED -> {
				Directory directory = evt.getDirectory();
				Archive item = directory != null ? directory.getArchive() : null;
				if (item == null) {return;}
				refreshIfCurrent(item);
				removeEntity(item);
			}
			case MATRIX_MODIFIED -> {
				Directory directory = evt.getDirectory();
				Event2 movedItem = directory != null ? directory.getArchive() : null;
				if (movedItem == null || movedItem.isMarked()) { return; }
				Defaults match = findModel(movedItem);
				if (match == null) { return; }
				if (evt.getType() != EventType.MATRIX_MODIFIED) { return; }
				switch (evt.getPhase()) {
					// Only the END phase of a matrix change is stored; earlier phases are ignored.
					// An event without a matrix changes nothing.
					case END -> {
						Matrix2 matrix = evt.hasMatrix() ? evt.getMatrix() : null;
						Transform computedTransform;
						computedTransform = matrix != null ? new Transform(matrix) : null;
						if (computedTransform != null) {
							match.setTransform(Angles.invert(computedTransform));
							match.setProperties(movedItem.getProperties());
							saveFile();
						}
					}
				}
			}
			case GROUPS_REMOVED -> {
				List<Event2> groupedItems = evt.getGroupedItems();
				List<Event2> ungroupedItems = evt.getUngroupedItems();

				// Merge and dedupe
				Set<Event2> affectedItems = new HashSet<>();
				if (!CollectionUtil.isEmpty(groupedItems)) {affectedItems.addAll(groupedItems);}
				if (!CollectionUtil.isEmpty(ungroupedItems)) {affectedItems.addAll(ungroupedItems);}

				for (Event2 affected : affectedItems) {
					refreshIfCurrent(affected);
					removeEntity(affected);
				}
			}
			// Other event types do not affect the dialog.
			default -> {
				// no-op
			}
		}
	}
}
