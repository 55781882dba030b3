package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class OptionsDialog extends JDialog {

	public static void main(String[] args) {
		try {
			OptionsDialog dialog = new OptionsDialog(null);
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (Exception e) {
			Log.logger.error(Log.describe(e));
		}
	}
	
	private final JPanel contentPanel = new JPanel();

	private JCheckBox firstOptionBox;

	private JCheckBox secondOptionBox;

	private JCheckBox thirdOptionBox;

	private JCheckBox fourthOptionBox;
	
	private JRadioButton firstRadio;

	private JRadioButton secondRadio;
	
	public boolean isOptionSelected(String option) {
		if (option.equals(strings[23])) {
			return secondOptionBox.isSelected();
		}
		if (option.equals(strings[29])) {
			return thirdOptionBox.isSelected();
		}
		if (option.equals(strings[34])) {
			return fourthOptionBox.isSelected();
		}
		if (option.equals(strings[20])) {
			return firstOptionBox.isSelected();
		}
		return false;
	}
	
	public List<String> getSelectedOptions() {
		List<String> result = new ArrayList<>();

		if (isOptionSelected(strings[17])) result.add(strings[20]);
		if (isOptionSelected(strings[15])) result.add(strings[23]);
		if (isOptionSelected(strings[18])) result.add(strings[29]);
		if (isOptionSelected(strings[7])) result.add(strings[34]);
		
		return result;
	}
	
	public boolean isFirstRadioSelected() {
		return firstRadio.isSelected();
	}
	
	private int result = JOptionPane.CANCEL_OPTION;

	private final ButtonGroup radioGroup = new ButtonGroup();
	
	// decodes the obfuscated string table, stored in two parts
	static {
		String[] decoded = new String[35];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int segmentLength = '\u0006';
		int base = 37;
		boolean secondPart = false;
		int position = -1;
		while (true) {
			if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			position++;
			char[] chars = data.substring(position, position + segmentLength).toCharArray();
			// each character is XOR-ed with the part's base and a key cycling over seven values
			for (int k = 0; k < chars.length; k++) {
				int key;
				switch (k % 7) {
				case 0:
					key = 92;
					break;
				case 1:
					key = 52;
					break;
				case 2:
					key = 85;
					break;
				case 3:
					key = 29;
					break;
				case 4:
					key = 100;
					break;
				case 5:
					key = 79;
					break;
				default:
					key = 95;
					break;
				}
				chars[k] = (char) (chars[k] ^ (base ^ key));
			}
			decoded[count++] = new String(chars).intern();
			position += segmentLength;
			if (position < dataLength) {
				segmentLength = data.charAt(position);
			} else if (!secondPart) {
				secondPart = true;
				data = "";
				dataLength = data.length();
				segmentLength = '!';
				base = 13;
				position = -1;
			} else {
				break;
			}
		}
	
		strings = decoded;
	}
	private static final String[] strings;
	
	public OptionsDialog(Window owner) {
		super(owner, ModalityType.APPLICATION_MODAL);
		setLocationRelativeTo(owner);
		setTitle(Messages.get(strings[33]));
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(new MigLayout("", strings[13], strings[14]));
		{
			JPanel panel = new JPanel();
			panel.setBorder(new TitledBorder(null, new Messages(strings[25]).toString(), TitledBorder.LEADING, TitledBorder.TOP, null, null));
			contentPanel.add(panel, strings[24]);
			panel.setLayout(new MigLayout("", strings[31], strings[28]));
			{
				firstOptionBox = new JCheckBox(new Messages(strings[1]).toString());
				panel.add(firstOptionBox, strings[9]);
			}
			{
				secondOptionBox = new JCheckBox(new Messages(strings[30]).toString());
				panel.add(secondOptionBox, strings[21]);
			}
			{
				thirdOptionBox = new JCheckBox(new Messages(strings[32]).toString());
				panel.add(thirdOptionBox, strings[3]);
			}
			{
				fourthOptionBox = new JCheckBox(new Messages(strings[11]).toString());
				panel.add(fourthOptionBox, strings[3]);
			}
		}
		{
			JPanel topPanel = new JPanel();
			contentPanel.add(topPanel, strings[26]);
			topPanel.setLayout(new MigLayout("", strings[0], strings[10]));
			{
				firstRadio = new JRadioButton(new Messages(strings[27]).toString());
				radioGroup.add(firstRadio);
				topPanel.add(firstRadio, strings[16]);
			}
			{
				secondRadio = new JRadioButton(new Messages(strings[12]).toString());
				radioGroup.add(secondRadio);
				topPanel.add(secondRadio, strings[22]);
			}
			firstRadio.setSelected(true);
		}
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			{
				JButton okButton = new JButton(strings[5]);
				okButton.addActionListener(event -> {
					confirm();
				});
				okButton.setActionCommand(strings[6]);
				buttonPane.add(okButton);
				getRootPane().setDefaultButton(okButton);
			}
			{
				JButton cancelButton = new JButton(strings[8]);
				cancelButton.addActionListener(event -> {
					cancel();
				});
				cancelButton.setActionCommand(strings[19]);
				buttonPane.add(cancelButton);
			}
		}
		
		pack();
	}
	
	public int showDialog(Component parent) {
		setLocationRelativeTo(parent);
		result = JOptionPane.CANCEL_OPTION;
		setVisible(true);
		return result;
	}

	public void confirm() {
		result = JOptionPane.OK_OPTION;
		setVisible(false);
	}
	
	public void cancel() {
		result = JOptionPane.CANCEL_OPTION;
		setVisible(false);
	}
}
