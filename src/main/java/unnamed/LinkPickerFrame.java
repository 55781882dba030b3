/*
 * Builds a Swing window that lists the items linked to one Task3 and lets the user pick another
 * item of the same PageNode owner. The constructor copies the item's current links into
 * linkedItems and the table model. addPickerPanel then fills a combo box and a name-to-item map
 * from the owner's other items. The add button appends the chosen item to the list and the table,
 * and the OK button makes the chosen item the parent of the edited item and hides the frame.
 * Visible text and layout constraints come from the strings table that the static initializer
 * fills before any instance exists.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

/**
 * A frame that lists the items linked to a node and lets other items of the
 * same owner be picked and linked.
 */
public class LinkPickerFrame extends JFrame implements KeyHandler, MouseListener	{

	private JPanel mainPanel;
	DefaultTableModel tableModel;
	JTable table;

	Document3 context = null;
	private Task3 item = null;
	PageNode owner = null;
	
	/**
	 * Rows of the table in the same order. It starts with the item's existing links and grows on
	 * each press of the add button, with no check for duplicates.
	 */
	ArrayList<Task3> linkedItems = new ArrayList<>();
	
	/**
	 * Maps each name offered in the combo box to its item. When two items share a name, the later
	 * one replaces the earlier, so lookups return the last.
	 */
	private HashMap<String,Task3> itemsByName = new HashMap<String,Task3>();
	
	private JTextField nameField;
	private JComboBox choiceBox;
	
	
	/**
	 * Returns the field itself, so callers see rows added after the call.
	 */
	public ArrayList<Task3> getLinkedItems() {
		return linkedItems;
	}

	/**
	 * The owner of item2 must be a PageNode or the cast throws ClassCastException. context, item
	 * and owner are set before addPickerPanel runs because that method reads owner and item.
	 */
	public LinkPickerFrame(String title, Document3 context2, Task3 item2) {
		Config3[] itemsS = BaseDialog2.getContextItems();
		
		context = context2;
		item = item2;
		owner = (PageNode) item2.getOwner();
		
		setTitle(title);
		setAlwaysOnTop(true);

		setBounds(100, 100, 450, 300);
		setPreferredSize(new Dimension(700, 700));
		mainPanel = new JPanel();
		mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(mainPanel);

		mainPanel.setLayout(new MigLayout("", strings[46], strings[25]));
		
		//.. Item picker panel
		JPanel panel1 = new JPanel();
		mainPanel.add(panel1, strings[0]);
		panel1.setLayout(new MigLayout("", strings[46], strings[18]));
		
		WindowFocusHandler wfh1 = new WindowFocusHandler(this);
		this.addWindowFocusListener(wfh1);

		addPickerPanel(panel1);
		
		//.. Table panel
		JPanel panel2 = new JPanel();
		JScrollPane scrollPane = new JScrollPane();
		panel2.setLayout(new MigLayout("", strings[46], strings[18]));
		panel2.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[15], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		panel2.add(scrollPane, strings[0]);
		mainPanel.add(panel2, strings[11]);
		
		Object headings[] = new Object[] {strings[56], strings[64], strings[23], strings[55], strings[34], strings[52], strings[6], strings[51],};
		tableModel = new RowModel2(this, null, headings); 
			
		// Each link must be a Task3 or the cast throws. Row values follow the column order of
		// headings.
		if(item.getLinks().size() > 0) {

			Iterator<PageItem> it = item.getLinks().iterator();
			if(itemsS != null) {
				Config3.store(new Config3[3]);
			}
			while(it.hasNext()) {
				Task3 item1 = (Task3) it.next();
				linkedItems.add( item1);
				tableModel.addRow(new Object[] { 
						item1.getId(),
						item1.getName(),
						item1.getElement().getLabel(),
						item1.getSchedule().getText(),
						item1.getOffsetLabel(),
						item1.getDuration(),
						item1.getPreTask(strings[54]),
						item1.getPostTask(strings[47]),
				});
			}
		}

		// The table is built after the rows are added, so it opens showing the current links.
		table = new RowTable(this, tableModel);
		
		scrollPane.setViewportView(table);
		TableClickListener2 tableClickListener = new TableClickListener2(this); 
		table.addMouseListener(tableClickListener);

		JPanel panel3 = new JPanel();
		mainPanel.add(panel3, strings[29]);
		JButton okButton = new JButton(strings[24]);
		// Resolves the combo selection, not the table. If the name maps to no item, the frame
		// still closes with nothing changed. Otherwise the edited item gets the chosen item as
		// parent and is appended to that item's subtasks.
		okButton.addActionListener(e -> {
			String linkName = (String) choiceBox.getSelectedItem();
			Task3 linkNode = itemsByName.get(linkName);
			if(linkNode != null) {
				item.setParent(linkNode);
				linkNode.getSubtasks().add(item);
			}
			LinkPickerFrame.this.setVisible(false);
		});
		
		panel3.setLayout(new MigLayout("", strings[3], strings[19]));
		panel3.add(okButton, strings[31]);
		
		JButton cancelButton = new JButton(strings[10]);
		cancelButton.addActionListener(e -> LinkPickerFrame.this.setVisible(false));
		panel3.add(cancelButton, strings[35]);
		
		
String key = strings[30];
// describe() is called once here, so the help text is fixed when the frame is built.
Messages messages = new Messages(null,describe());
JButton helpButton = ButtonFactory.createButton(null, key, key, key, key, strings[45], null, new ChoiceAction(this,""), messages, 32);
helpButton.setSelected(false);
panel3.add(helpButton, strings[17]);
		
	}
	
	/**
	 * Builds the text shown by the help button.
	 */
	public String describe() {
		
		// Joins fixed table entries in a set order. The optional section, wrapped by two other
		// entries, is added only when the insert entry is non-null.
		String insert = strings[37];
		
		String text = strings[49]+strings[21];
		
		if(insert !=null) {
			text += strings[41]+insert+strings[57];
		}
		
		text += strings[1];
		text += strings[20];
		text += strings[9];
		text += strings[13];
		text += strings[66];
		text += strings[50];
		text += strings[16];
		text += strings[59];
		text += strings[32];
		text += strings[61];
		text += strings[27];
		text += strings[59];
		text += strings[58];
		text += strings[62];
		text += strings[63];
		text += strings[59];
		text += strings[4];
		text += strings[22];
		text += strings[59];
		text += strings[7];
		text += strings[36];
		text += strings[59];
		text += strings[44];
		return text + strings[5];

	}

	/**
	 * The names array has one slot fewer than the owner's items because the edited item is
	 * skipped. With three owner items that include the edited one, x ends at 2 and the array is
	 * full.
	 */
	private void addPickerPanel(JPanel panel1) {
		Config3[] itemsS = BaseDialog2.getContextItems();
		String[] items= new String[owner.getItems().size()-1];
		int x = 0;
		Iterator<PageItem> it = owner.getItems().iterator();
		while(it.hasNext()) {
			Task3 anItem = (Task3) it.next();
			// Compares references, so only this exact object is left out.
			if(anItem!=item) {
				items[x++] = anItem.getName();
				itemsByName.put(anItem.getName(), anItem);
			}
		}
		
		JPanel itemPanel = new JPanel();
		itemPanel.setLayout(new MigLayout("", strings[38], strings[53]));
		itemPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[12], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		panel1.add(itemPanel, strings[8]);
		JLabel lblNewLabel_1 = new JLabel(strings[42]);
		itemPanel.add(lblNewLabel_1, strings[67]);
		nameField = new JTextField();
		nameField.setText(item.getName());
		itemPanel.add(nameField, strings[60]);
		nameField.setColumns(10);
		
		JPanel panel3 = new JPanel();
		panel3.setLayout(new MigLayout("", strings[46], strings[18]));
		panel3.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[65], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		panel1.add(panel3, strings[26]);
		
		JLabel lblNewLabel = new JLabel(strings[28]);
		panel3.add(lblNewLabel, strings[43]);

		
		// The box is filled only when there are names and getContextItems returned null. Otherwise
		// it starts empty, and the add and OK handlers find no selection.
		if(items!=null && items.length > 0 && itemsS == null)  {
			choiceBox = new JComboBox(items);	
		}else {
			choiceBox = new JComboBox();
		}
		choiceBox.addActionListener(e -> {
			
		});
		panel3.add(choiceBox, strings[39]);
		
		JButton btnNewButton = new JButton(strings[68]);
		btnNewButton.addActionListener(e -> {
			
		});
		panel3.add(btnNewButton, strings[14]);
		
		JButton btnNewButton_1 = new JButton(strings[33]);
		// A missing or unknown selection is ignored. A known item is appended to both linkedItems
		// and the table, which keeps their indexes aligned.
		btnNewButton_1.addActionListener(e -> {
			String linkName = (String) choiceBox.getSelectedItem();
			Task3 linkNode = itemsByName.get(linkName);
			if(linkNode == null) {
				return;
			}
			linkedItems.add(linkNode);

			tableModel.addRow(new Object[] { 
					linkNode.getId(),
					linkNode.getName(),
					linkNode.getElement().getLabel(),
					linkNode.getSchedule().getText(),
					linkNode.getOffsetLabel(),
					linkNode.getDuration(),
					linkNode.getPreTask(strings[47]),
					linkNode.getPostTask(strings[47]),
			});
		});
		panel3.add(btnNewButton_1, strings[2]);
		JSeparator separator2 = new JSeparator();
		panel3.add(separator2, strings[40]);
		JSeparator separator1 = new JSeparator();
		panel3.add(separator1, strings[48]);
	}

	/**
	 * The mouse listener methods take no action.
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
		
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		
	}

	@Override
	public void mouseExited(MouseEvent e) {
		
	}

	@Override
	public void mousePressed(MouseEvent e) {
		
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		
	}

	/**
	 * Returns false for every key event.
	 */
	@Override
	public boolean handleKey(KeyEvent e) {
		return false;
	}

	/**
	 * Filled once by the static initializer. Each index used above must stay below its 69 entries.
	 */
	private static final String[] strings;

	// Decodes the string table: each block holds length-prefixed segments XOR-ed with a per-block key.
	static {
		String[] decoded = new String[69];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		// Length of the first segment. Each later length is read from the char that precedes its
		// segment.
		int segmentLength = 13;
		int pos = -1;
		int key = 75;
		boolean lastBlock = false;
		while(true) {
			// An empty block fills every remaining slot with an empty string and ends decoding.
			if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			pos++;
			char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
			int j = 0;
			do {
				int mask;
				// The mask cycles with period 7 over the character index, so positions 0, 7 and 14
				// share a mask. Each mask is combined with the block key before the XOR.
				switch(j % 7) {
				case 0:
					mask = 91;
					break;
				case 1:
					mask = 90;
					break;
				case 2:
					mask = 3;
					break;
				case 3:
					mask = 10;
					break;
				case 4:
					mask = 23;
					break;
				case 5:
					mask = 95;
					break;
				default:
					mask = 20;
					break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while(j < chars.length);
			// Interning makes equal decoded strings share one instance.
			decoded[count++] = new String(chars).intern();
			pos += segmentLength;
			// While data remains, the char at pos gives the next segment length, and the
			// pre-increment at the loop top skips past it.
			if(pos < dataLength) {
				segmentLength = data.charAt(pos);
				continue;
			}
			if(lastBlock) {
				break;
			}
			// When the first block runs out, the loop switches once to a second block with its own
			// key and first length. lastBlock then stops the loop at that block's end.
			data = "";
			dataLength = data.length();
			segmentLength = 14;
			pos = -1;
			key = 108;
			lastBlock = true;
		}
		strings = decoded;
	}
}
