/*
 * Builds a Swing configuration panel from nested MigLayout panels: a toolbar of toggle buttons, an
 * explorer area with label, name, selection, input and value rows, a datum row holding a position
 * tool panel, a results table and a row of unit labels. Most layout constraints, label texts and
 * icon names come by index from a static table of 83 strings that a static initializer fills when
 * the class loads. Because that table is built before any instance exists, the constructor can
 * index it freely; main only schedules a launcher on the event dispatch thread.
 */
package unnamed;

import geometry.Locatable;
import geometry.Point33;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class ConfigPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private JTextField selectionField;
	private JTextField valueField;
	private JTextField labelField;
	/**
	 * Package-visible reference to the panel itself, set first thing in the constructor.
	 */
	ConfigPanel self;

	/**
	 * Create the panel.
	 */
	public ConfigPanel() {
		self=this;
		// MigLayout takes layout, column and row constraints in that order, so each call here
		// passes three entries of the string table.
		setLayout(new MigLayout(strings[37], strings[19], strings[0]));
		
		JPanel panel = new JPanel();
		add(panel, strings[39]);
		panel.setLayout(new MigLayout(strings[70], strings[63], strings[58]));

		
		JPanel panel_4 = new JPanel();
		panel.add(panel_4, strings[75]);
		
		JToggleButton buttView = new JToggleButton("");
		panel_4.add(buttView);
		
		JPanel panelableau = new JPanel();
		panel.add(panelableau, strings[3]);
		panelableau.setLayout(new MigLayout("", strings[67], strings[31]));
		
		// Read before any child is built but only tested at the very end, where a non-null result
		// triggers the Config3 initialisation.
		String[] spec=LayoutSpec.getCachedStrings();
		
		// The toolbar toggles are created with empty text, so in the shown code they carry no
		// visible label or icon.
		JToggleButton toggleButton = new JToggleButton("");
	
		panelableau.add(toggleButton, strings[17]);
		
		JToggleButton toggleButton_1 = new JToggleButton("");
		panelableau.add(toggleButton_1, strings[30]);
		
		JToggleButton toggleButton_2 = new JToggleButton("");
		panelableau.add(toggleButton_2, strings[45]);
		
		JButton button = new JButton("");
		panelableau.add(button, strings[11]);
		
		JCheckBox chckbxNewCheckBox = new JCheckBox(strings[55]);
		panel.add(chckbxNewCheckBox, strings[42]);
		
		JPanel explorer = new JPanel();
		explorer.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		add(explorer, strings[7]);
		
		explorer.setLayout(new MigLayout("", strings[34], strings[8]));
		
		JPanel panel_1 = new JPanel();
		explorer.add(panel_1, strings[25]);
		panel_1.setLayout(new MigLayout(strings[70], strings[5], strings[16]));
		
		JLabel lblLabel = new JLabel(strings[15]);
		panel_1.add(lblLabel, strings[61]);
		
		labelField = new JTextField();
		labelField.setColumns(10);
		panel_1.add(labelField, strings[81]);
		
		JPanel panel_2 = new JPanel();
		explorer.add(panel_2, strings[72]);
		panel_2.setLayout(new MigLayout(strings[70], strings[18], strings[73]));
		
		JLabel lblNom = new JLabel(strings[26]);
		panel_2.add(lblNom, strings[12]);
		
		nameField = new JTextField();
		nameField.setColumns(10);
		panel_2.add(nameField, strings[76]);
		
		JPanel objet = new JPanel();
		explorer.add(objet, strings[52]);
		objet.setLayout(new MigLayout(strings[70], strings[18], strings[44]));
		
		JPanel panel_5 = new JPanel();
		objet.add(panel_5, strings[49]);
		panel_5.setLayout(new MigLayout(strings[70], strings[14], strings[23]));
		
		JLabel lblPropritaire = new JLabel(strings[6]);
		panel_5.add(lblPropritaire, strings[29]);
		
		// Zero margin, no border, no focus ring and no content area leave only the icon visible;
		// the selected icon replaces it while the toggle is pressed.
		JToggleButton buttPictID = new JToggleButton("");
		panel_5.add(buttPictID, strings[9]);
		buttPictID.setHorizontalTextPosition(SwingConstants.LEFT);
		buttPictID.setHorizontalAlignment(SwingConstants.RIGHT);
		buttPictID.setMargin(new Insets(0, 0, 0, 0));
		buttPictID.setBorderPainted(false);
		buttPictID.setFocusPainted(false);
		buttPictID.setContentAreaFilled(false);
		buttPictID.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		buttPictID.setIcon(IconLoader.loadIcon(strings[40],strings[24],16) 
				);
		buttPictID.setSelectedIcon(IconLoader.loadIcon(strings[33],strings[20],16));
		
		selectionField = new JTextField();
		objet.add(selectionField, strings[13]);
		selectionField.setColumns(10);
		
		JPanel entreesortie = new JPanel();
		explorer.add(entreesortie, strings[60]);
	


		entreesortie.setLayout(new MigLayout(strings[70], strings[18], strings[46]));
		
		JPanel panel_6 = new JPanel();
		entreesortie.add(panel_6, strings[49]);
		
		panel_6.setLayout(new MigLayout(strings[70], strings[41], strings[10]));
		
		JLabel lblEntres = new JLabel(strings[74]);
		lblEntres.setHorizontalAlignment(SwingConstants.LEFT);
		panel_6.add(lblEntres, strings[38]);
		
		// Styled the same way as buttPictID so that only its two icons show.
		JToggleButton toggleButton_8 = new JToggleButton("");
		panel_6.add(toggleButton_8, strings[50]);
		toggleButton_8.setMargin(new Insets(0, 0, 0, 0));
		
		toggleButton_8.setHorizontalTextPosition(SwingConstants.LEFT);
		toggleButton_8.setHorizontalAlignment(SwingConstants.RIGHT);
		toggleButton_8.setFocusPainted(false);
		toggleButton_8.setContentAreaFilled(false);
		toggleButton_8.setBorderPainted(false);
		toggleButton_8.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		toggleButton_8.setIcon(IconLoader.loadIcon(strings[33],strings[32],16));
		toggleButton_8.setSelectedIcon(IconLoader.loadIcon(strings[33],strings[78],16));

		
		// Sample text area outlined by a gray line border, placed with the same constraint entry
		// as the selection field.
		JTextArea exampleTextArea =new JTextArea( );
		exampleTextArea.setText(strings[68]); 
		exampleTextArea.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		entreesortie.add(exampleTextArea, strings[13]);
		
		JPanel panel_7 = new JPanel();
		explorer.add(panel_7, strings[82]);
		panel_7.setLayout(new MigLayout(strings[70], strings[18], strings[79]));
		
		JLabel lblValue = new JLabel(strings[28]);
		panel_7.add(lblValue, strings[2]);
		
		valueField = new JTextField();
		valueField.setColumns(10);
		panel_7.add(valueField, strings[77]);
		
		JButton btnValider = new JButton(strings[53]);
		panel_7.add(btnValider, strings[62]);
		
		JPanel datum = new JPanel();
		add(datum, strings[64]);
		datum.setLayout(new MigLayout("", strings[18], strings[73]));
		
		JLabel lblValue_1 = new JLabel(strings[59]);
		datum.add(lblValue_1, strings[54]);
		
		// The tool panel is set up for a POSITION3 value in ENABLED access mode, with a null final
		// argument.
		BaseToolPanel pos =new BaseToolPanel(Messages.DEFAULT_STYLE, false,ValueType.POSITION3,AccessMode.ENABLED,null);
		datum.add(pos,strings[13]);
		// Gives the tool panel a fixed sample point to display.
		pos.setTarget((Locatable) new Point33(500480.123,600879.345,7000.678));
		
		
		
		JPanel resultpanel = new JPanel();
		add(resultpanel, strings[27]);
		resultpanel.setLayout(new MigLayout("", strings[34], strings[34]));
		
		JScrollPane scrollPane = new JScrollPane();
		resultpanel.add(scrollPane, strings[49]);
		
		table = new JTable();
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setBackground(SystemColor.controlLtHighlight);
		table.setBorder(null);
		table.setCellSelectionEnabled(true);
		// Four placeholder rows of nulls, except that the last cell of the first row holds an
		// empty string; the header titles come from the string table.
		table.setModel(new javax.swing.table.DefaultTableModel(
			new Object[][] {
				new Object[] {null, null, null, null, ""},
				new Object[] {null, null, null, null, null},
				new Object[] {null, null, null, null, null},
				new Object[] {null, null, null, null, null},
			},
			new String[] {
				strings[43], strings[1], strings[4], strings[51], strings[65]
			}
		) {
			@SuppressWarnings("rawtypes")
			Class[] columnTypes = new Class[] {
				String.class, String.class, String.class, Comparable.class, Boolean.class
			};
			// JTable picks renderers and editors from these classes, so column 4 as Boolean shows
			// as a checkbox; an index outside 0 to 4 throws from the array access.
			public Class<?> getColumnClass(int columnIndex) {
				return columnTypes[columnIndex];
			}
		});
		// Equal preferred, minimum and maximum widths pin column 0 at 25 pixels.
		table.getColumnModel().getColumn(0).setPreferredWidth(25);
		table.getColumnModel().getColumn(0).setMinWidth(25);
		table.getColumnModel().getColumn(0).setMaxWidth(25);
		table.getColumnModel().getColumn(1).setPreferredWidth(60);
		table.getColumnModel().getColumn(2).setPreferredWidth(150);
		table.getColumnModel().getColumn(2).setMinWidth(60);
		// Column 4 cannot be dragged and stays between 25 and 40 pixels wide.
		table.getColumnModel().getColumn(4).setResizable(false);
		table.getColumnModel().getColumn(4).setPreferredWidth(40);
		table.getColumnModel().getColumn(4).setMinWidth(25);
		table.getColumnModel().getColumn(4).setMaxWidth(40);
		scrollPane.setViewportView(table);
		
		JPanel unit = new JPanel();
		add(unit, strings[69]);
		unit.setLayout(new MigLayout("", strings[36], strings[57]));
		
		JLabel lblValue_2 = new JLabel(strings[21]);
		unit.add(lblValue_2, strings[54]);
		
		JLabel lblValue_3 = new JLabel(strings[35]);
		unit.add(lblValue_3, strings[66]);
		
		JLabel lblValue_5 = new JLabel(strings[71]);
		unit.add(lblValue_5, strings[80]);
		
		JLabel lblValue_4 = new JLabel(strings[22]);
		unit.add(lblValue_4, strings[48]);
		
		JLabel lblValue_6 = new JLabel(strings[47]);
		unit.add(lblValue_6, strings[56]);
		
		// Runs only when LayoutSpec returned a table; the array passed in is a fresh one of five
		// null slots.
		if(spec!=null) Config3.initAll(new Config3[5]);

	}

	/**
	 * Launch the config.
	 */
	public static void main(String[] args) {
		// Queues the launcher so the user interface is built on the event dispatch thread rather
		// than the main thread.
		EventQueue.invokeLater(new AppLauncher2());
	}
	private JTextField nameField;
	private JTable table;
	private static int status;
	/**
	 * Filled exactly once by the static block below, before any constructor runs.
	 */
	private static final String[] strings;
	static {
		// Every index the constructor reads, up to 82, must land inside these 83 slots.
		String [] s = new String[83];
		int n = 0;
		String t = "";
		// p is the length of the current encoded text, j the length of the next chunk, pp the read
		// cursor, o marks which table is active (-1 first, 0 second) and k is the key of that
		// table.
		int p = t.length(),
		j = 14,
		pp = -1,
		o = -1,
		k = 59;
		l:
			while (true) {
				// When the current table has no text, every slot not yet filled becomes an empty
				// string and decoding stops, so no entry is left null.
				if (t.isEmpty()) { java.util.Arrays.fill(s, n, s.length, ""); break; }
				// The pre-increment moves pp onto the chunk's first character; with pp at -1 and j
				// at 14, the first chunk covers indices 0 to 13.
				String u = t.substring(++pp, pp + j);
				char []chars = u.toCharArray();
				int i = 0;
				// each character is xored with the table key and a rolling 7-step mask
				do {
					int m;
					switch (i % 7) {
					case 0: m = 64; break;
					case 1: m = 109; break;
					case 2: m = 2; break;
					case 3: m = 27; break;
					case 4: m = 119; break;
					case 5: m = 127; break;
					default: m = 79; break;
					}
					// XOR is its own inverse, so the same mask sequence both encodes and decodes.
					chars[i] ^= (k ^ m);
				} while (++i < chars.length);
				// Interning makes equal decoded strings share one instance.
				u = new String(chars).intern();
				s[n++] = u;
				// After a chunk, pp points at the character that follows it, whose char code is
				// the length of the next chunk; in the trace above that is index 14.
				if ((pp += j) < p) {
					j = t.charAt(pp);
					continue l;
				}
				// o turns 0 only after the first table is finished, so reaching this test a second
				// time ends decoding.
				if (o == 0) break l;
				// switch over to the second encoded table
				t = "";
				p = t.length();
				j = 13;
				pp = -1;
				o = 0;
				k = 32;
			}
		strings = s;
		// Set once the table is complete; the code shown does not read it anywhere.
		status = 400;
	}
}
