/*
 * A Swing search panel with a text field showing a placeholder, apply and clear buttons, and a
 * hidden row of checkboxes (one per configured filter) that a toggle button shows. The constructor
 * parses each filter definition string into a Config entry, then builds the layout, storing each
 * entry's checkbox back into that entry. Applying a search chains an OR-linked NodeFilter for
 * every checked filter and sends it in a ChangeEvent2 to the registered listeners. Resetting first
 * sends reset events, then restores the placeholder, the idle styling and the Escape binding. The
 * optional Workspace host is told when a search is applied or cancelled.
 */
package unnamed;

import annotations.NonNull;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.event.EventListenerList;

import net.miginfocom.swing.MigLayout;

@SuppressWarnings("checkstyle:magicnumber")
public class FilterPanel2 extends JPanel {

	/**
	 * Plain font of the idle field; applySearch switches to a bold font and resetSearch restores
	 * this one.
	 */
	private static final Font inputFont;

	// identifiers
	private static final String labelKey;
	/**
	 * Keys for reading Config entries, set in the static initializer from the string table; boxKey
	 * alone is a literal.
	 */
	private static final String valueKey;
	private static final String typeKey;
	private static final String operatorKey;
	private static final String boxKey;
	private static final String iconKey;

	/**
	 * May be null; every use below checks for null first.
	 */
	Workspace host;

	private JButton clearButton;
	private JButton applyButton;
	private JToggleButton toggleButton;
	JTextField input;
	/**
	 * Field text equal to this counts as no input in hasInput, applySearch and escapeAction.
	 */
	String placeholder = Messages.format(strings[13]);
	Color emptyColor = null;

	private Color idleColor = Color.GRAY;
	private Color activeColor = Color.BLUE;
	/**
	 * True from the first successful applySearch until resetSearch, so the styling, Escape binding
	 * and clear button change happen once per search.
	 */
	private boolean active = false;

	private ArrayList<Config> filters = null;
	private final EventListenerList listeners = new EventListenerList();

	/**
	 * Null or empty means every filter checkbox starts selected.
	 */
	private String[] preselected = null;

	/**
	 * EventListenerList accepts duplicates, so an identity scan first keeps a listener from being
	 * registered, and notified, twice.
	 */
	public void addChangeListener(ChangeListener2 listener) {
		for (ChangeListener2 registered : listeners.getListeners(ChangeListener2.class)) {
			if (registered == listener)
				return;
		}
		listeners.add(ChangeListener2.class, listener);
	}

	public void removeChangeListener(ChangeListener2 listener) {
		listeners.remove(ChangeListener2.class, listener);
	}

	public ChangeListener2[] getChangeListeners() {
		return listeners.getListeners(ChangeListener2.class);
	}

	/**
	 * Enable escape keyboard shortcut
	 */
	private void bindEscapeKey() {
		KeyStroke escapeStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

		this.registerKeyboardAction(escapeAction, escapeStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	/**
	 * Disable escape keyboard shortcut
	 */
	private void unbindEscapeKey() {
		this.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
	}

	/**
	 * Runs only while applySearch has bound Escape; it resets unless the field shows the
	 * placeholder, and it tells the host of the cancel either way.
	 */
	ActionListener escapeAction = (ActionEvent event) -> {
		if (!input.getText().equals(placeholder)) {
			this.resetSearch();
			input.setText(placeholder);
		}

		if (this.host != null)
			this.host.searchCancelled();
	};

	@SuppressWarnings("unchecked")
	public FilterPanel2(Workspace ws, @NonNull String[] filters) {
		this(ws, filters, null);
	}

	/**
	 * Both filters and preselected must be set before buildLayout, because addFilterRow reads the
	 * parsed list and calls isPreselected.
	 */
	public FilterPanel2(Workspace ws, @NonNull String[] filters, String[] preselected) {
		this.host = ws;
		this.filters = parseFilters(filters);
		this.preselected = preselected;

		buildLayout();
	}

	/**
	 * Parse the filter strings and turn them into constraints
	 */
	@SuppressWarnings("unchecked")
	private static ArrayList<Config> parseFilters(@NonNull String[] filters) {
		final ArrayList<Config> results = new ArrayList<>();

		// Each definition string yields exactly one entry, even when none of its parts match a
		// known key.
		for (int i = 0; i < filters.length; i++) {
			String[] values = filters[i].trim().split("");

			Config entry = new Config();

			for (int j = 0; j < values.length; j++) {
				String[] split = values[j].trim().split("");

				// Parts that do not split into exactly two pieces are silently skipped; unknown
				// keys are logged and skipped.
				if (split.length == 2) {
					String key = split[0].trim();
					String value = split[1].trim();
					if (key.equals(strings[28])) {
						String descr = Messages.format(strings[30] + value);
						if (descr.startsWith(""))
							descr = value;
						entry.set((Object) strings[19], (Object) descr);
					} else if (key.equals(strings[36])) {
						entry.set(strings[42], FilterCondition.parseMulti(value));
					} else if (key.equals(strings[12])) {
						entry.set(strings[2], FilterCondition.parseSingle(value));
					} else if (key.equals(strings[26])) {
						entry.set((Object) strings[20], (Object) value);
					} else {
						Log.logger.warn(strings[27], key);
					}

				}
			}

			results.add(entry);
		}

		return results;
	}

	@SuppressWarnings("unchecked")
	private void buildLayout() {
		setLayout(new MigLayout(strings[15], strings[46], strings[18]));

		JPanel panel = new JPanel();
		add(panel, strings[33]);

		panel.setLayout(new MigLayout(strings[43], strings[40], strings[7]));

		addInputField(panel);

		// The toggle button goes into the inner panel between the input and the buttons, while the
		// filter row itself is added to this outer panel.
		addFilterRow(panel);

		addApplyButton(panel);

		addClearButton(panel);
	}

	/**
	 * Add the text input field
	 */
	private void addInputField(JPanel parent) {
		input = new JTextField();
		input.setFont(inputFont);
		input.setText(placeholder);
		input.setToolTipText(Messages.format(strings[24]));
		input.setForeground(idleColor);
		parent.add(input, strings[22]);
		input.setColumns(10);

		input.addFocusListener(createFocusHandler());
		// The key handler gets the whole panel, so it can drive the search methods.
		input.addKeyListener(new KeyHandler2(this));
	}

	/**
	 * Create the focus handler
	 */
	private FocusAdapter createFocusHandler() {
		return new FocusHandler2(this);
	}

	/**
	 * Add the apply button
	 */
	private void addApplyButton(JPanel parent) {
		applyButton = new JButton();
		applyButton.setFocusPainted(false);
		applyButton.setIcon(IconLoader.getIcon(strings[39], strings[34], 12));
		applyButton.setToolTipText(Messages.format(strings[35]));
		applyButton.setEnabled(true);

		applyButton.addActionListener(event -> applySearch());

		parent.add(applyButton, strings[41]);
	}

	/**
	 * Add the clear button
	 */
	private void addClearButton(JPanel parent) {
		clearButton = new JButton();
		clearButton.setFocusPainted(false);
		clearButton.setIcon(IconLoader.getIcon(iconKey, strings[10], 12));
		clearButton.setToolTipText(Messages.format(strings[5]));
		// Starts disabled; applySearch enables it on the first search and resetSearch disables it
		// again.
		clearButton.setEnabled(false);

		clearButton.addActionListener(event -> {
			// resetSearch already sets the placeholder text and idle colour; these two lines
			// repeat it.
			resetSearch();
			input.setText(placeholder);
			input.setForeground(idleColor);
		});

		parent.add(clearButton, strings[16]);
	}

	/**
	 * Add the hidden row of filter options and the toggle button that shows it
	 */
	@SuppressWarnings("unchecked")
	private void addFilterRow(JPanel parent) {
		JPanel filterRow = new JPanel();
		filterRow.setBorder(null);
		// Hidden until the toggle button is selected.
		filterRow.setVisible(false);

		filterRow.setLayout(new MigLayout("", strings[31], strings[8]));
		add(filterRow, strings[3]);

		JCheckBox[] filterOptions = new JCheckBox[filters.size()];

		int index = 0;
		for (Config entry : filters) {
			// get keys
			String label = (String) entry.get(labelKey);
			String value = (String) entry.get(valueKey);

			// create filter option
			filterOptions[index] = new JCheckBox(label);
			// notifyFilters reads the checkbox from the entry, so entries without one are skipped
			// there.
			entry.set(boxKey, filterOptions[index]); // set reference in filter entry

			// Any checkbox change reruns the search: with real text it fires new conditions, and
			// with the placeholder or blank text it resets.
			filterOptions[index].addActionListener(event -> applySearch());
			filterOptions[index].setSelected(isPreselected(value));

			// One row, one column per filter: the third filter goes to "cell 2 0".
			filterRow.add(filterOptions[index], "cell " + index + " 0");
			index++;
		}

		toggleButton = new JToggleButton();
		toggleButton.setFocusPainted(false);

		toggleButton.setIcon(IconLoader.getIcon(iconKey, strings[11], 12));
		toggleButton.setRolloverIcon(IconLoader.getIcon(iconKey, strings[25], 12));
		toggleButton.setSelectedIcon(IconLoader.getIcon(iconKey, strings[1], 12));
		toggleButton.setToolTipText(Messages.format(strings[17]));

		toggleButton.addActionListener(event -> filterRow.setVisible(toggleButton.isSelected()));

		parent.add(toggleButton, strings[23]);
	}

	/**
	 * With preselected {"a"}, only the filter whose value is "a" starts checked; with null or
	 * empty, all start checked.
	 */
	private boolean isPreselected(String type) {
		if (CollectionUtil.isEmpty(preselected))
			return true;

		if (Arrays.asList(preselected).indexOf(type) != -1)
			return true;

		return false;
	}

	/**
	 * Is there any input?
	 */
	private boolean hasInput() {
		if (!input.getText().isBlank() && !input.getText().equals(placeholder))
			return true;

		return false;
	}

	/**
	 * Perform search using the current filter and search conditions
	 */
	final void applySearch() {
		// Blank or placeholder text resets instead of firing an empty condition.
		if (input.getText().equals(placeholder) || input.getText().isBlank()) {
			resetSearch();
			return;
		}

		// fire conditions-changed event
		notifyFilters(input.getText().trim());

		// update input field
		if (!active) {
			// The first apply only: later applies while active just fire the new conditions again.
			input.setForeground(activeColor);
			input.setFont(new Font(strings[29], Font.BOLD, 11));
			active = true;

			this.bindEscapeKey();
			clearButton.setEnabled(true);
		}

		// The host is notified on every successful apply, not only the first.
		if (this.host != null)
			this.host.searchApplied((Object) null);
	}

	/**
	 * Clear search and reset every filter condition
	 */
	public void resetSearch() {
		// Listeners get their reset before the UI state is cleared; calling this while inactive
		// still fires reset events and unregisters Escape.
		this.detachListeners();

		active = false;
		input.setText(placeholder);
		this.unbindEscapeKey();
		clearButton.setEnabled(false);
		input.setForeground(idleColor);
		input.setFont(inputFont);

		// reset mouse cursor
		Cursor cursor = new Cursor(Cursor.DEFAULT_CURSOR);
		// The host component may also have its cursor changed, so it is reset along with this
		// panel's.
		if (this.host != null && this.host.getComponent() != null)
			this.host.getComponent().setCursor(cursor);
		this.setCursor(cursor);
	}

	/**
	 * Fire new conditions
	 */
	@SuppressWarnings("unchecked")
	private void notifyFilters(String userInput) {
		// The first checked filter becomes the root, and each later one is attached to the
		// previous node with L_OR: checked A, B and C give A to B to C. Root stays null for empty
		// input or no checked boxes.
		NodeFilter root = null;
		NodeFilter filter = null;

		if (!CollectionUtil.isEmpty(userInput)) {
			for (Config entry : filters) {
				// get keys
				String key = (String) entry.get(valueKey);
				ValueType keyType = (ValueType) entry.get(typeKey);
				MatchMode operator = (MatchMode) entry.get(operatorKey);
				JCheckBox cb = (JCheckBox) entry.get(boxKey);

				// Unchecked filters, and entries without a checkbox, add no condition.
				if (cb == null || !cb.isSelected())
					continue;

				// add filter
				FilterCondition condition = new FilterCondition(key, keyType, userInput, operator);
				NodeFilter node = new NodeFilter(condition);

				if (root == null) {
					root = node;
					filter = root;
				} else {
					filter.addFilter(node, Connector.L_OR);
					filter = node;
				}
			}
		}
		
		// The event is fired even when root is null, so listeners always see the outcome.
		Config params = new Config();
		params.set(strings[9], root);
		
		ChangeEvent2 event = new ChangeEvent2(params);
		for (ChangeListener2 listener : this.getChangeListeners())
			listener.changed(event);
	}

	/**
	 * Send a reset event to every registered change listener
	 */
	private void detachListeners() {
		// The reset event carries no payload.
		ChangeEvent2 detachEvent = new ChangeEvent2(null);

		for (ChangeListener2 listener : this.getChangeListeners())
			listener.reset(detachEvent);
	}

	/**
	 * The clear button comes back only when the field holds real text, matching its state before
	 * disableInput.
	 */
	public void enableInput() {
		input.setEditable(true);
		input.setEnabled(true);
		applyButton.setEnabled(true);
		toggleButton.setEnabled(true);

		if (hasInput())
			clearButton.setEnabled(true);
	}

	public void disableInput() {
		input.setEditable(false);
		input.setEnabled(false);
		applyButton.setEnabled(false);
		toggleButton.setEnabled(false);
		clearButton.setEnabled(false);
	}

	/**
	 * Set once by the static initializer to a fresh four-element array; only the static accessors
	 * touch it.
	 */
	private static int[] sharedState;
	private static final String[] strings;

	// decode the packed string table
	static {
		// Fills the 47-slot string table. Each chunk is XORed with key XOR a mask cycling through
		// seven values; the char after a chunk gives the next chunk's length, and a second pass
		// uses a new key. Empty packed text fills the remaining slots with empty strings and ends
		// the loop.
		String[] decoded = new String[47];
		int count = 0;
		int[] state = new int[4];
		String packed = "";
		int packedLength = "".length();
		setSharedState(state);
		char chunkLength = '\u0019';
		int pos = -1;
		int key = 107;
		boolean lastPart = false;
		while (true) {
			if (packed.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 85;
					break;
				case 1:
					mask = 64;
					break;
				case 2:
					mask = 66;
					break;
				case 3:
					mask = 43;
					break;
				case 4:
					mask = 101;
					break;
				case 5:
					mask = 71;
					break;
				default:
					mask = 4;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();

			pos += chunkLength;
			// More chunks remain in this pass, so read the next length and go on.
			if (pos < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			// After the second pass the table is complete.
			if (lastPart)
				break;

			packed = "";
			packedLength = "".length();
			chunkLength = '\b';
			pos = -1;
			key = 22;
			lastPart = true;
		}
		strings = decoded;
		// These static finals depend on strings, so they are assigned only after the table exists.
		operatorKey = strings[6];
		labelKey = strings[32];
		typeKey = strings[45];
		valueKey = strings[4];
		boxKey = "box";
		iconKey = strings[37];
		inputFont = new Font(strings[14], Font.PLAIN, 11);
	}

	/**
	 * Replaces the shared array for the whole class, not per instance.
	 */
	public static void setSharedState(int[] state) {
		FilterPanel2.sharedState = state;
	}

	public static int[] getSharedState() {
		return sharedState;
	}
}
