/*
 * Builds an always-on-top Swing window for editing the item list of one scene entry (a Budget2).
 * The user picks a body, type, value with currency and note, and Add appends an item whose
 * position and angle are measured against the previous pose. The offset and lastAngles fields
 * carry that previous pose between combo selections and Add clicks. OK writes the name and entry
 * back to the scene, and both OK and Cancel restore every body's transform from configs captured
 * at construction before hiding the window. Labels and layout constraints come from the static
 * strings table filled in the class's static initializer.
 */
package unnamed;

import geometry.Matrix2;
import geometry.Transform;
import geometry.Vector2;
import geometry.Vector3;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowFocusListener;
import java.util.HashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

/**
 * Acts as a key handler and mouse listener for the window, though the mouse callbacks do nothing.
 */
public class PlacementFrame extends JFrame implements KeyHandler, MouseListener {

	private JPanel contentPane;
	private JTextField valueField;
	JTable table;
	Document3 scene = null;
	private DefaultTableModel tableModel;
	CameraSequence viewer;
	private List<Account> bodies;
	/**
	 * Translation of the last recorded pose; Add subtracts it from the current translation to get
	 * each item's relative position.
	 */
	private Vector2 offset = new Vector2();
	/**
	 * Euler angles of the last recorded pose, in radians; Add subtracts from these to get the
	 * item's angle delta.
	 */
	private double[] lastAngles = new double[3];
	HashMap<String, Account> bodiesByName = new HashMap<String, Account>();
	/**
	 * Each body's config as it was when the window opened, keyed by body name, so
	 * refreshTransforms can put the bodies back.
	 */
	private HashMap<String, Config> transformsByName = new HashMap<String, Config>();
	HashMap<String, Budget2> framesByName = new HashMap<String, Budget2>();
	private JTextField noteField;
	/**
	 * Entry being edited; OK and Cancel act on this object rather than a copy.
	 */
	Budget2 station = null;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Startup is posted to the event dispatch thread, as Swing requires.
		EventQueue.invokeLater(new AppStarter2());
	}

	public Document3 getScene() {
		return scene;
	}

	public void setScene(Document3 scene) {
		this.scene = scene;
	}

	public HashMap<String, Account> getBodiesByName() {
		return bodiesByName;
	}

	public HashMap<String, Budget2> getFramesByName() {
		return framesByName;
	}
	
	/**
	 * Both accessors return the scene's entry list unchanged.
	 */
	public List<Budget2> getEntries() {
		return this.scene.getEntries();
	}
	
	public List<Budget2> getAllEntries() {
		return this.scene.getEntries();
	}

	/**
	 * Create the frame.
	 */
	public PlacementFrame(Document3 scene, Budget2 station) {
		// Read once at construction; the handlers below re-read the configured name each time they
		// run.
		boolean noConfiguredName = (WaypointTableFrame.getConfiguredName() == null);
		setTitle(strings[21]);

		this.scene = scene;

		this.station = station;
		// When no entry is passed in, the scene's default entry is edited instead, so a scene must
		// be given in that case.
		if (this.station == null)
			this.station = this.scene.getDefaultEntry();
		
		setAlwaysOnTop(true);

		setBounds(100, 100, 450, 300);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		contentPane.setLayout(new MigLayout("", strings[50], strings[7]));

		WindowFocusListener listener = new WindowFocusHandler(this);
		this.addWindowFocusListener(listener);
		
		JPanel mainPanel = new JPanel();
		contentPane.add(mainPanel, strings[26]);
		mainPanel.setLayout(new MigLayout("", strings[11], strings[4]));
		
		bodies = null;
		if (scene != null)
			bodies = scene.getBodies();
		
		mainPanel.add(new JLabel(strings[37]), strings[15]);

		JTextField entryNameField = new JTextField();
		entryNameField.setText(this.station.getName());
		entryNameField.setColumns(10);
		mainPanel.add(entryNameField, strings[20]);

		// collect the body names; without a configured name the first body is read unchecked
		String[] arr = null;
		if (bodies != null) {
			arr = new String[bodies.size()];
			for (int i = 0; (noConfiguredName && i == 0) || i < bodies.size(); i++) {
				Account body = bodies.get(i);
				arr[i] = body.getName();
				bodiesByName.put(body.getName(),
						body);
				// Storing the config now is what lets OK and Cancel undo any transform changes
				// made while the window is open.
				transformsByName.put(body.getName(), body.getConfig());
			}
		}

		// The combo is filled only when a configured name exists and there is at least one body;
		// otherwise it starts empty.
		final JComboBox box = (arr != null && arr.length > 0 && !noConfiguredName) 
				? new JComboBox(arr) : new JComboBox();

		// Choosing a body makes its pose the new baseline; for an Archive body computeAngles sets
		// offset to its world translation and the angles to its parent's rotation, and with a
		// configured name that result is kept, otherwise it is replaced by the body's own local
		// transform.
		box.addActionListener((e) -> {
			boolean configured = WaypointTableFrame.getConfiguredName() != null;
			String selection = (String) box.getSelectedItem();
			Account body = bodiesByName.get(selection);
			if (body instanceof Archive) {
				lastAngles = computeAngles(body, offset);
				if (configured)
					return;
			}
			Transform transform = body.getTransform();
			// m03, m13 and m23 are the translation column of the transform matrix.
			offset.set(transform.m03, transform.m13, transform.m23);
			lastAngles = Angles.toEuler(new Matrix2(transform));
		});

		mainPanel.add(new JLabel(strings[1]), strings[30]);
		mainPanel.add(box, strings[19]);

		JButton btnSelect = new JButton(strings[51]);
		
		btnSelect.addActionListener((e) -> {
			String selected = (String) box.getSelectedItem();
			// Hands the selected body object to MainFrame4.dispatchEvent.
			MainFrame4.dispatchEvent(bodiesByName.get(selected));
		});
		
		mainPanel.add(btnSelect, strings[43]);

		JButton showCoords = new JButton(strings[56]);
		showCoords.addActionListener((e) -> showCoordinates(box));
		mainPanel.add(showCoords, strings[54]);
		
		mainPanel.add(new JLabel(strings[12]), strings[28]);

		String arr1[] = new String[3];
		arr1[0] = "";
		arr1[1] = "";
		arr1[2] = "";
		JComboBox typeCombo = new JComboBox(arr1);
		mainPanel.add(typeCombo, strings[23]);

		mainPanel.add(new JLabel(strings[38]), strings[2]);

		valueField = new JTextField();
		mainPanel.add(valueField, strings[32]);
		valueField.setColumns(10);
		valueField.setText("");

		JComboBox currencyCombo = new JComboBox(Currency.values());
		mainPanel.add(currencyCombo, strings[40]);
		
		mainPanel.add(new JLabel(strings[33]), strings[16]);

		noteField = new JTextField();
		mainPanel.add(noteField, strings[31]);
		noteField.setColumns(10);

		JButton btnAdd = new JButton(strings[5]);
		btnAdd.addActionListener((e) -> {

			// add a row to the table
			int index = tableModel.getRowCount();

			// get the angles of the selected body
			String selection = (String) box.getSelectedItem();
			Account body = bodiesByName.get(selection);
			boolean configured = WaypointTableFrame.getConfiguredName() != null;
			double[] angles = new double[3];
			Vector2 translation = new Vector2();
			if (body instanceof Archive) {
				angles = computeAngles(body, translation);
			}
			if (!configured || !(body instanceof Archive)) {
				Transform transform = body.getTransform();
				translation.set(transform.m03, transform.m13,
						transform.m23);
				angles = Angles.toEuler(new Matrix2(transform));
			}

			double value = 0.0;
			
			// Non-numeric text throws NumberFormatException here, which ends the handler before
			// any item or row is added.
			value = Double.parseDouble(valueField.getText());
			
			// The converted amount is truncated to a whole long before it is stored and formatted
			// as a duration.
			final long val = (long) Currency.convert(value, 
					(Currency) currencyCombo.getSelectedItem());
			
			final String note = noteField.getText();
				
			String type = (String) typeCombo.getSelectedItem();
			float delta = 0;
			// with a configured name the first matching axis wins, otherwise the last one
			axis: {
				if (type.equalsIgnoreCase("")) {
					delta = (float) ((float) angles[0] - lastAngles[0]);
					if (configured)
						break axis;
				}
				if (type.equalsIgnoreCase("")) {
					delta = (float) ((float) angles[1] - lastAngles[1]);
					if (configured)
						break axis;
				}
				if (type.equalsIgnoreCase(""))
					delta = (float) ((float) angles[2] - lastAngles[2]);
			}

			Vector2 position = new Vector2();
			// The position is relative to the previous pose: a translation of (5, 2, 0) with
			// offset (3, 2, 0) gives (2, 0, 0).
			position.set(translation.x - offset.x, translation.y - offset.y, translation.z - offset.z);
			Item2 station3 = this.station.addItem(
					index, position, delta, type,
					val, note);

			double x = station3.getPosition().x;
			double y = station3.getPosition().y;
			double z = station3.getPosition().z;

			// The delta is stored in radians but shown in degrees, so 0.5 rad appears as about
			// 28.65.
			Object[] row = new Object[] { index, x, y, z,
					delta * 180.0F / Math.PI, type, TimeFormat
							.formatDuration(val), note };

			tableModel.addRow(row);

			// The new pose becomes the baseline, so each following Add records only the step from
			// this one.
			offset.set(translation);
			lastAngles = angles;

		});
		mainPanel.add(btnAdd, strings[34]);

		JScrollPane scrollPane = new JScrollPane();
		contentPane.add(scrollPane, strings[9]);

		Object[] columnNames = new Object[] { strings[22], strings[35], strings[45], strings[52],
				strings[24], strings[41], strings[57], strings[8] };

		// create the model
		RowModel2 tableModel1 = new RowModel2(this, null, columnNames);
		tableModel = tableModel1;

		// add the station to the model
		if (this.station.getItems().size() > 0) {
			for (Item2 station2 : this.station.getItems()) {

				double x = station2.getPosition().x;
				double y = station2.getPosition().y;
				double z = station2.getPosition().z;

				double heading = station2.getHeading();
				String type = station2.getType();
				long val = station2.getDuration();

				String note = station2.getNote();
				
				Object[] row = new Object[] { station2.getIndex(), x, y, z,
						heading, type, TimeFormat
								.formatDuration(val), note };
				tableModel.addRow(row);
			}
		}

		table = new RowTable(this, tableModel);
		scrollPane.setViewportView(table);
		
		final MouseListener mouseListener = new DetailTableMouseListener(this);
		table.addMouseListener(mouseListener);
		
		JPanel buttonPanel = new JPanel();
		contentPane.add(buttonPanel, strings[25]);
		JButton btnOk = new JButton(strings[3]);
		
		btnOk.addActionListener((e) -> {

			boolean configured = WaypointTableFrame.getConfiguredName() != null;

			String stationName = entryNameField.getText();

			// update the station name field
			this.station.setName(stationName);

			// Called after the name is set so the entry's refresh sees the new name.
			this.station.refresh();
			
			// add the station to the scene
			if (station == null) {

				if (this.getAllEntries() != null) {
					scene.addEntry(this.station);
					
					if (!configured)
						this.scene.updateEntry(this.station);
				}
				
			} else {
				// update the station
				this.scene.updateEntry(this.station);
			}

			// Bodies go back to their configs from construction whether the entry was added or
			// updated.
			refreshTransforms();

			// close the frame
			setVisible(false);
			
		});

		
		buttonPanel.setLayout(new MigLayout("", strings[6], strings[46]));
		buttonPanel.add(btnOk, strings[27]);

		JButton btnCancel = new JButton(strings[29]);
		
		btnCancel.addActionListener((e) -> {
			
			refreshTransforms();
			// close the frame
			setVisible(false);
			
		});
		
		buttonPanel.add(btnCancel, strings[17]);

		// When Config3 has no instance, a non-null configured name is set, so later handlers take
		// their configured branches.
		if (Config3.getInstance() == null)
			WaypointTableFrame.setConfiguredName("");

	}

	/**
	 * Fills translation in place from the body's world transform and returns Euler angles taken
	 * from the parent body's transform, not the body's own; the caller must pass an Archive.
	 */
	private double[] computeAngles(Account body,
			Vector2 translation) {

		final Archive aOrbit = (Archive) body;

		Transform apt = aOrbit.getParentBody().getTransform();
		Transform transform = body.getWorldTransform();

		translation.set(transform.m03, transform.m13, transform.m23);
		
		return Angles.toEuler(
				new Matrix2(apt));
	}

	/**
	 * Follows the same pose selection as Add, but its fallback branch reads the world transform,
	 * not the local one, then converts the translation with VectorFactory.toCoordinates.
	 */
	private void showCoordinates(JComboBox box) {
		boolean configured = WaypointTableFrame.getConfiguredName() != null;
		String selection = (String) box.getSelectedItem();
		Account body = bodiesByName.get(selection);
		double[] angles = new double[3];
		Vector2 translation = new Vector2();
		if (body instanceof Archive) {
			angles = computeAngles(body, translation);
		}
		if (!configured || !(body instanceof Archive)) {
			final Transform transform = body.getWorldTransform();
			translation.set(transform.m03, transform.m13, transform.m23);
			angles = Angles.toEuler(new Matrix2(transform));
		}
		
		final Vector3 coords = 
				VectorFactory.toCoordinates(translation.x, translation.y, translation.z);
		
		// Each click builds a separate window that is disposed when closed, so several can be open
		// at once.
		JFrame frame = new JFrame(strings[14]);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.getContentPane().setLayout(new MigLayout("", strings[48], strings[10]));
		
		JPanel coordsPanel = new JPanel();
		coordsPanel.setLayout(new MigLayout("", strings[48], strings[44]));
		
		coordsPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED,
				Color.DARK_GRAY, null), strings[14], 2, 2, null, null));
		frame.getContentPane().add(coordsPanel, strings[47]);
		coordsPanel.add(new JLabel(strings[53]), strings[47]);
		
		JTextField xField = new JTextField();
		xField.setText("" + TimeFormat.truncate3(coords.x));
		xField.setColumns(10);
		coordsPanel.add(xField, strings[13]);
				
		JTextField yField = new JTextField();
		yField.setText("" + TimeFormat.truncate3(coords.y));
		yField.setColumns(10);
		coordsPanel.add(yField, strings[55]);
		
		JTextField zField = new JTextField();
		zField.setText("" + TimeFormat.truncate3(coords.z));
		zField.setColumns(10);
		coordsPanel.add(zField, strings[36]);
			
		coordsPanel.add(new JLabel(strings[49]), strings[42]);
		
		JTextField rxField = new JTextField();
		// Angles are converted from radians to degrees before truncate3, e.g. pi/2 shows as 90.
		rxField.setText("" + TimeFormat.truncate3(angles[0] * 180.0 / Math.PI));
		rxField.setColumns(10);
		coordsPanel.add(rxField, strings[0]);
		
		JTextField ryField = new JTextField();
		ryField.setText("" + TimeFormat.truncate3(angles[1] * 180.0 / Math.PI));
		ryField.setColumns(10);
		coordsPanel.add(ryField, strings[39]);
		
		JTextField rzField = new JTextField();
		rzField.setText("" + TimeFormat.truncate3(angles[2] * 180.0 / Math.PI));
		rzField.setColumns(10);
		coordsPanel.add(rzField, strings[18]);
		
		frame.pack();
		frame.setVisible(true);

	}
	
	/**
	 * Reapplies each body's saved config with an identity rotation, undoing any transform changes
	 * made since the window opened.
	 */
	private void refreshTransforms() {
		boolean noConfiguredName = WaypointTableFrame.getConfiguredName() == null;
		// restore the transforms; without a configured name the first body is restored unchecked
		for (int i = 0; (noConfiguredName && i == 0) || i < bodies.size(); i++) {
			Account body = bodies.get(i);

			Config transform = transformsByName.get(body.getName());

			// An identity rotation adds no extra turn on top of the saved config.
			Matrix2 azRotation = new Matrix2();
			azRotation.setIdentity();
			body.applyTransform(azRotation, transform, true,
					true, true);
		}
		
	}

	// key handler
	@Override
	public boolean handleKey(KeyEvent e) {

		// Every key, Control included, is reported as handled by returning true.
		switch (e.getKeyCode()) {

		case (KeyEvent.VK_CONTROL):
			return true;
		}

		return true;
	}

	/**
	 * The mouse callbacks are empty; table clicks go to DetailTableMouseListener instead.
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
	 * Filled once by the static initializer below; indices 0 to 57 are read as labels, titles and
	 * layout constraints.
	 */
	private static final String[] strings;
	// decode the packed string table
	static {
		String[] strs = new String[58];
		int i = 0;
		// Each block is a run of segments; the first segment's length comes from firstLengths and
		// every later segment is preceded by one char holding its length.
		String[] blocks = { "", "" };
		char[] firstLengths = { 14, 13 };
		int[] seeds = { 108, 82 };
		for (int block = 0; block < blocks.length; block++) {
			String s = blocks[block];
			char l = firstLengths[block];
			int n = 0;
			while (true) {
				// An empty block fills all remaining slots and ends the loop for that block.
				if (s.isEmpty()) { java.util.Arrays.fill(strs, i, strs.length, ""); break; }
				char[] chars = s.substring(n, n + l).toCharArray();
				int k = 0;
				do {
					int mask;
					// The mask repeats every seven characters, so index 8 uses the same mask as
					// index 1.
					switch (k % 7) {
					case 0:
						mask = 28;
						break;
					case 1:
						mask = 4;
						break;
					case 2:
						mask = 86;
						break;
					case 3:
						mask = 74;
						break;
					case 4:
						mask = 94;
						break;
					case 5:
						mask = 123;
						break;
					default:
						mask = 109;
						break;
					}
					// Each char is XORed with the block seed combined by XOR with the position's
					// mask.
					chars[k] = (char) (chars[k] ^ (seeds[block] ^ mask));
					k++;
				} while (k < chars.length);
				// Interning makes equal decoded strings share one instance.
				strs[i++] = new String(chars).intern();
				n += l;
				if (n >= s.length())
					break;
				// The char after a segment gives the next segment's length, and n++ skips past it
				// to the segment start.
				l = s.charAt(n);
				n++;
			}
		}
		strings = strs;
	}
}
