/*
 * Builds a fixed-size Swing main window holding a panel with one button and a menu bar with a
 * single menu of one item. main only queues a FrameStarter on the event dispatch thread. Button
 * text, layout constraints and menu labels are read by index from STRINGS, which decryptStrings
 * fills once when the class loads, before any constructor can run. The menu's events go to a
 * FrameMenuListener that is handed this frame.
 */
package unnamed;

import java.awt.EventQueue;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class MainFrame2 extends JFrame {	
	
	private JPanel contentPanel;
	/**
	 * Filled during static initialization, so it is ready before the constructor reads it; the
	 * table has six slots, so only indexes 0 to 5 are valid.
	 */
	private static final String[] STRINGS = decryptStrings();
	
	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// The Runnable runs later on the event dispatch thread, not on the thread that called
		// main.
		EventQueue.invokeLater(new FrameStarter());										
	}			
		
	/**
	 * Create the application.
	 */
	public MainFrame2() {				
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		// The window is placed at screen position 100,100 and sized 689 by 497 pixels.
		setBounds(100, 100, 689, 497);
		contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout("", STRINGS[1], STRINGS[3]));
		
		JButton btnOk = new JButton(STRINGS[5]);
		
		contentPanel.add(btnOk, STRINGS[4]);
		
		new RoundedToolTip();
		
		JMenuBar menuBar = new JMenuBar();
						
		JMenu mnOption = new JMenu(STRINGS[0]);		
		mnOption.addMenuListener(new FrameMenuListener(this));
		menuBar.add(mnOption);
		
		// The item's text comes from Messages2, using the table entry as the lookup key, while the
		// menu and the button use table entries directly.
		JMenuItem mntmUpdate = new JMenuItem(Messages2.getString(STRINGS[2]));
	    mntmUpdate.setEnabled(true);
	    mnOption.add(mntmUpdate);
		
		setJMenuBar(menuBar);
	}
	
	// Decodes the string table: two blocks of length-prefixed parts, each part XORed with its block's key and a repeating 7-value pattern.
	private static String[] decryptStrings() {
		String[] strings = new String[6];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int partLength = 9;
		int index = -1;
		int key = 19;
		boolean secondBlock = false;

		while (true) {
			// With no block data, every slot from count to the end is set to an empty string
			// before returning, so no slot is ever left null.
			if (data.isEmpty()) { java.util.Arrays.fill(strings, count, strings.length, ""); return strings; }
			// ++index runs before the end index is computed: from index -1 with length 9 this
			// takes substring(0, 9), then index becomes 9 and the char there gives the next part's
			// length.
			String part = data.substring(++index, index + partLength);
			strings[count++] = decode(part, key);
			index += partLength;
			if (index < dataLength) {
				partLength = data.charAt(index);
			} else if (!secondBlock) {
				// The first block is used up, so the second block starts with its own first length
				// (13) and key (14); using up the second block returns the table.
				secondBlock = true;
				data = "";
				dataLength = data.length();
				partLength = 13;
				index = -1;
				key = 14;
			} else {
				return strings;
			}
		}
	}

	private static String decode(String part, int key) {
		char[] chars = part.toCharArray();
		int i = 0;
		// The do-while touches chars[0] before it checks the length, so a part must have at least
		// one char.
		do {
			int step;
			switch (i % 7) {
			case 0:
				step = 19;
				break;
			case 1:
				step = 8;
				break;
			case 2:
				step = 11;
				break;
			case 3:
				step = 123;
				break;
			case 4:
				step = 2;
				break;
			case 5:
				step = 89;
				break;
			default:
				step = 7;
				break;
			}
			// XOR with key^step is its own inverse; at i=0, 19^19 is 0, so the first char is
			// unchanged, and at i=1 it is XORed with 19^8 = 27.
			chars[i] = (char) (chars[i] ^ (key ^ step));
			i++;
		} while (i < chars.length);
		// intern returns the pooled instance, so equal entries share one String object.
		return new String(chars).intern();
	}
}
