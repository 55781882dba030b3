package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.text.SimpleDateFormat;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

/**
 * A modal dialog showing a header text and an expandable text area that can be saved to a file.
 * 
 *
 */
@SuppressWarnings("serial")
public class TextDisplayDialog extends JDialog {
	
	/**
	 * @see #expandedSize
	 */
	public static final Dimension headerSize;
	
	/**
	 * @see #headerSize
	 */
	public static final Dimension expandedSize;
	
	public static final Dimension collapsedSize;
	
	public static final Dimension maxSize;
	
	public static final Dimension footerSize;
	
	private JScrollPane scrollPane;
	
	private JTextArea textArea;
	
	/**
	 * The program's escape listener.
	 *
	 */
	ActionListener escapeListener = (ActionEvent evt) -> {
		this.setVisible(false);
	};
	
    private static final String[] strings;
	
	static {
		String[] decoded = new String[13];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\u02a8';
		int pos = -1;
		int key = 117;
		boolean secondPart = false;
		while(true) {
			if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			pos++;
			String chunk = data.substring(pos, pos + chunkLength);
			char[] chars = chunk.toCharArray();
			int index = 0;
			// A chunk is decoded at least once, without checking its length first
			do {
				int mask;
				switch(index % 7) {
					case 0:
						mask = 71;
						break;
					case 1:
						mask = 16;
						break;
					case 2:
						mask = 38;
						break;
					case 3:
						mask = 68;
						break;
					case 4:
						mask = 112;
						break;
					case 5:
						mask = 123;
						break;
					default:
						mask = 38;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while(index < chars.length);
			decoded[count++] = new String(chars).intern();
			if((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if(secondPart) {
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = '\u0005';
			pos = -1;
			key = 40;
			secondPart = true;
		}
		strings = decoded;
		
		headerSize = new Dimension(350, 100);
		expandedSize = new Dimension(350, 250);
		collapsedSize = new Dimension(350, 100);
		maxSize = new Dimension(800, 600);
		footerSize = new Dimension(350, 80);
	}
	
	/**
	 * 
	 * @param title
	 * @param header
	 * @param text
	 * @param owner
	 */
	public TextDisplayDialog(String title, String header, String text, Window owner) {
		
		super(owner, java.awt.Dialog.ModalityType.APPLICATION_MODAL);
		
		boolean f = FeatureFlags.isPrimaryEnabled();
		
		// If we have a parent window
		if(owner != null) {
			
			setLocationRelativeTo(owner);
		}
		
		KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		this.rootPane.registerKeyboardAction(this.escapeListener, key, JComponent.WHEN_IN_FOCUSED_WINDOW);
		
		this.setMinimumSize(headerSize);
		this.setTitle(title);
		
		// Declare
		JTextArea       headerTextArea = new JTextArea();
		JButton              closeBtn = new JButton(strings[2]);
		JButton          expandCollapseBtn = new JButton(strings[1]);
		JPanel        closeBtnPanel = new JPanel();
		JPanel         headerPanel = new JPanel();
		
		// Header text area
		headerTextArea.setEditable(false);  // fixed (not editable by the user)
		
		if(header != null) {
			
			headerTextArea.setText(header);
			
			if(f) {
				
				headerTextArea.setText("");
			}
		} else {
			
			headerTextArea.setText("");
		}
		
		// Close button
		closeBtn.addActionListener((ActionEvent evt) -> {
			this.setVisible(false);
		});
		
		// Set up the button panel
		closeBtnPanel.add(closeBtn);
		closeBtnPanel.add(expandCollapseBtn);
		closeBtnPanel.registerKeyboardAction((ActionEvent evt) -> {
			closeBtn.doClick();
		}, KeyStroke.getKeyStroke(10, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
		
		// Expand button
		expandCollapseBtn.addActionListener((ActionEvent evt) -> {
			
			boolean f2 = FeatureFlags.isPrimaryEnabled();
			boolean expand = true;
			if(scrollPane.isVisible()) {
				
				// Shrink the dialog, leaving only the header text area & buttons
				scrollPane.setVisible(false);
				expandCollapseBtn.setText(strings[4]);
				this.setMinimumSize(collapsedSize);
				
				expand = f2;
			}
			
			if(expand) {
				
				// Expand the dialog to show the scroll pane
				scrollPane.setVisible(true);
				expandCollapseBtn.setText(strings[10]);
				this.setMinimumSize(expandedSize);
				
				this.setMaximumSize(maxSize);
			}
			
			this.setPreferredSize(footerSize);
			this.revalidate();
			this.repaint();
			this.pack();
		});
		
		// Header panel
		headerPanel.setLayout(new BorderLayout());
		headerPanel.add(headerTextArea, BorderLayout.CENTER);
		headerPanel.add(closeBtnPanel, BorderLayout.SOUTH);
		this.getContentPane().add(headerPanel, BorderLayout.NORTH);
		
		scrollPane = new JScrollPane();
		this.getContentPane().add(scrollPane, BorderLayout.CENTER);
		
		textArea = new JTextArea();
		textArea.setEditable(false);
		
		if(text != null) {
			
			textArea.setText(text);
			
			if(f) {
				
				textArea.setText("");
			}
		} else {
			
			textArea.setText("");
		}
		
		scrollPane.setViewportView(textArea);
		scrollPane.setVisible(false);
		
		scrollToTop();
	}
	
	public void scrollToTop() {
		
		// Scroll to top
		textArea.setCaretPosition(0);
	}
	
	/**
	 * Appends the text area's content to a timestamped file next to the application's data file.
	 * 
	 */
	public void saveTextToFile(String filename) {
		
		Path root = AppContext.getInstance().getDataFile();
		FeatureFlags.isSecondaryEnabled();
		Path parent = root.getParent();
		
		java.util.Date nowDate = new java.util.Date();
		String timestamp = (new SimpleDateFormat(strings[9])).format(nowDate).replace("", "").replace("", "");
		filename += "" + timestamp + ReportExporter2.sectionFormatA.getFileExtension();
		
		try(PrintWriter out = new PrintWriter(new FileWriter((parent.resolve(filename)).toFile(), true))) {
			
			out.println(textArea.getText());
			
			out.flush();
		} catch(IOException e) {
			
			Log.logger.error(strings[7] + e.getMessage());
			
			Log.logger.error(Log.unwrap(e));
		}
	}
	
	/**
	 * 
	 * @param arg
	 */
	public static void main(String[] arg) {
		
		String header = strings[12];
		String Text = strings[0];
		
		TextDisplayDialog dlg = new TextDisplayDialog(strings[8], header, Text, null);
		dlg.setVisible(true);
	}
}
