/*
 * Builds a frame with a read-only styled text pane in the center, a text area above and a button
 * below; setMessage wraps a caller's message between two table strings and shows it in the pane.
 * The table is filled once by the static initializer before any instance is built.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

public class InfoWindow extends JFrame {

	private JPanel contentPanel;

	private JTextPane textPane;

	public static void main(String args[]) {
		// Builds the frame on the event dispatch thread, as Swing requires.
		EventQueue.invokeLater(new InfoWindowLauncher());
	}

	public InfoWindow() {
		// Closing this window ends the whole JVM.
		this.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		this.setBounds(100, 100, 450, 300);
		this.contentPanel = new JPanel();
		this.contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		this.contentPanel.setLayout(new BorderLayout(0, 0));
		this.setContentPane(this.contentPanel);
		this.textPane = new JTextPane();
		// Entry 3 sets how the pane interprets text later set by setMessage.
		this.textPane.setContentType(strings[3]);
		this.textPane.setEditable(false);
		this.textPane.setOpaque(false);
		this.contentPanel.add(this.textPane, BorderLayout.CENTER);

		final JTextArea buttonPanel = new JTextArea();

		this.contentPanel.add(buttonPanel, BorderLayout.NORTH);
		final JButton closeButton = new JButton(strings[0]);
		// The listener gets this frame so it can act on it when clicked.
		closeButton.addActionListener(new InfoButtonListener(this));
		this.contentPanel.add(closeButton, BorderLayout.SOUTH);
	}

	public void setMessage(String message) {
		this.textPane.setMaximumSize(new Dimension(100, 50));
		// Replaces any earlier message rather than appending.
		this.textPane.setText(strings[5] + message + strings[1]);
	}

	/**
	 * Seven entries; callers use indexes 0, 1, 3 and 5.
	 */
	private static final String[] strings;

	// Decodes the string table: each chunk is preceded by its length and XORed with a key and a 7-step mask.
	static {
		final String[] res = new String[7];
		int index = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\n';
		int pos = -1;
		int key = 109;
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
					mask = 49;
					break;
				case 1:
					mask = 28;
					break;
				case 2:
					mask = 51;
					break;
				case 3:
					mask = 113;
					break;
				case 4:
					mask = 101;
					break;
				case 5:
					mask = 48;
					break;
				default:
					mask = 67;
					break;
				}
				// XOR with key ^ mask, so applying the same step twice restores the input.
				array[i] = (char) (array[i] ^ (key ^ mask));
				i++;
			} while (i < array.length);
			res[index++] = new String(array).intern();
			// The char after a chunk gives the next chunk's length; the pos++ at the loop top
			// skips past it.
			if ((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			// The second pass ends the loop; the first pass switches to the second segment with
			// its own key and starting length.
			if (secondPart) {
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = '\f';
			pos = -1;
			key = 112;
			secondPart = true;
		}
		strings = res;
	}
}
