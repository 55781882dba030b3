package unnamed;

import annotations.NonNull;

import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class TimerWindow extends JFrame {

	private final Map<String, String> labels;

	private final Map<String, String> icons;

	private final JPanel mainPanel = new JPanel();

	private final JPanel toolPanel = new JPanel();

	JButton firstToolButton = null;

	JButton secondToolButton = null;

	private JButton thirdToolButton = null;

	JButton fourthToolButton = null;

	JButton fifthToolButton = null;

	private JButton sixthToolButton = null;

	private SliderPanel2 unitSpinner;

	private SliderPanel2 valueSpinner;

	final String labelPrefix;

	final String defaultText;

	private JLabel statusLabel;

	final PlaybackClock controller;

	public static void main(String args[]) {
		EventQueue.invokeLater(new TimerWindowLauncher());
	}

	public TimerWindow(@NonNull PlaybackClock clock, String windowTitle, Map<String, String> labels,
			Map<String, String> icons) {
		super();
		this.labelPrefix = strings[18];
		this.defaultText = strings[5];
		this.controller = clock;
		this.labels = labels;
		this.icons = icons;
		setAlwaysOnTop(true);
		setTitle(windowTitle);
		installWindowListener();
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 450, 300);
		mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(mainPanel);

		mainPanel.setLayout(new MigLayout("", strings[43], strings[15]));

		final JPanel comboPanel = new JPanel();
		mainPanel.add(comboPanel, strings[1]);
		comboPanel.setLayout(new MigLayout("", strings[39], strings[8]));

		final JToolBar toolBar = createToolBar();
		toolPanel.add(toolBar);
		mainPanel.add(toolPanel, strings[29]);
		final Currency[] units = Currency.values();
		final String[] values = new String[units.length];
		for (int i = 0; i < values.length; i++) {
			values[i] = units[i].name();
		}
		valueSpinner = new SliderPanel2(strings[35], 1, 60, 1);

		valueSpinner.addActionListener(t -> {

			final int value = valueSpinner.getValue();

			controller.setSpeed(value);
			double number = 1;

			if (unitSpinner.getValue().intValue() == 0) {
				number = value / 1000.0;
			} else {
				number = value;
			}

			final String currency = describeUnit();
			final String text = strings[18] + number + " " + currency + strings[23];
			statusLabel.setText(text);
		});

		mainPanel.add(valueSpinner, strings[42]);

		unitSpinner = new SliderPanel2(strings[26], values, Currency.SECONDS.ordinal());
		controller.setTimeUnit(Currency.SECONDS);

		unitSpinner.addActionListener(t -> {
			final Currency currency = units[unitSpinner.getValue()];
			valueSpinner.setSliderValue(1);
			if (currency == Currency.MILLISECONDS) {
				valueSpinner.setMaximum(1000);
			}
			if ((currency == Currency.SECONDS) || (currency == Currency.MINUTES)) {
				valueSpinner.setMaximum(60);
			}
			if (currency == Currency.HOURS) {
				valueSpinner.setMaximum(24);
			}
			if (currency == Currency.DAY) {
				valueSpinner.setMaximum(31);
			}

			controller.setTimeUnit(currency);
			double number = 1;
			if (unitSpinner.getValue().intValue() == 0) {
				number = valueSpinner.getValue().intValue() / 1000.0;
			} else {
				number = valueSpinner.getValue().intValue();
			}
			final String currencyDescription = describeUnit();
			final String text = strings[49] + number + " " + currencyDescription + strings[44];
			statusLabel.setText(text);
		});
		mainPanel.add(unitSpinner, strings[17]);

		statusLabel = new JLabel(strings[12]);

		mainPanel.add(statusLabel, strings[28]);

		final JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		getContentPane().add(buttonPane, strings[31]);

		final JButton okButton = new JButton(strings[10]);
		okButton.setActionCommand(strings[36]);

		okButton.addActionListener(t -> {
			setVisible(false);
		});
		buttonPane.add(okButton);
		getRootPane().setDefaultButton(okButton);

		final JButton cancelButton = new JButton(strings[27]);
		cancelButton.setActionCommand(strings[47]);

		cancelButton.addActionListener(t -> {
			setVisible(false);
		});
		buttonPane.add(cancelButton);
	}

	protected void installWindowListener() {
		addWindowListener(new TimerWindowListener(this));
	}

	private JToolBar createToolBar() {
		JButton button = null;
		final JToolBar toolbar = new JToolBar(SwingConstants.HORIZONTAL);
		toolbar.setFloatable(false);

		String tooltipText = "";
		String toolbarText = "";
		int size = 32;

		toolbarText = labels.get(strings[7]);
		String imageFile = icons.get(strings[38]);
		button = ButtonFactory.create(null, toolbarText, toolbarText, toolbarText, toolbarText, imageFile, null,
				new FirstToolButtonListener(this, ""), new Messages(strings[22]), size);
		firstToolButton = button;
		firstToolButton.setSelected(false);
		toolbar.add(button);

		toolbarText = labels.get(strings[2]);
		imageFile = icons.get(strings[11]);

		button = ButtonFactory.create(null, toolbarText, toolbarText, toolbarText, toolbarText, imageFile, null,
				new SecondToolButtonListener(this, ""), new Messages(strings[32]), size);
		secondToolButton = button;
		secondToolButton.setSelected(false);
		toolbar.add(button);

		toolbarText = labels.get(strings[30]);
		imageFile = icons.get(strings[3]);
		button = ButtonFactory.create(null, toolbarText, toolbarText, toolbarText, toolbarText, imageFile, null,
				new ThirdToolButtonListener(this, ""), new Messages(strings[6]), size);
		thirdToolButton = button;
		thirdToolButton.setSelected(false);
		toolbar.add(button);

		toolbarText = labels.get(strings[40]);
		imageFile = icons.get(strings[9]);
		button = ButtonFactory.create(null, toolbarText, toolbarText, toolbarText, toolbarText, imageFile, null,
				new FourthToolButtonListener(this, ""), new Messages(strings[25]), size);
		fourthToolButton = button;
		fourthToolButton.setSelected(false);
		toolbar.add(button);

		toolbarText = labels.get(strings[37]);
		imageFile = icons.get(strings[4]);

		button = ButtonFactory.create(null, toolbarText, toolbarText, toolbarText, toolbarText, imageFile, null,
				new FifthToolButtonListener(this, ""), new Messages(strings[24]), size);
		fifthToolButton = button;
		fifthToolButton.setSelected(true);
		toolbar.add(button);

		toolbarText = labels.get(strings[33]);
		imageFile = icons.get(strings[14]);
		button = ButtonFactory.create(null, toolbarText, toolbarText, toolbarText, toolbarText, imageFile, null,
				new SixthToolButtonListener(this, ""), new Messages(strings[34]), size);
		sixthToolButton = button;
		sixthToolButton.setSelected(false);
		toolbar.add(button);

		return toolbar;
	}

	public String describeUnit() {

		String currency = "";
		if (unitSpinner.getValue().intValue() == 0) {
			if (valueSpinner.getValue().intValue() == 1) {
				currency = strings[45];
			} else {
				currency = strings[41];
			}

		}

		if (unitSpinner.getValue().intValue() == 1) {
			if (valueSpinner.getValue().intValue() == 1) {
				currency = strings[16];
			} else {
				currency = strings[46];
			}
		}

		if (unitSpinner.getValue().intValue() == 2) {
			if (valueSpinner.getValue().intValue() == 1) {
				currency = strings[0];
			} else {
				currency = strings[48];
			}
		}

		if (unitSpinner.getValue().intValue() == 3) {
			if (valueSpinner.getValue().intValue() == 1) {
				currency = strings[19];
			} else {
				currency = strings[13];
			}
		}

		if (unitSpinner.getValue().intValue() == 4) {
			if (valueSpinner.getValue().intValue() == 1) {
				currency = strings[20];
			} else {
				currency = strings[21];
			}
		}

		return currency;
	}

	private static final String[] strings;

	// Decodes the string table: each chunk is preceded by its length and XORed with a key and a 7-step mask.
	static {
		final String[] res = new String[50];
		int index = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0006';
		int pos = -1;
		int key = 18;
		boolean secondPart = false;
		while (true) {
			if (data.isEmpty()) { java.util.Arrays.fill(res, index, res.length, ""); break; }
			pos++;
			final char[] array = data.substring(pos, pos + chunkLength).toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
				case 0:
					mask = 82;
					break;
				case 1:
					mask = 60;
					break;
				case 2:
					mask = 90;
					break;
				case 3:
					mask = 28;
					break;
				case 4:
					mask = 16;
					break;
				case 5:
					mask = 7;
					break;
				default:
					mask = 100;
					break;
				}
				array[i] = (char) (array[i] ^ (key ^ mask));
				i++;
			} while (i < array.length);
			res[index++] = new String(array).intern();
			if ((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (secondPart) {
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = '\u0007';
			pos = -1;
			key = 104;
			secondPart = true;
		}
		strings = res;
	}
}
