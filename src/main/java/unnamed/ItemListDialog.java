/*
 * Shows the session's items in a scrolling list, with a detail panel for the selected entry and a
 * right-click menu of actions on it. The constructor builds the list and fills it through
 * refreshItems, which rebuilds the model from Session.getItems(true) and restores either the
 * earlier selection or the session's current item. Selection and mouse handlers created here call
 * back into this dialog. updateDetail swaps the detail panel when the selected value changes, and
 * applySelection writes a chosen item back to the session selection.
 */
package unnamed;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

public class ItemListDialog extends JDialog implements KeyHandler {
	private static final long serialVersionUID = 1L;

	JList<InputSource2> list;
	private JComponent detailPanel;

	/**
	 * Last value the detail panel was built for; updateDetail compares the list selection against
	 * it by reference so an unchanged selection does not rebuild the panel.
	 */
	private Context5 selection;

	/**
	 * The blocks flag is passed to JDialog as the modality. The list is filled before
	 * setLocationRelativeTo so positioning sees the populated dialog.
	 */
	public ItemListDialog(Frame owner, String title, boolean blocks) {
		super(owner, title, blocks);
		getContentPane().setLayout(new MigLayout("", strings[7], strings[2]));

		list = new JList<>();
		JScrollPane spane = new JScrollPane(list);
		getContentPane().add(spane, strings[3]);

		list.setCellRenderer(new ItemRenderer());
		list.addListSelectionListener(new SelectionHandler2(this));
		list.addMouseListener(new MouseHandler2(this));

		setPreferredSize(new Dimension(600, 600));

		refreshItems();
		setLocationRelativeTo(owner);
	}

	/**
	 * The selected value is captured when the menu opens, so each action works on that item even
	 * if the selection moves before a menu entry is clicked. The edit entry is added only for an
	 * EditableItem. Always reports the event as handled.
	 */
	protected final boolean showContextMenu(MouseEvent e) {
		InputSource2 prevSelection = list.getSelectedValue();

		List<ActionItem> items = new ArrayList<>();
		items.add(new ActionItem(new Messages(strings[9]), false, strings[4], () -> this.activate(prevSelection)));

		items.add(new ActionItem(new Messages(strings[6]), true, strings[8], () -> this.applySelection(prevSelection)));

		if (prevSelection instanceof EditableItem editable) {
			items.add(new ActionItem(new Messages(strings[5]), false, strings[0], () -> {
				Workspace.getInstance().edit(editable);
			}));
		}

		MouseContext menu = new MouseContext(list, ItemLists.createMenu(items), e.getPoint(), false);

		menu.invoke();

		return true;
	}

	/**
	 * An EditableItem is applied to the session archive's directory with its own source; when
	 * SettingsDialog has no string table it then applies the current selection and returns early.
	 * A SelectedKey goes through EditableItem.applyTo instead. applyCurrent acts on the list's
	 * selected value, not necessarily on element.
	 */
	protected void activate(InputSource2 element) {
		boolean hasMods = SettingsDialog.getStringTable() != null ? true : false;

		Archive session = Session.getArchive();

		Directory directory = session.getDirectory();

		if (element instanceof EditableItem editable) {
			Catalog.apply(editable, directory, editable.getSource());

			if (!hasMods) {
				applyCurrent();
				return;
			}
		}

		if (element instanceof SelectedKey key) {
			EditableItem.applyTo(key, directory);
		}

		applyCurrent();
	}

	/**
	 * Registration brackets setVisible, so for a modal dialog the Workspace holds this dialog
	 * until it is closed.
	 */
	public void display() {

		Workspace.getInstance().register(this);
		setVisible(true);
		Workspace.getInstance().unregister(this);
	}

	/**
	 * Each call installs a fresh model. A previous selection is restored by equality without
	 * scrolling. With none, the scan selects each index equal to the session's current item:
	 * without a string table it stops at the first match; with one it keeps going, so matches at 0
	 * and 2 leave index 2 selected.
	 */
	void refreshItems() {
		boolean generatedModifiers = SettingsDialog.getStringTable() != null ? true : false;

		InputSource2 oldSelection = null;
		if (!list.isSelectionEmpty()) {
			oldSelection = list.getSelectedValue();
		}

		SelectedKey currentItem = Session.getSelection().getCurrent();
		List<InputSource2> items = Arrays.asList(Session.getItems(true));

		DefaultListModel<InputSource2> model = new DefaultListModel<>();
		for (InputSource2 item : items) {
			model.addElement(item);
		}
		list.setModel(model);

		if (oldSelection == null) {

			for (int i = 0; i < list.getModel().getSize(); i++)
			{
				InputSource2 element = list.getModel().getElementAt(i);

				if (!currentItem.equals(element))
					continue;

				list.setSelectedIndex(i);
				if (!generatedModifiers)
					return;
			}

			return;
		}

		list.setSelectedValue(oldSelection, false);
	}

	/**
	 * Does nothing unless the selection is non-null and is a different object from the one last
	 * shown. The old panel is removed before the new one is added, and pack resizes the dialog to
	 * fit.
	 */
	private void updateDetail() {
		Context5 el = list.getSelectedValue();

		if (!(selection != el && el != null))
			return;

		if (el != null) {
			Container container = getContentPane();

			if (detailPanel != null)
				container.remove(detailPanel);

			selection = el;
			detailPanel = DetailFactory.create(selection);
			container.add(detailPanel, strings[1]);
			pack();

			container.validate();
			container.repaint();
		}

	}

	final void applyCurrent() {
		applySelection(list.getSelectedValue());
	}

	/**
	 * updateUI reinstalls the list's UI delegate so the cells are redrawn after the session's
	 * current item changes.
	 */
	private void applySelection(InputSource2 item) {
		Session.getSelection().setCurrent(item);
		list.updateUI();
	}

	final void showDetail() {
		updateDetail();
	}

	public void refresh() {
		refreshItems();
		showDetail();
	}

	@Override
	public boolean handleKey(KeyEvent ke) {
		return false;
	}

	/**
	 * Layout constraints and menu labels, read by fixed index.
	 */
	private static final String[] strings;

	static {
		// Unpacks the string table from two packed literals, each with its own key.
		String[] table = new String[10];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int partLength = 27;
		int pos = -1;
		while (true) {
			if (packed.isEmpty()) { java.util.Arrays.fill(table, count, table.length, ""); break; }
			pos++;
			// Each part's length is read from the character that follows it; only the first part's
			// length is fixed.
			table[count++] = decode(packed.substring(pos, pos + partLength), 54);
			pos += partLength;
			if (pos >= packedLength)
				break;
			partLength = packed.charAt(pos);
		}
		packed = "";
		packedLength = packed.length();
		partLength = 27;
		pos = -1;
		while (true) {
			if (packed.isEmpty()) { java.util.Arrays.fill(table, count, table.length, ""); break; }
			pos++;
			table[count++] = decode(packed.substring(pos, pos + partLength), 126);
			pos += partLength;
			if (pos >= packedLength)
				break;
			partLength = packed.charAt(pos);
		}
		strings = table;
	}

	/**
	 * Each character is XORed with key ^ mask, where the mask cycles through seven values by index
	 * modulo 7. The result is interned.
	 */
	private static String decode(String part, int key) {
		char[] chars = part.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 109;
				break;
			case 1:
				mask = 45;
				break;
			case 2:
				mask = 120;
				break;
			case 3:
				mask = 118;
				break;
			case 4:
				mask = 40;
				break;
			case 5:
				mask = 13;
				break;
			default:
				mask = 85;
				break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}
}
