/*
 * A Swing panel with three toggle buttons that switch red, green and blue filters in the shared
 * DisplayState, a combo box of session items, and a button that opens an item list dialog. Each
 * toggle is paired with a read-only field whose border and font show whether that filter is on.
 * Clicks go through applyToggle, which writes the filter to DisplayState, restyles the field and
 * updates which toggles are enabled. syncFromSettings copies DisplayState back into the buttons
 * without writing it. The combo is filled by setupCombo or reloadItems from the session's
 * non-trashed items, and onItemChanged keeps it in step after the constructor registers the panel
 * as a view listener.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class ColorFilterPanel extends JPanel implements ViewListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Border colors for a selected field, one per channel; grayColor draws the one-pixel border of
	 * an unselected field.
	 */
	private static final Color redColor;
	private static final Color greenColor;
	private static final Color blueColor;
	private static final Color grayColor;
	private static final Border normalBorder;
	private static final Border outerBorder;
	private static final Font normalFont;
	private static final Font selectedFont;

	/**
	 * While this is null, syncFromSettings and applyToggle return at once without touching buttons
	 * or DisplayState.
	 */
	private AppContext3 context = null;
	private UnitSystem dataSource = Application.getUnitSystem();
	
	private javax.swing.JToggleButton redToggle;
	private javax.swing.JToggleButton greenToggle;
	private javax.swing.JToggleButton blueToggle;
	JComboBox<InputSource2> itemCombo;
	private javax.swing.JButton iconButton;
	private javax.swing.JPanel buttonPanel;
	private javax.swing.JTextField redField;
	private javax.swing.JTextField greenField;
	private javax.swing.JTextField blueField;
	private javax.swing.JTextField textField;
	private javax.swing.JPanel togglePanel;
	/**
	 * Non-null only while openDialog is inside display(), which is the only time reloadItems
	 * refreshes it.
	 */
	private ItemListDialog dialog;

	/**
	 * Several methods read this only to see whether it is null: when it is non-null, they return
	 * after their first match or branch.
	 */
	private static String[] strings;
	private static final String[] texts;

	static {
		// Holds the 36 entries that later code reads by index as layout constraints, icon and
		// message keys, and font names.
		final String[] decoded = new String[36];
		int count = 0;
		// The static block always stores a non-null array here, so getStrings is non-null unless
		// setStrings is later called with null.
		setStrings(new String[1]);
		String encoded = "";
		int length = encoded.length();
		int chunkLength = 5;
		int offset = -1;
		int key = 18;
		boolean lastTable = false;
		// Both tables hold length-prefixed chunks, each XOR-masked with the table's key
		while (true) {
			if (encoded.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			offset++;
			// offset is advanced before the read, so each chunk starts just past the character
			// that gave its length; the first chunk of each table has a fixed length instead.
			final char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 12;
					break;
				case 1:
					mask = 115;
					break;
				case 2:
					mask = 25;
					break;
				case 3:
					mask = 72;
					break;
				case 4:
					mask = 27;
					break;
				case 5:
					mask = 68;
					break;
				default:
					mask = 40;
					break;
				}
				// The mask repeats every seven characters and is combined with the current table's
				// key.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += chunkLength) < length) {
				chunkLength = encoded.charAt(offset);
				continue;
			}
			if (lastTable) {
				break;
			}
			// After the first table runs out, the loop switches to the second table with its own
			// key and first chunk length; lastTable stops it when that one runs out.
			encoded = "";
			length = encoded.length();
			chunkLength = 29;
			offset = -1;
			key = 35;
			lastTable = true;
		}
		texts = decoded;
		redColor = Color.RED;
		greenColor = Color.GREEN;
		blueColor = Color.BLUE;
		grayColor = Color.GRAY;
		normalBorder = BorderFactory.createMatteBorder(1, 1, 1, 1, grayColor);
		outerBorder = new EmptyBorder(0, 0, 0, 0);
		// Both fonts are 11 point: plain for an unselected field and bold for a selected one.
		normalFont = new Font(texts[25], Font.PLAIN, 11);
		selectedFont = new Font(texts[1], Font.BOLD, 11);
	}

	/**
	 * @return the dataSource
	 */
	public UnitSystem getDataSource() {
		return dataSource;
	}

	/**
	 * @param dataSource
	 *            the dataSource to set
	 */
	public void setDataSource(final UnitSystem dataSource) {
		this.dataSource = dataSource;
	}

	public JToggleButton getRedToggle() {
		return redToggle;
	}

	public JToggleButton getGreenToggle() {
		return greenToggle;
	}

	public JToggleButton getBlueToggle() {
		return blueToggle;
	}

	/**
	 * @param context
	 *            the context to set
	 */
	public void setContext(final AppContext3 context) {
		this.context = context;
	}

	public JTextField getRedField() {
		return redField;
	}

	public JTextField getGreenField() {
		return greenField;
	}

	public JTextField getBlueField() {
		return blueField;
	}

	public JTextField getTextField() {
		return textField;
	}

	// Methods to toggle color filters
	public void toggleRed() {
		// setSelected fires no action event, so applyToggle does not run: DisplayState and the
		// field styling are left as they are. A disabled toggle is never changed.
		if (redToggle.isEnabled()) {
			redToggle.setSelected(!redToggle.isSelected());
		}
	}

	public void toggleGreen() {
		if (greenToggle.isEnabled()) {
			greenToggle.setSelected(!greenToggle.isSelected());
		}
	}

	public void toggleBlue() {
		if (blueToggle.isEnabled()) {
			blueToggle.setSelected(!blueToggle.isSelected());
		}
	}

	public void setRedLabel(final String text) {
		redToggle.setText(text);
	}

	public void setGreenLabel(final String text) {
		greenToggle.setText(text);
	}

	public void setBlueLabel(final String text) {
		blueToggle.setText(text);
	}

	/**
	 * Creates new form ColorFilterPanel.
	 */
	public ColorFilterPanel(final AppContext3 context) {
		super();
		
		this.context = context;
		// Any exception while building the panel is logged and swallowed, which can leave the
		// panel partly built.
		try {
			// Set layout.
			setLayout(
					new MigLayout(texts[14], texts[29], texts[17]));
			setPreferredSize(new java.awt.Dimension(465, 48));
			togglePanel = new javax.swing.JPanel();
			// We add a panel that has several toggle buttons
			togglePanel.setLayout(
					new MigLayout(texts[0], texts[8], texts[6]));
			final String toggleOption = texts[10];
			List icons;
			Messages withToolTip;
			icons = ButtonFactory.createIconList(texts[5], texts[7]);
			withToolTip = new Messages(texts[34], "");
			// All three toggles share the same style option and size 20, and differ only in icons
			// and tooltip.
			redToggle = ButtonFactory.createToggleButton(Messages.DEFAULT_STYLE, icons, toggleOption, withToolTip, 20, true);

			// Action listeners run only on user clicks, not on setSelected, so syncFromSettings
			// can set these toggles without writing back to DisplayState.
			redToggle.addActionListener(e -> applyToggle(redToggle));
			togglePanel.add(redToggle, texts[19]);
			icons = ButtonFactory.createIconList(texts[2], texts[20]);
			withToolTip = new Messages(texts[15], "");
			greenToggle = ButtonFactory.createToggleButton(Messages.DEFAULT_STYLE, icons, toggleOption, withToolTip, 20, true);
			
			greenToggle.addActionListener(e -> applyToggle(greenToggle));
			togglePanel.add(greenToggle, texts[24]);
			icons = ButtonFactory.createIconList(texts[3], texts[9]);
			withToolTip = new Messages(texts[15], "");
			blueToggle = ButtonFactory.createToggleButton(Messages.DEFAULT_STYLE, icons, toggleOption, withToolTip, 20, true);

			blueToggle.addActionListener(e -> applyToggle(blueToggle));
			togglePanel.add(blueToggle, texts[30]);
			buttonPanel = new javax.swing.JPanel();
			add(buttonPanel, texts[4]);
			buttonPanel.setLayout(
					new MigLayout("", texts[22], texts[35]));
			String icon = texts[13];
			
			iconButton = new javax.swing.JButton();
			// Each click builds a new dialog; see openDialog.
			iconButton.addActionListener(e -> openDialog());
			iconButton.setIcon(IconLoader.loadIcon(icon, texts[28], 20));
			iconButton.setSelectedIcon(IconLoader.loadIcon(icon, texts[31], 20));
			iconButton.setRolloverIcon(IconLoader.loadIcon(icon, texts[26], 20));
			
			buttonPanel.add(iconButton, texts[12]);
			itemCombo = new JComboBox<>();
			itemCombo.setEditable(false);
			buttonPanel.add(itemCombo, texts[27]);
			itemCombo.setRenderer(new ItemRenderer());
			try {
				// redField
				redField = new javax.swing.JTextField(texts[16]);
				styleInput(redField);
				togglePanel.add(redField, texts[18]);
				// greenField
				greenField = new javax.swing.JTextField(texts[16]);
				styleInput(greenField);
				togglePanel.add(greenField, texts[21]);
				// blueField
				blueField = new javax.swing.JTextField(texts[16]);
				styleInput(blueField);
				togglePanel.add(blueField, texts[23]);
				
				textField = new javax.swing.JTextField();
				styleInput(textField);
				// textField is always created and styled, but it is added to the layout only when
				// debugging is enabled.
				if (Debug.isEnabled()) {
					togglePanel.add(textField, texts[32]);
				}
			} catch (final Exception e) {
				throw e;
			}
			// the fields are read-only
			redField.setEditable(false);
			greenField.setEditable(false);
			blueField.setEditable(false);
			textField.setEditable(false);
			add(togglePanel, texts[11]);
			// The panel registers with the global AppContext instance, not with the context passed
			// in, so it receives onItemChanged.
			AppContext.getInstance().addViewListener(this);
		} catch (final Exception e) {
			Log.logger.error(e);
		}
	}

	private void openDialog() {
		AuxFrame frame = context.getWindowManager().getAuxFrame();
		// The dialog field is set only for the duration of display(), so reloadItems can refresh a
		// dialog while it is showing.
		dialog = new ItemListDialog(frame, Messages.format(texts[33], new Object[0]), true);
		dialog.display();
		dialog = null;
	}

	private void styleInput(final JTextField field) {
		// Matches the unselected look that styleField restores: normal font with the gray
		// one-pixel border inside an empty outer border.
		field.setFont(normalFont);
		field.setHorizontalAlignment(JTextField.RIGHT);
		field.setMargin(new Insets(20, 0, 0, 30));
		field.setBorder(new CompoundBorder(outerBorder, normalBorder));
	}

	/**
	 * Synchronizes GUI state with DisplayState state (without listener
	 * notifications)
	 */
	public void syncFromSettings() {

		if (context == null) {
			return;
		}
		final DisplayState state = DisplayState.getInstance();
		// When the display state is inactive, all toggles are cleared and disabled, but
		// DisplayState itself is not written, unlike in applyToggle.
		if (state.isInactive()) {
			// disable all toggle buttons
			redToggle.setSelected(false);
			greenToggle.setSelected(false);
			blueToggle.setSelected(false);
			redToggle.setEnabled(false);
			greenToggle.setEnabled(false);
			blueToggle.setEnabled(false);
			return;
		}
		// Sync toggle states from the display state
		redToggle.setSelected(state.isRedFilter());
		greenToggle.setSelected(state.isGreenFilter());
		blueToggle.setSelected(state.isBlueFilter());
		// Update field styling based on toggle states
		styleField(redField, redToggle.isSelected(), redColor);
		styleField(greenField, greenToggle.isSelected(), greenColor);
		styleField(blueField, blueToggle.isSelected(), blueColor);

		// Each toggle is disabled while both other toggles are selected.
		redToggle.setEnabled(!greenToggle.isSelected() || !blueToggle.isSelected());
		greenToggle.setEnabled(!redToggle.isSelected() || !blueToggle.isSelected());
		blueToggle.setEnabled(!redToggle.isSelected() || !greenToggle.isSelected());
	}

	private void applyToggle(final JToggleButton btn) {
		// Read before anything else; a non-null value makes the branch for the clicked button the
		// last one checked.
		String[] strs = ColorFilterPanel.getStrings();
		if (context == null) {
			return;
		}
		final DisplayState state = DisplayState.getInstance();
		if (state.isInactive()) {
			// disable all toggle buttons
			redToggle.setSelected(false);
			greenToggle.setSelected(false);
			blueToggle.setSelected(false);
			redToggle.setEnabled(false);
			greenToggle.setEnabled(false);
			blueToggle.setEnabled(false);
			// Unlike syncFromSettings, the inactive case also clears all three filters in
			// DisplayState.
			state.setRedFilter(false);
			state.setBlueFilter(false);
			state.setGreenFilter(false);
			return;
		}
		if (btn == redToggle) {
			// Only the other two toggles are updated, because the clicked toggle's own enabled
			// state depends only on the other two, which did not change. For example, selecting
			// red while green is on disables blue.
			blueToggle.setEnabled(!redToggle.isSelected() || !greenToggle.isSelected());
			greenToggle.setEnabled(!redToggle.isSelected() || !blueToggle.isSelected());
			state.setRedFilter(redToggle.isSelected());
			// Update field styling based on toggle states
			styleField(redField, redToggle.isSelected(), redColor);
			
			if (strs != null) {
				return;
			}
		}
		if (btn == greenToggle) {
			blueToggle.setEnabled(!greenToggle.isSelected() || !redToggle.isSelected());
			redToggle.setEnabled(!greenToggle.isSelected() || !blueToggle.isSelected());
			state.setGreenFilter(greenToggle.isSelected());
			// Update field styling based on toggle states
			styleField(greenField, greenToggle.isSelected(), greenColor);
			if (strs != null) {
				return;
			}
		}
		if (btn == blueToggle) {
			redToggle.setEnabled(!blueToggle.isSelected() || !greenToggle.isSelected());
			greenToggle.setEnabled(!blueToggle.isSelected() || !redToggle.isSelected());
			state.setBlueFilter(blueToggle.isSelected());
			// Update field styling based on toggle states
			styleField(blueField, blueToggle.isSelected(), blueColor);
		}
	}

	/**
	 * @param isSelected
	 *            - indicates whether the button is selected
	 * @param col
	 *            - color active until deselected
	 */
	private void styleField(final JTextField field, final boolean isSelected, final Color col) {
		String[] strs = ColorFilterPanel.getStrings();
		// Selected fields get a two-pixel border in the channel's color and bold text; with
		// strings non-null the method returns here, so the unselected styling below is not
		// applied.
		if (isSelected) {
			field.setFont(selectedFont);
			field.setBorder(new CompoundBorder(outerBorder, BorderFactory.createMatteBorder(2, 2, 2, 2, col)));
			if (strs != null) {
				return;
			}
		}
		field.setFont(normalFont);
		field.setBorder(new CompoundBorder(outerBorder, normalBorder));
	}

	/**
	 * initialize the combo box for item selection
	 * 
	 * @param context
	 */
	public void setupCombo(final AppContext context) {
		// The listener is registered before the model is set and a selection is made, so it
		// already observes the selection made at the end of this method.
		itemCombo.addActionListener(new ItemComboListener(this));
		String[] strs = ColorFilterPanel.getStrings();
		final InputSource2[] items = getVisibleItems();
		itemCombo.setModel(new DefaultComboBoxModel<InputSource2>(items));
		int indexToSelect = 0;
		int index = 0;
		// With strings non-null, as the static block leaves it, this condition reduces to index <
		// getItemCount().
		while (strs == null && index == 0 || index < itemCombo.getItemCount()) {
			final InputSource2 item = itemCombo.getItemAt(index);
			final InputSource2 world = item.getCamera() != null ? item.getCamera().getWorld() : null;
			// The last item that equals its own camera's world wins, and index 0 is the default.
			// For example, with [a, b, c] where only b is its camera's world, index 1 is selected.
			if (world != null && item.equals(world)) {
				indexToSelect = index;
			}
			++index;
		}
		itemCombo.setSelectedIndex(indexToSelect);
	}

	/**
	 * Reloads the items in the item combo box.
	 */
	public void reloadItems() {
		final InputSource2[] items = getVisibleItems();
		// A new DefaultComboBoxModel selects its first element, so the current session item is
		// selected again afterwards.
		itemCombo.setModel(new DefaultComboBoxModel<>(items));
		if (dialog != null) {
			dialog.refresh();
		}
		selectCurrentItem();
	}

	private InputSource2[] getVisibleItems() {
		final InputSource2[] all = Session2.getItems(true);
		// An empty input is returned as it is, without filtering.
		if (CollectionUtils.isEmpty(all)) {
			return all;
		}
		// Only trashed EditableItems are dropped; items of other types are always kept. For
		// example, [A, trashed B, C] becomes [A, C].
		return Arrays.stream(all).filter(item -> !(item instanceof EditableItem editable) || !editable.isTrashed())
				.toArray(InputSource2[]::new);
	}

	public void selectCurrentItem() {
		String[] strs = ColorFilterPanel.getStrings();
		InputSource2 current = Session2.getInstance().getCurrentItem();
		// Items are matched with isSame rather than equals. If the first match is already
		// selected, nothing changes, so the combo fires no event.
		int index = itemCombo.getSelectedIndex();
		int i = 0;
		while (strs == null && i == 0 || i < itemCombo.getItemCount()) {
			if (current.isSame(itemCombo.getItemAt(i))) {
				if (index == i) {
					return;
				}
				itemCombo.setSelectedIndex(i);
				if (strs != null) {
					return;
				}
			}
			i++;
		}
	}

	// Keeps the item combo box in step when an item is moved to or from the
	// trash.
	@Override
	public void onItemChanged(final ChangeEvent4 e) {
		String[] strs = ColorFilterPanel.getStrings();
		final Item3 item;
		if ((item = e.getItem()) instanceof EditableItem) {
			final EditableItem subject = (EditableItem) item;
			// Only EditableItems moving to or from the trash are handled; all other changes are
			// ignored.
			if (e.getType() == ChangeType.ITEM_MOVED_TO_OR_FROM_TRASH) {
				final DefaultComboBoxModel model = (DefaultComboBoxModel) itemCombo.getModel();
				if (model == null) {
					return;
				}
				// A trashed item is removed, and the selection moves to the entry matching the
				// camera's world or, when there is no world, the camera's default item.
				if (subject.isTrashed()) {
					model.removeElement(subject);
					final Camera cam = Session2.getCamera();
					if (cam == null) {
						return;
					}
					InputSource2 current = cam.getWorld();
					if (current == null) {
						current = cam.getDefaultItem();
					}

					if (current == null) {
						return;
					}

					int i = 0;
					while (strs == null && i == 0 || i < itemCombo.getItemCount()) {
						if (current.isSame(itemCombo.getItemAt(i))) {
							itemCombo.setSelectedIndex(i);
							if (strs != null) {
								return;
							}
						}
						i++;
					}
					// With strings non-null, a trashed item never reaches the add step below.
					if (strs != null) {
						return;
					}
				}
				// A restored item is appended at the end of the list, and only when the model does
				// not already hold an equal element, which avoids duplicates.
				if (model.getIndexOf(subject) < 0) {
					model.addElement(subject);
				}
			}
		}
	}
	
	/**
	 * Shared by all instances, since the field is static.
	 */
	public static void setStrings(String[] value) {
		strings = value;
	}

	public static String[] getStrings() {
		return strings;
	}
}
