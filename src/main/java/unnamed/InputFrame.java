/*
 * Main window holding a button, a text field and a matching button laid out by MigLayout, with
 * labels and layout constraints taken from the static strings array. main builds it on the Swing
 * event thread through FrameLauncher. The constructor also creates a modeless ProgressDialog2
 * owned by the frame. Both button listeners receive the frame itself, so they can reach its dialog
 * and input field.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.EventQueue;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class InputFrame extends JFrame {

	private JPanel contentPanel;
	private JFrame owner=null;
	ProgressDialog2 dialog;

	JTextField input;

	private JButton mtchngBtn_2;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new FrameLauncher());
	}

	/**
	 * Create the frame.
	 */
	public InputFrame() {
		owner=this;
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 687, 300);
		contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		// strings is filled by the static initializer, which runs when the class is initialized
		// and so before any constructor, even though it is declared further down.
		contentPanel.setLayout(new MigLayout("", strings[4], strings[5]));
		dialog=new ProgressDialog2(owner,Dialog.ModalityType.MODELESS,strings[1],false,true,null);
		
		JButton btnNewButton_1 = new JButton(strings[6]);
		btnNewButton_1.addActionListener(new NewButtonListener(this));
		contentPanel.add(btnNewButton_1, strings[7]);
		
		input = new JTextField();
		contentPanel.add(input, strings[2]);
		input.setColumns(10);
		
		mtchngBtn_2 = new JButton(strings[3]);
		mtchngBtn_2.addActionListener(new MatchingButtonListener(this));
		contentPanel.add(mtchngBtn_2, strings[0]);
	}

	private static final String[] strings;

	// Decodes the UI texts: two encoded parts, each made of length-prefixed segments
	static {
		// Holds at most eight results; a ninth segment would throw ArrayIndexOutOfBoundsException.
		String[] decoded = new String[8];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char segmentLength = 8;
		// position starts at -1 because each pass first increments it to step over a length
		// character, so the first segment, whose length 8 is given here, starts at 0.
		int position = -1;
		int key = 106;
		boolean lastPart = false;
		while (true) {
			// When the current part is empty, the slots from count onward are set to empty strings
			// and decoding stops.
			if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			position++;
			char[] chars = data.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 74;
					break;
				case 1:
					mask = 63;
					break;
				case 2:
					mask = 62;
					break;
				case 3:
					mask = 27;
					break;
				case 4:
					mask = 46;
					break;
				case 5:
					mask = 116;
					break;
				default:
					mask = 70;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			// Worked example: after the first segment position is 8; if the part is longer, the
			// char at index 8 gives the next length and that segment starts at index 9.
			position += segmentLength;
			if (position < dataLength) {
				segmentLength = data.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			// After the first part ends, the loop runs once more over a second part with its own
			// first length 14 and key 31; reaching the end of that part exits.
			lastPart = true;
			data = "";
			dataLength = "".length();
			segmentLength = 14;
			position = -1;
			key = 31;
		}
		strings = decoded;
	}
}
