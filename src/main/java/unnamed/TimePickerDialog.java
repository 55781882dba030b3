package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXDatePicker;

public class TimePickerDialog extends JDialog {
	
	public static final int DATE_ONLY = 0;
	public static final int TIME_ONLY = 1;
	public static final int DATE_AND_TIME = 2;
	
	public TimePickerDialog(int mode) {
		this(mode, new Date());
	}

	public TimePickerDialog(int mode, boolean visible) {
		this(mode, new Date(), visible);
	}
	
	public TimePickerDialog(int mode, Date date) {
		this(mode, date, true);
	}

	public TimePickerDialog(int mode, Date date, boolean visible) {
		Config3[] configs = BaseDialog2.getContextItems();
		
		confirmed = false;
		if (mode == DATE_ONLY) {
			setTitle(texts[4]);
			if (configs != null) {
				setTitle(texts[7]);
			}
		} else if (mode == TIME_ONLY) {
			setTitle(texts[16]);
			if (configs != null) {
				setTitle(texts[7]);
			}
		} else {
			setTitle(texts[7]);
		}

		setModal(true);
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new MigLayout("", texts[14], texts[2]));
		setContentPane(mainPanel);

		JPanel mainEditingPanel = new JPanel();
		mainPanel.add(mainEditingPanel, texts[19]);

		JButton okButton = new JButton(texts[12]);
		mainEditingPanel.setLayout(new MigLayout("", texts[0], texts[8]));
		mainEditingPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), texts[22], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		
		calendar = Calendar.getInstance();
		calendar.setTime(date);

		final JPanel pnl1 = new JPanel();
		final JXDatePicker datePicker = new JXDatePicker();
		
		datePicker.setDate(calendar.getTime());
		datePicker.setFormats(new DateFormat[] { new SimpleDateFormat(texts[9]) });
		pnl1.add(datePicker);
		
		if (mode != 1) {
			mainEditingPanel.add(pnl1, texts[5]);
		}

		JPanel pnl2 = new JPanel();
		pnl2.setLayout(new FlowLayout(FlowLayout.CENTER));
		pnl2.add(new JLabel(texts[21]));
		hourSpinner = new JSpinner(new HourSpinnerModel(this, calendar.get(Calendar.HOUR_OF_DAY)));
		pnl2.add(hourSpinner);
		pnl2.add(new JLabel(texts[20]));
		minuteSpinner = new JSpinner(new MinuteSpinnerModel(this, calendar.get(Calendar.MINUTE)));
		pnl2.add(minuteSpinner);
		pnl2.add(new JLabel(texts[15]));
		secondSpinner = new JSpinner(new SecondSpinnerModel(this, calendar.get(Calendar.SECOND)));
		pnl2.add(secondSpinner);
		if (mode != 0) {
			mainEditingPanel.add(pnl2, texts[1]);
		}

		JPanel horizontalBoxPanel = new JPanel();
		mainPanel.add(horizontalBoxPanel, texts[3]);

		JButton startButton = new JButton(texts[18]);
		startButton.addActionListener(e -> {
			confirmed = true;
			Calendar c = Calendar.getInstance();
			c.setTime(datePicker.getDate());
			calendar.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), ((Number)hourSpinner.getValue()).intValue(),((Number)minuteSpinner.getValue()).intValue(),((Number)secondSpinner.getValue()).intValue());
			dispose();
		});
		horizontalBoxPanel.setLayout(new MigLayout("", texts[13], texts[6]));
		horizontalBoxPanel.add(startButton, texts[10]);
	
		JButton cancelButton = new JButton(texts[11]);
		cancelButton.addActionListener(e -> {
			confirmed = false;
			dispose();
		});
		horizontalBoxPanel.add(cancelButton, texts[17]);
		pack();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation((screenSize.width - getWidth()) / 2, (screenSize.height - getHeight()) / 2);
		setAlwaysOnTop(true);
		setVisible(visible);
		if (Config3.getCurrent() == null) {
			BaseDialog2.setContextItems(new Config3[4]);
		}
	}
	
	public boolean isConfirmed() {
		return confirmed;
	}

	public Date getDate() {
		return calendar.getTime();
	}

	private boolean confirmed;
	private Calendar calendar;
	private JSpinner hourSpinner;
	private JSpinner minuteSpinner;
	private JSpinner secondSpinner;

	private static final String texts[];

	// Decodes the encoded string table, chunk by chunk, from two data blocks
	static {
		String[] decoded = new String[23];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0006';
		int pos = -1;
		boolean lastBlock = false;
		while (true) {
			if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			int key = lastBlock ? 3 : 51;
			pos++;
			String chunk = data.substring(pos, pos + chunkLength);
			char[] chars = chunk.toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 127;
						break;
					case 1:
						mask = 102;
						break;
					case 2:
						mask = 68;
						break;
					case 3:
						mask = 85;
						break;
					case 4:
						mask = 127;
						break;
					case 5:
						mask = 84;
						break;
					default:
						mask = 78;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (lastBlock) {
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = '\u0005';
			pos = -1;
			lastBlock = true;
		}
		texts = decoded;
	}
	
}
