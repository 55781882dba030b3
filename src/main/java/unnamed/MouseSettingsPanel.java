/*
 * A Swing settings panel edits mouse rotation and zoom for a panel view and a 3D view, plus three
 * shortcut sections. Each control reports edits through notifyChanged, which runs the optional
 * listener and recounts section errors. Paired load and save lambdas, held as SyncBinding entries,
 * copy values between the controls and the static MouseSettings and DisplayScale settings; saving
 * also pushes zoom values to the live camera controller. loadFromModel and saveToModel run the
 * bindings only when every section passes its check, and applyControlValue sets one control from a
 * string keyed by SettingKey.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import app.shortcut.Shortcut;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Objects;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class MouseSettingsPanel extends JPanel {
	private static final long serialVersionUID = 4624285160587398383L;

	/**
	 * Supplies the camera controller and the parent frame for the warning dialog; the constructor
	 * rejects null with requireNonNull.
	 */
	@NonNull private ViewerContext model;

	/**
	 * Maps each setting key to the Swing control that shows it, filled by the panel builders and
	 * read by applyControlValue and syncRotationMode.
	 */
	private EnumMap<SettingKey, JComponent> controls;

	/**
	 * May be null; notifyChanged checks it, and the same listener is handed to every OptionsPanel.
	 */
	protected @Nullable Runnable changeListener;

	/**
	 * Holds the three shortcut sections in the order they were added; error counting, value
	 * propagation and the load and save gates all walk this list.
	 */
	@NonNull private List<OptionsPanel> sections = new ArrayList<>();
	/**
	 * Each panel builder appends one binding, and load and save run them in that order.
	 */
	@NonNull List<SyncBinding> bindings = new ArrayList<>();
	/**
	 * Holds the last sum computed by countErrors.
	 */
	private int errorCount;

	JComboBox<SettingsEntry> modeCombo;

	/**
	 * These bounds are shared by the integer speed spinners and their tooltips; the linear speed
	 * spinner uses MAX_SPEED only as its upper bound.
	 */
	private static final int MIN_SPEED = 1;
	private static final int MAX_SPEED = 40;

	MouseSettingsPanel(@NonNull ViewerContext model, @Nullable Runnable changeListener) {
		this.model = Objects.requireNonNull(model);
		this.changeListener = changeListener;

		setLayout(new MigLayout("", strings[14], strings[25]));

		JScrollPane scrollPane = new JScrollPane();
		add(scrollPane, strings[55]);

		JPanel panel = new JPanel();
		scrollPane.setViewportView(panel);
		panel.setLayout(new MigLayout(strings[56], strings[25], strings[6]));

		// The map must exist before the panel builders run, because they put their controls into
		// it.
		controls = new EnumMap<>(SettingKey.class);

		// The builders below append their bindings to this list.
		bindings.clear();

		panel.add(createModePanel());
		addSections(panel);

		panel.add(createMouseRotationPanel());

		panel.add(createPanel3D());

		// This runs last so that every binding is registered; spinners whose value changes here
		// fire their change listeners, so notifyChanged can run during construction.
		reload();
	}

	@NonNull
	ViewerContext getModel() {
		return model;
	}

	@NonNull
	CameraController getCameraController() {
		return model.getCameraController();
	}

	private void addSections(JPanel panel) {
		sections.clear();
		panel.add(addSection(DisplayScale.getShortcuts(), DisplayScale.getName().toString()));
		panel.add(addSection(MouseSettings.getShortcuts(), MouseSettings.getName().toString()));
		panel.add(addSection(InputSettings.getShortcuts(), InputSettings.getName().toString()));
	}

	private void notifyChanged() {
		if (changeListener != null) {
			changeListener.run();
		}
		countErrors();
	}

	/**
	 * Sums countMatches over all sections, caches the sum in errorCount and returns it; with no
	 * sections the result is 0.
	 */
	protected int countErrors() {
		errorCount = 0;
		for (OptionsPanel section : sections) {
			errorCount = errorCount + section.countMatches();
		}
		return errorCount;
	}

	private JPanel createModePanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new MigLayout(strings[20], strings[53], strings[49]));
		panel.add(new JLabel(Messages.get(strings[44])), strings[42]);
		panel.setToolTipText(Messages.get(strings[54]));

		List<SettingsEntry> list = new ArrayList<>();
		// The entries are copied into an array because PresetComboModel takes an array; the panel
		// itself is passed to the model as well.
		list.addAll(AppConfig.getInstance().getEntries());
		SettingsEntry[] array = list.toArray(new SettingsEntry[list.size()]);
		PresetComboModel model = new PresetComboModel(this, array);
		modeCombo = new JComboBox<>(model);
		panel.add(modeCombo);
		return panel;
	}

	/**
	 * MOUSE_BUTTON keys have no entry in controls because the sections handle them, so only they
	 * may pass without a control. For other keys with no control, a warning is logged and nothing
	 * changes.
	 */
	public void applyControlValue(SettingKey key, String value) {
		JComponent control = controls.get(key);
		if (key.getValueType() == ValueType.MOUSE_BUTTON || control != null) {
			// fine
		} else {
			Log.warn(strings[18], key);
			return;
		}
		switch (key.getValueType()) {
			case INTEGER -> {
				JSpinner spinner = (JSpinner) control;
				// An integer value that does not parse is ignored silently, with no log entry.
				if (IntParser.isValid(value)) {
					spinner.setValue(IntParser.parseInt(value));
				} else {
					return;
				}
			}
			case SCALE -> {
				JSpinner spinner = (JSpinner) control;
				if (IntParser.isValid(value)) {
					spinner.setValue(IntParser.parseDouble(value));
				} else {
					return;
				}
			}
			case BOOLEAN -> {
				// A null result means the text is not a boolean; this is logged as an error and
				// the checkbox keeps its state.
				Boolean b = IntParser.parseBoolean(value);
				if (b != null) {
					((JCheckBox) control).setSelected(b);
				} else {
					Log.error(strings[28] , value);
					return;
				}
			}
			case MOUSE_BUTTON -> {
				propagateValue(key, value);
			}
			// Only MOUSE_ROTATION_IN_PANEL_MODE has an effect here; other enumeration keys are
			// ignored.
			case ENUMERATION -> syncRotationMode(key, value);
			default -> {
				Log.error(strings[52], key.getValueType());
				return;
			}
		}
	}

	private void syncRotationMode(SettingKey key, String value) {
		if (key == SettingKey.MOUSE_ROTATION_IN_PANEL_MODE) {
			JCheckBox check = (JCheckBox) controls.get(key);
			// Enum valueOf throws IllegalArgumentException for a name that is not a RotationMode
			// constant; any mode other than SMOOTH clears the checkbox.
			check.setSelected(RotationMode.valueOf(value) == RotationMode.SMOOTH);
		}
	}

	private void propagateValue(SettingKey key, String value) {
		if (key != null && key.getValueType() == ValueType.MOUSE_BUTTON) {
			for (OptionsPanel section : sections) {
				// Stops at the first section that accepts the key, so a key is set in only one
				// section.
				if (section.setValueFor(key, value)) {
					return;
				}
			}
		}
	}

	private OptionsPanel addSection(@NonNull List<Shortcut> shortcuts, @NonNull String title) {
		OptionsPanel section = new OptionsPanel(shortcuts, title, changeListener);
		sections.add(section);
		return section;
	}

	/**
	 * If any section fails allValid, this returns false before any binding runs, so no control is
	 * touched.
	 */
	public boolean loadFromModel() {
		for (OptionsPanel section : sections) {
			if (!section.allValid()) {
				return false;
			}
		}
		for (SyncBinding binding : bindings) {
			binding.load();
		}
		return true;
	}

	/**
	 * Same gate as loading, but it uses allChecked; on failure nothing is written to the settings.
	 */
	public boolean saveToModel() {
		for (OptionsPanel section : sections) {
			if (!section.allChecked()) {
				return false;
			}
		}
		for (SyncBinding binding : bindings) {
			binding.save();
		}
		return true;
	}

	/**
	 * When errors exist, it shows a modal warning over the model's frame and returns false without
	 * saving; otherwise the result comes from saveToModel.
	 */
	public final boolean saveWithErrorCheck() {
		if (hasErrors()) {
			JOptionPane.showMessageDialog(getModel().getFrame(), Messages.get(strings[35]), Messages.get(strings[12]), JOptionPane.WARNING_MESSAGE);
			return false;
		} else {
			return saveToModel();
		}
	}

	private boolean hasErrors() {
		if (countErrors() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Reload the config.
	 */
	public final boolean reload() {
		loadFromModel();
		return true;
	}

	/**
	 * Builds the panel-mode group. Unlike the other controls, the rotation invert checkbox is not
	 * put into controls, so applyControlValue cannot reach it.
	 */
	public final JPanel createMouseRotationPanel() {
		JPanel panel_1 = new JPanel();
		panel_1.setBorder(new TitledBorder(UIManager.getBorder(strings[40]), Messages.get(strings[23]), TitledBorder.LEADING, TitledBorder.TOP, null));
		panel_1.setLayout(new MigLayout("", strings[3], strings[1]));
		JCheckBox checkSmooth = new JCheckBox(Messages.get(strings[48]));
		checkSmooth.addActionListener(e -> notifyChanged());
		panel_1.add(checkSmooth, strings[4]);
		controls.put(SettingKey.MOUSE_ROTATION_IN_PANEL_MODE, checkSmooth);

		JLabel labelHMouseSpeed = new JLabel(Messages.get(strings[7]));
		panel_1.add(labelHMouseSpeed, strings[37]);

		JSpinner spinnerHMouseSpeed = new JSpinner();
		spinnerHMouseSpeed.setToolTipText(Messages.get(strings[39], MIN_SPEED, MAX_SPEED));
		spinnerHMouseSpeed.addChangeListener(e -> notifyChanged());
		spinnerHMouseSpeed.setModel(new SpinnerNumberModel(5, MIN_SPEED, MAX_SPEED, 1));
		panel_1.add(spinnerHMouseSpeed, strings[33]);
		controls.put(SettingKey.MOUSE_ROTATION_DIRECTION_SPEED, spinnerHMouseSpeed);

		JCheckBox checkHMouseInvert = new JCheckBox(Messages.get(strings[9]));
		checkHMouseInvert.addActionListener(e -> notifyChanged());
		panel_1.add(checkHMouseInvert, strings[19]);

		JCheckBox checkZoomInvert = new JCheckBox(Messages.get(strings[16]));
		checkZoomInvert.setEnabled(true);
		checkZoomInvert.addActionListener(e -> notifyChanged());
		controls.put(SettingKey.MOUSE_ZOOM_CONTROL_INVERT, checkZoomInvert);
		panel_1.add(checkZoomInvert, strings[24]);

		JLabel lblMouseZoomSpeed = new JLabel(Messages.get(strings[36]));
		panel_1.add(lblMouseZoomSpeed, strings[15]);

		JSpinner spinnerZoomSpeed = new JSpinner();
		spinnerZoomSpeed.setEnabled(true);
		spinnerZoomSpeed.setToolTipText(Messages.get(strings[29], MIN_SPEED, MAX_SPEED));
		spinnerZoomSpeed.addChangeListener(e -> {
			notifyChanged();
		});
		spinnerZoomSpeed.setModel(new SpinnerNumberModel(5, MIN_SPEED, MAX_SPEED, 1));
		controls.put(SettingKey.MOUSE_ZOOM_SPEED, spinnerZoomSpeed);

		// The sign of the stored rotation speed encodes inversion. For example, a stored -7 loads
		// as invert checked and spinner 7, and saving spinner 7 with invert checked stores -7
		// again.
		bindings.add(new SyncBinding(
				() -> {
					checkSmooth.setSelected(MouseSettings.getRotationMode() == RotationMode.SMOOTH);

					int speed = MouseSettings.getRotationSpeed();
					checkHMouseInvert.setSelected(speed < 0);
					speed = Math.abs(speed);
					spinnerHMouseSpeed.setValue(speed);

					speed = MouseSettings.getZoomSpeed();
					// Zoom inversion is stored separately, so the speed is shown as its absolute
					// value; saving writes the spinner value as is.
					speed = Math.abs(speed);
					spinnerZoomSpeed.setValue(speed);
					checkZoomInvert.setSelected(MouseSettings.isZoomInvert());
				},
				()-> {
					RotationMode mode;
					if (checkSmooth.isSelected()) {
						mode = RotationMode.SMOOTH;
					} else {
						mode = RotationMode.MANUAL;
					}
					MouseSettings.setRotationMode(mode);

					// The cast holds because these spinner models were built from int arguments
					// and so hold Integer values.
					int speed = (Integer)spinnerHMouseSpeed.getValue();
					if (checkHMouseInvert.isSelected()) {
						speed = -speed;
					}
					MouseSettings.setRotationSpeed(speed);

					speed = (Integer)spinnerZoomSpeed.getValue();
					MouseSettings.setZoomSpeed(speed);
					// Zoom speed and inversion also go to the camera controller, so the live view
					// follows the saved value without a reload.
					getCameraController().setZoomSpeed(speed);

					MouseSettings.setZoomInvert(checkZoomInvert.isSelected());
					getCameraController().setZoomInvert(checkZoomInvert.isSelected());
				}));
		panel_1.add(spinnerZoomSpeed, strings[43]);
		return panel_1;
	}

	/**
	 * Builds the 3D group from the DisplayScale settings, including linear speed and eye height.
	 */
	public final JPanel createPanel3D() {
		JPanel panel_2 = new JPanel();
		panel_2.setBorder(new TitledBorder(UIManager.getBorder(strings[8]), Messages.get(strings[38]), TitledBorder.LEADING, TitledBorder.TOP, null));
		panel_2.setLayout(new MigLayout("", strings[22], strings[17]));
		JCheckBox checkHMouseInvert_1_1 = new JCheckBox(Messages.get(strings[57]));
		checkHMouseInvert_1_1.addActionListener(e -> notifyChanged());
		panel_2.add(checkHMouseInvert_1_1, strings[50]);
		controls.put(SettingKey.MOUSE_ZOOM_CONTROL_INVERT_IN_3D, checkHMouseInvert_1_1);

		JLabel lblMouseSpeedH = new JLabel(Messages.get(strings[2]));
		panel_2.add(lblMouseSpeedH, strings[30]);

		JSpinner spinnerHMouseSpeed_1_1 = new JSpinner();
		spinnerHMouseSpeed_1_1.setToolTipText(Messages.get(strings[26], MIN_SPEED, MAX_SPEED));
		spinnerHMouseSpeed_1_1.addChangeListener(e -> notifyChanged());
		spinnerHMouseSpeed_1_1.setModel(new SpinnerNumberModel(5, MIN_SPEED, MAX_SPEED, 1));
		panel_2.add(spinnerHMouseSpeed_1_1, strings[32]);
		controls.put(SettingKey.MOUSE_ROTATION_DIRECTION_SPEED_IN_3D, spinnerHMouseSpeed_1_1);

		JCheckBox checkZoomInvert_1 = new JCheckBox(Messages.get(strings[46]));
		checkZoomInvert_1.setEnabled(true);
		checkZoomInvert_1.addActionListener(e -> notifyChanged());
		panel_2.add(checkZoomInvert_1, strings[10]);
		controls.put(SettingKey.MOUSE_ZOOM_CONTROL_INVERT_IN_3D, checkZoomInvert_1);

		JLabel lblMouseSpeedZoom = new JLabel(Messages.get(strings[34]));
		panel_2.add(lblMouseSpeedZoom, strings[41]);

		JSpinner spinnerZoomSpeed_1 = new JSpinner();
		spinnerZoomSpeed_1.setToolTipText(Messages.get(strings[31], MIN_SPEED, MAX_SPEED));
		spinnerZoomSpeed_1.setEnabled(true);
		spinnerZoomSpeed_1.addChangeListener(e -> notifyChanged());
		spinnerZoomSpeed_1.setModel(new SpinnerNumberModel(5, MIN_SPEED, MAX_SPEED, 1));
		panel_2.add(spinnerZoomSpeed_1, strings[0]);
		controls.put(SettingKey.MOUSE_ZOOM_SPEED_IN_3D, spinnerZoomSpeed_1);

		JLabel lblMouseSpeedH_1_1 = new JLabel(Messages.get(strings[5]));
		panel_2.add(lblMouseSpeedH_1_1, strings[47]);

		JSpinner linearSpeed_spinner = new JSpinner();
		linearSpeed_spinner.setToolTipText(Messages.get(strings[21], MIN_SPEED, MAX_SPEED));
		linearSpeed_spinner.setEnabled(true);
		linearSpeed_spinner.addChangeListener(e -> notifyChanged());
		// The 0.001 and 1.0 arguments select the double constructor, so the value is a Double, as
		// the save lambda's cast expects. The initial value is read from DisplayScale when the
		// panel is built.
		linearSpeed_spinner.setModel(new SpinnerNumberModel(DisplayScale.getLinearSpeed(), 0.001, MAX_SPEED, 1.0));
		panel_2.add(linearSpeed_spinner, strings[45]);
		controls.put(SettingKey.LINEAR_SPEED_3D, linearSpeed_spinner);

		JSpinner eye_height_spinner = new JSpinner();
		// Eye height ranges from 0.1 to 10.0 in steps of 0.2, and the load lambda does not reset
		// it, so it shows the value read at build time.
		eye_height_spinner.setModel(new SpinnerNumberModel(DisplayScale.getHeight(), 0.1, 10.0, 0.2));
		panel_2.add(new JLabel(Messages.get(strings[27])), strings[11]);
		panel_2.add(eye_height_spinner, strings[13]);
		eye_height_spinner.setToolTipText(Messages.get(strings[51]));
		eye_height_spinner.addChangeListener(e -> notifyChanged());
		controls.put(SettingKey.HEIGHT_HUMAN_METERS, eye_height_spinner);

		bindings.add(new SyncBinding(
				() -> {
					int speed = DisplayScale.getRotationSpeed();
					spinnerHMouseSpeed_1_1.setValue(Math.abs(speed));
					// In 3D the sign is the reverse of the panel group: a stored 12 loads as
					// spinner 12 with the box checked, and a stored -12 loads with it cleared.
					checkHMouseInvert_1_1.setSelected(speed > 0);

					spinnerZoomSpeed_1.setValue(Math.abs(DisplayScale.getZoomSpeed()));
					checkZoomInvert_1.setSelected(DisplayScale.isZoomInvert());
				},
				()-> {
					int speed = (Integer)spinnerHMouseSpeed_1_1.getValue();
					if (checkHMouseInvert_1_1.isSelected()) {
						DisplayScale.setRotationSpeed(speed);
					} else {
						// An unchecked box saves the negated value; for example, spinner 12 saves
						// -12.
						DisplayScale.setRotationSpeed(-speed);
					}

					DisplayScale.setZoomSpeed((Integer)spinnerZoomSpeed_1.getValue());
					getCameraController().setZoomSpeed3D((Integer)spinnerZoomSpeed_1.getValue());

					DisplayScale.setZoomInvert(checkZoomInvert_1.isSelected());
					getCameraController().setZoomInvert3D(checkZoomInvert_1.isSelected());

					DisplayScale.setLinearSpeed(((Double)linearSpeed_spinner.getValue()).doubleValue());
					// The spinner holds a Double, which is narrowed to float for storage.
					DisplayScale.setHeight((float)((Double)eye_height_spinner.getValue()).doubleValue());
				}));
		return panel_2;
	}
	// Decodes the string table: two inputs of length-prefixed chunks, each char XOR-ed with a key and a 7-entry mask.
	static {
		String[] table = new String[58];
		int index = 0;
		String input = "";
		int length = input.length();
		// Holds the length of the next chunk; the first length is fixed, and each later one is
		// read from the character after a chunk.
		char delimiter = 14;
		int pos = -1;
		int xorMask = 38;
		boolean lastInput = false;
		for (;;) {
			// An empty input ends the loop and fills every unfilled slot, so no entry of the table
			// is left null.
			if (input.isEmpty()) { java.util.Arrays.fill(table, index, table.length, ""); break; }
			pos++;
			// pos was just advanced past the length character, so this takes exactly delimiter
			// characters.
			char[] raw = input.substring(pos, pos + delimiter).toCharArray();
			int charOffset = 0;
			do {
				int mask;
				switch (charOffset % 7) {
					case 0:
						mask = 43;
						break;
					case 1:
						mask = 105;
						break;
					case 2:
						mask = 122;
						break;
					case 3:
						mask = 125;
						break;
					case 4:
						mask = 102;
						break;
					case 5:
						mask = 120;
						break;
					default:
						mask = 16;
						break;
				}
				raw[charOffset] = (char) (raw[charOffset] ^ (xorMask ^ mask));
				charOffset++;
			} while (charOffset < raw.length);
			// Interning makes equal decoded strings share one instance.
			String value = new String(raw).intern();
			table[index] = value;
			index++;
			pos = pos + delimiter;
			// If characters remain, the next one gives the length of the following chunk.
			if (pos < length) {
				delimiter = input.charAt(pos);
				continue;
			}
			if (lastInput) {
				break;
			}
			// The first input is finished, so the loop switches to the second input with its own
			// first length and key; lastInput stops the loop after it.
			input = "";
			length = input.length();
			delimiter = 6;
			pos = -1;
			xorMask = 78;
			lastInput = true;
		}
		// The static final field is assigned once here, before any constructor can read it.
		strings = table;
	}

	private static final String[] strings;

}
