package unnamed;

import geometry.Point33;
import geometry.Vector2;
import geometry.Vector3;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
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

public class ObjectEditorFrame extends JFrame implements KeyHandler, MouseListener {

	private JPanel contentPanel;
	private JTextField inputField;
	JTable table;
	private Document3 project = null;
	DefaultTableModel tableModel;
	Budget2 model = null;
	HashMap<String, Integer> columnIndexes = new HashMap<>();
	private static final String[] STRINGS;

	// Unpacks the encoded string table: two packed blocks, each a sequence of length-prefixed chunks
	static {
		String[] decoded = new String[95];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0007';
		int pos = -1;
		int key = 99;
		boolean secondBlock = false;
		while (true) {
			if (packed.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			pos++;
			decoded[count++] = decode(packed.substring(pos, pos + chunkLength), key);
			pos += chunkLength;
			if (pos < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (secondBlock) {
				break;
			}
			secondBlock = true;
			packed = "";
			packedLength = "".length();
			chunkLength = '\u0007';
			pos = -1;
			key = 54;
		}
		STRINGS = decoded;
	}

	private static String decode(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 47;
				break;
			case 1:
				mask = 106;
				break;
			case 2:
				mask = 54;
				break;
			case 3:
				mask = 31;
				break;
			case 4:
				mask = 68;
				break;
			case 5:
				mask = 40;
				break;
			default:
				mask = 62;
				break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	public static void main(String[] args) {
		EventQueue.invokeLater(new MainEntry());
	}
	public Document3 getProject() {
		return this.project;
	}
	public void setProject(final Document3 project) {
		this.project = project;
	}
	public List<Budget2> getModels() {
		return this.project.getBudgets();
	}
	public ObjectEditorFrame(final Document3 project, final Budget2 m) {
		final String configuredName = WaypointTableFrame.getConfiguredName();
		this.project = project;
		this.model = m;
		setAlwaysOnTop(true);

		if (this.model == null) {
			this.model = project.getDefaultBudget();
		}
		setTitle((m==null ? STRINGS[27] : STRINGS[48]) + STRINGS[44]);
		setBounds(100, 100, 450, 300);
		setPreferredSize(new Dimension(500, 700));
		this.contentPanel = new JPanel();
		this.contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(this.contentPanel);
		contentPanel.setLayout(new MigLayout("", STRINGS[62], STRINGS[86]));
		addWindowFocusListener(new WindowFocusHandler(this));
		JPanel namePanel = new JPanel();
		namePanel.setLayout(new MigLayout("", STRINGS[14], STRINGS[70]));
		namePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), STRINGS[87], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		JPanel pointPanel = new JPanel();
		pointPanel.setLayout(new MigLayout("", STRINGS[14], STRINGS[35]));
		pointPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), STRINGS[45], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		contentPanel.add(namePanel, STRINGS[39]);
		contentPanel.add(pointPanel, STRINGS[30]);
		namePanel.add(new JLabel(STRINGS[73]), STRINGS[23]);
		JTextField textField = new JTextField();
		textField.setText(model.getName());
		textField.setColumns(10);
		namePanel.add(textField, STRINGS[65]);
		pointPanel.add(new JLabel(STRINGS[28]), STRINGS[23]);
		JTextField textField_1 = new JTextField();
		textField_1.setText("");
		textField_1.setColumns(10);
		pointPanel.add(textField_1, STRINGS[74]);
		JTextField textField_2 = new JTextField();
		textField_2.setText("");
		textField_2.setColumns(10);
		pointPanel.add(textField_2, STRINGS[78]);
		JTextField textField_3 = new JTextField();
		textField_3.setText("");
		textField_3.setColumns(10);
		pointPanel.add(textField_3, STRINGS[24]);
		pointPanel.add(new JLabel(STRINGS[5]), STRINGS[20]);
		JTextField textField_4 = new JTextField();
		textField_4.setText("");
		textField_4.setColumns(10);
		pointPanel.add(textField_4, STRINGS[22]);
		String[] sp =  new String[] { "", "","" };
		JComboBox comboBox = new JComboBox(sp);
		pointPanel.add(comboBox, STRINGS[8]);
		pointPanel.add(new JLabel(STRINGS[41]), STRINGS[88]);
		JTextField item1x = new JTextField();
		item1x.setText("");
		item1x.setColumns(10);
		pointPanel.add(item1x, STRINGS[9]);
		JTextField item1y = new JTextField();
		item1y.setText("");
		item1y.setColumns(10);
		pointPanel.add(item1y, STRINGS[94]);
		JTextField item1z = new JTextField();
		item1z.setText("");
		item1z.setColumns(10);
		pointPanel.add(item1z, STRINGS[6]);
		pointPanel.add(new JLabel(STRINGS[75]), STRINGS[49]);
		JTextField item1time = new JTextField();
		item1time.setText("");
		item1time.setColumns(10);
		pointPanel.add(item1time, STRINGS[3]);
		JComboBox comboBox2 = new JComboBox(Currency.values());
		comboBox2.setSelectedItem(Currency.SECONDS);
		pointPanel.add(comboBox2, STRINGS[76]);
		pointPanel.add(new JLabel(STRINGS[38]), STRINGS[57]);
		JTextField textField_5 = new JTextField();
		textField_5.setText("");
		textField_5.setColumns(10);
		pointPanel.add(textField_5, STRINGS[16]);
		JButton addButton = new JButton(STRINGS[68]);
		addButton.addActionListener(e -> {
			final int idn = tableModel.getRowCount()+1;
			final double x = Double.parseDouble(textField_1.getText());
			final double y = Double.parseDouble(textField_2.getText());
			final double z = Double.parseDouble(textField_3.getText());
			final Vector3 vecpos = Coords.vector3(x,y,z);
			final Point33 pos = Coords.point33(Double.parseDouble(item1x.getText()),
				Double.parseDouble(item1y.getText()), Double.parseDouble(item1z.getText()));
			final double degree = Double.parseDouble(textField_4.getText());
			final double angle = degree * Math.PI / 180.0;
			final String itemGroup = (String)comboBox.getSelectedItem();
			final double timed = Double.parseDouble(item1time.getText());
			final Currency currency = (Currency)comboBox2.getSelectedItem();
			final long time = (long) Currency.convert(Double.valueOf(timed), currency);
			final String notes = textField_5.getText();
			final Vector2 dim = Item2.vectorFor(itemGroup);
			model.addItem(idn, vecpos, (float)angle, dim, pos, time, notes);
			final Object[] row = {idn,x,y,z,degree, itemGroup, TimeFormat.formatDuration(time), notes};
			tableModel.addRow(row);
			textField_1.setText("");;
			textField_2.setText("");;
			textField_3.setText("");;
			textField_4.setText("");;
			comboBox.setSelectedItem("");
			item1time.setText("");;
			comboBox2.setSelectedItem(Currency.SECONDS);
			textField_5.setText("");;
 		});
		pointPanel.add(addButton, STRINGS[58]);
		pointPanel.add(new JSeparator(), STRINGS[17]);
		pointPanel.add(new JSeparator(), STRINGS[71]);
		JPanel panel0 = new JPanel();
		JScrollPane scrollPane = new JScrollPane();
		panel0.setLayout(new MigLayout("", STRINGS[14], STRINGS[35]));
		panel0.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), STRINGS[53], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		panel0.add(scrollPane, STRINGS[29]);
		contentPanel.add(panel0, STRINGS[85]);
		
		final Object[] columnNames = new Object[]{STRINGS[64], STRINGS[36], STRINGS[33], STRINGS[12], STRINGS[42], STRINGS[10], STRINGS[59], STRINGS[50]};
		if (configuredName == null) {
			Config.initSlots(new Config[4]);
		}
		for (int i = 0;i < columnNames.length;i++) {
			columnIndexes.put(columnNames[i].toString(), i);
		}
		
		tableModel = new ItemTableModel2(this, null, columnNames);
		if (this.model.getItems().size() > 0) {
			for (final Item2 pt : this.model.getItems()) {
				final Vector3 vec = Coords.toVector3(pt.getPosition().x, pt.getPosition().y, pt.getPosition().z);
				final String itemName = pt.getLabel();
				final double angle = pt.getAngle();
				final Object[] row = {pt.getId(), vec.x, vec.y, vec.z, angle * 180 / Math.PI, itemName, TimeFormat.formatDuration(pt.getTime()), pt.getNotes()};
				tableModel.addRow(row);
			}
		}
		table = new ItemTable2(this, tableModel);
		scrollPane.setViewportView(table);
		final MouseListener mouseListener = new TableMouseHandler(this);
		table.addMouseListener(mouseListener);

		final JPanel buttonPane = new JPanel();
		contentPanel.add(buttonPane, STRINGS[81]);
		final JButton okButton = new JButton(m==null?STRINGS[1]:STRINGS[11]);
		okButton.addActionListener(e -> {
			final String wpname = WaypointTableFrame.getConfiguredName();
			if (model.getItems().size() == 0) {
				final String kind = m==null?STRINGS[67]:STRINGS[32];
				if (JOptionPane.showConfirmDialog(this,
					STRINGS[26] + kind + STRINGS[91],
					(m==null?STRINGS[21]:STRINGS[52]) + STRINGS[31], JOptionPane.YES_NO_OPTION)
							== JOptionPane.NO_OPTION) return;
			}
				model.setName(textField.getText());
				model.save();
				if (m == null) {
					if (getModels() != null) {
						project.addBudget(model);
						if (wpname == null)
							this.project.saveBudget(model);
					}
				} else this.project.saveBudget(model);
				setVisible(false);
		});
		buttonPane.setLayout(new MigLayout("", STRINGS[15], STRINGS[37]));
		buttonPane.add(okButton, STRINGS[60]);
		final JButton cancelButton = new JButton(STRINGS[66]);
		cancelButton.addActionListener(e -> setVisible(false));
		buttonPane.add(cancelButton, STRINGS[55]);
		final Messages messages = new Messages(buildLabel());
		final JButton undoIcon= ButtonFactory.create(null, STRINGS[92], STRINGS[92],
				STRINGS[92], STRINGS[92],
				STRINGS[13], null, new ActionListenerAdapter(this, ""), messages, 32);
		undoIcon.setSelected(false);
		buttonPane.add(undoIcon, STRINGS[77]);
	}
	public String buildLabel() {
		final String s = STRINGS[56];
		String l = STRINGS[2] + STRINGS[69];
		if (s != null) {
			l += STRINGS[82] + s + STRINGS[7];
		}
		l += STRINGS[80] + STRINGS[83] + STRINGS[0] + STRINGS[51]
		+ STRINGS[4] + STRINGS[89] + STRINGS[19] + STRINGS[93]
		+ STRINGS[40] + STRINGS[79] + STRINGS[34] + STRINGS[25]
		+ STRINGS[93] + STRINGS[72] + STRINGS[90] + STRINGS[63]
		+ STRINGS[84] + STRINGS[46] + STRINGS[18] + STRINGS[47]
		+ STRINGS[54] + STRINGS[93] + STRINGS[61] + STRINGS[43];
		return l;
	}


	@Override
	public boolean handleKey(final KeyEvent e) {
		switch (e.getKeyCode()) {
		case KeyEvent.VK_CONTROL :
			return true;
		default :
			return true;
		}
	}
	@Override
	public void mouseClicked(final MouseEvent e) {

	}
	@Override
	public void mousePressed(final MouseEvent e) {

	}
	@Override
	public void mouseReleased(final MouseEvent e) {

	}
	@Override
	public void mouseEntered(final MouseEvent e) {

	}
	@Override
	public void mouseExited(final MouseEvent e) {

	}

}
