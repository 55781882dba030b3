/*
 * A panel for entering a file path: a titled inner panel holds a label, a status icon label, a
 * text field and a browse button, and a three-item popup menu is attached to it. Key events on the
 * field go to PathKeyAdapter, and browsing calls refresh. refresh runs validatePath to colour the
 * field and set the status icon and tooltip. It then stores path as the field text plus suffix
 * when the text is valid, or as empty otherwise, and passes one shared ObjectTriple to every
 * registered ChangeListener3. ready is set only at the end of the constructor, so earlier refresh
 * calls do nothing, and updating stops nested refreshes.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.EventListenerList;

import net.miginfocom.swing.MigLayout;

public class PathField extends JPanel {

	private static final long serialVersionUID = 1L;
	private JPanel inputPanel;
	private AppContext3 appContext;
	private AppConfig config;
	/**
	 * Stays false until the constructor has built every widget; refresh returns at once while it
	 * is false, including when construction threw.
	 */
	private boolean ready = false;
	/**
	 * True while refresh is validating and notifying, so a refresh started from a listener returns
	 * early.
	 */
	private boolean updating = false;
	private JTextField pathField;
	private JButton browseButton;
	private String typedText;
	private JLabel statusLabel;
	/**
	 * Selects the validation mode: the path must exist, or its location must be writable.
	 */
	private boolean checkExists;
	/**
	 * Holds the validated field text plus suffix, or "" when validation gave false or null.
	 */
	private String path ="";
	private String suffix ="";
	private String title ="";
	private String tooltip ="";
	private final EventListenerList listeners = new EventListenerList();
	private JLabel pathLabel;
	private JPopupMenu popupMenu;
	private JMenuItem firstItem;
	private JMenuItem secondItem;
	private JMenuItem thirdItem;
	private static final String[] STRINGS = decryptStrings();
	
	public String getPath() {
		return path;
	}
		
	/**
	 * The given value is overwritten at once by refresh, which recomputes path from the field
	 * text: with suffix ".x" and a valid "/tmp", getPath then returns "/tmp.x".
	 */
	public void setPath(String path) {		
		this.path = path;
		this.pathField.setText(this.path);
		refresh();
	}
	
	/**
	 * Listeners are stored under the ChangeListener3 class key, which is the key getPathListeners
	 * and refresh read back.
	 */
	public void addPathListener(ChangeListener3 listener) {
		listeners.add(ChangeListener3.class, listener);
	}
	
	public void removePathListener(ChangeListener3 listener) {
		listeners.remove(ChangeListener3.class, listener); 
	}
	
	 public ChangeListener3[] getPathListeners() {
		 return listeners.getListeners(ChangeListener3.class);
	}
	/**
	 * Create the panel.
	 */
	public PathField(JDialog dialog, AppContext3 appContext, AppConfig config, String title, String suffix, String tooltip, boolean checkExists) {
		
		// Any exception during construction is only logged, leaving a partly built panel whose
		// ready flag is still false.
		try {
			inputPanel = new JPanel();
			this.config = config;
			this.appContext = appContext;
			this.suffix = suffix;
			this.title = title;
			this.tooltip = tooltip;
			this.checkExists = checkExists;
		
			setLayout(new MigLayout(STRINGS[17], STRINGS[0], STRINGS[15]));
			setPreferredSize(new Dimension(425, 57));
			
			if (!title.equals("")) {
				inputPanel.setBorder(new TitledBorder(null, title, TitledBorder.LEADING, TitledBorder.TOP, null, null));			
			}
			
			popupMenu = new JPopupMenu();
			attachPopupMenu(inputPanel, popupMenu);			
			firstItem = new JMenuItem(STRINGS[13]);
			popupMenu.add(firstItem);			
			secondItem = new JMenuItem(STRINGS[1]);
			popupMenu.add(secondItem);			
			thirdItem = new JMenuItem(STRINGS[4]);
			popupMenu.add(thirdItem);
			
			inputPanel.setLayout(new MigLayout("", STRINGS[28], STRINGS[5]));
			add(inputPanel, STRINGS[20]);
			
			pathLabel = new JLabel(STRINGS[19]);		
			inputPanel.add(pathLabel, STRINGS[18]);
						
			statusLabel = new JLabel(STRINGS[11]);
			inputPanel.add(statusLabel, STRINGS[3]);
			
			pathField = new JTextField();
			inputPanel.add(pathField, STRINGS[6]);
			pathField.setColumns(10);
			
			// The adapter is given this panel, not the field.
			pathField.addKeyListener(new PathKeyAdapter(this));
			
			pathField.setToolTipText(this.tooltip);
			pathField.setFont(new Font(STRINGS[30], Font.PLAIN, 11));
			pathField.setColumns(10);
			
			browseButton = new JButton();
			browseButton.setIcon(IconLoader.loadIcon(STRINGS[29], STRINGS[26], 16));
			browseButton.setMaximumSize(new Dimension(30, 30));
			browseButton.setFocusPainted(false);			
			// beforeBrowse is called first. The chooser opens at the field text resolved to an
			// absolute file. On approval, an existing selection fills the field, otherwise its
			// parent directory does: choosing a missing "/a/b/c.txt" gives "/a/b".
			browseButton.addActionListener(event -> {
				appContext.beforeBrowse();
				File tempFile = new File(pathField.getText());	
				CustomFileChooser fileChooser = new CustomFileChooser();												
				fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
				fileChooser.setCurrentDirectory(tempFile.getAbsoluteFile());
				fileChooser.setSelectedFile(tempFile.getAbsoluteFile());			
				fileChooser.setDialogTitle(Messages2.getString(STRINGS[12]));
				fileChooser.setApproveButtonText(Messages2.getString(STRINGS[7]));
				
				int result = fileChooser.showOpenDialog(dialog);
				// Focus goes back to the owning dialog once the modal chooser closes.
				dialog.requestFocus();
				switch (result) {
				case JFileChooser.APPROVE_OPTION:						
					if (fileChooser.getSelectedFile() != null) {
						
						File selectedFile;
												
						if (fileChooser.getSelectedFile().exists()) {
							selectedFile = fileChooser.getSelectedFile();							
						} else {
							selectedFile = new File(fileChooser.getSelectedFile().getParent());
						}						
						pathField.setText(selectedFile.getAbsolutePath());
					}
				}
				fileChooser.removeAll();
				// Runs on every outcome, so a cancelled browse still revalidates the current text.
				refresh();
			});			
			inputPanel.add(browseButton, STRINGS[8]);						
			ready = true;					
			UiStyles.setPopupMenuRecursive(inputPanel, popupMenu);
			
			refresh();
			
		} catch (Exception e) {
			Log.logger.error(e);
		}
	}
	
	public static Boolean validatePath(JTextField pathField, JLabel statusLabel, String typedText, String suffix, boolean checkExists) {
		
		Boolean valid = null; //true = exists, false = doesn't exist, null = no write access
		
		try {				
			// Empty input means the field text is used, with one trailing separator removed
			// ("/a/b/" becomes "/a/b"). Otherwise a missing path ending in suffix is replaced by
			// its parent; refresh passes "" as suffix, which every string ends with, so a missing
			// typed path becomes its parent directory.
			if (typedText.equals("")) {
				typedText = pathField.getText();
				if (typedText.endsWith(File.separator)) {
					typedText = typedText.substring(0,typedText.lastIndexOf(File.separator));
				}
				
			} else if (!new File(typedText).exists() && typedText.endsWith(suffix)) {
				typedText = new File(typedText).getAbsoluteFile().getParent();				
			}
			
			String iconPath = "";
			String tooltip = "";
			File testFile = new File(typedText);
			statusLabel.setText("");
			
			if (checkExists) { // the path must exist; write access is not checked
				if (new File(pathField.getText()).exists()) {
					iconPath = STRINGS[24];
					tooltip = Messages2.getString(STRINGS[16]);
					pathField.setForeground(Color.BLACK);
					valid = true;
				} else {
					iconPath = STRINGS[22];
					tooltip = Messages2.getString(STRINGS[25]);
					pathField.setForeground(Color.RED);
					valid = false;
				}
			} else {
				// Write access is tested on the possibly normalized typedText, but existence is
				// tested on the raw field text. A writable parent of a missing path therefore
				// yields false with the warning colour, and an unwritable location yields null in
				// red.
				if (testFile.canWrite()) {
					
					if (new File(pathField.getText()).exists()) {
						iconPath = STRINGS[14];
						tooltip = Messages2.getString(STRINGS[9]);
						pathField.setForeground(Color.BLACK);
						valid = true;
					} else {
						iconPath = STRINGS[21];
						tooltip = Messages2.getString(STRINGS[27]);
						pathField.setForeground(Colors.WARNING);
						valid = false;
					}				
				} else {
					iconPath = STRINGS[2];
					tooltip = Messages2.getString(STRINGS[23]);
					pathField.setForeground(Color.RED);			
				}
			}
			
			// If any step throws, the error is logged and valid is returned as it stood when the
			// exception occurred, which is null if it had not yet been set.
			statusLabel.setIcon(IconLoader.loadIcon("", iconPath, 16));
			statusLabel.setToolTipText(tooltip);			
					
		} catch (Exception e) {
			Log.logger.error(Log.describe(e));
		}
		return valid;
	}
	
	final void refresh() {
	
		try {
			if (config == null || !ready || updating) {
				// The flag is cleared on the early return too, so a nested call made during
				// notification also resets it.
				updating = false;
				return;
			}
			
			updating = true;

			Boolean valid = false;
			
			typedText = pathField.getText();
			// The configured suffix is not passed here; it is appended only after validation
			// succeeds.
			valid = validatePath(pathField, statusLabel, typedText, "", checkExists);
							
			if (valid == null || !valid) {
				path = "";
			} else {			
				path = typedText + suffix;
			}
			
			pathField.setToolTipText(pathField.getText());
			
			ObjectTriple pathEvent = null;
	
			// The event is created only when at least one listener exists, and the same instance
			// goes to all of them.
			for (ChangeListener3 listener : getPathListeners()) {
				if (pathEvent == null) {
					pathEvent = new ObjectTriple(this);
				}
				listener.pathChanged(pathEvent);
			}			
			updating = false;	
		} catch (Exception e) {
			Log.logger.error(STRINGS[10] + e.getMessage());
		}
		// Also reached after a caught exception, so a failed refresh never leaves updating set.
		updating = false;	
	}
	
	private static void attachPopupMenu(Component c, JPopupMenu menu) {
		// The mouse listener is added to the given component only, not to its children.
		c.addMouseListener(new PopupListener(menu));
	}
	
	// Decodes the string table: two blocks of length-prefixed parts, each part XORed with its block's key and a repeating 7-value pattern.
	private static String[] decryptStrings() {
		// 31 slots; the same length-prefixed, two-block scheme as the decode step, with a first
		// length of 6.
		String[] strings = new String[31];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int partLength = 6;
		int index = -1;
		int key = 68;
		boolean secondBlock = false;

		while (true) {
			if (data.isEmpty()) { java.util.Arrays.fill(strings, count, strings.length, ""); return strings; }
			// From index -1 with length 6 this takes substring(0, 6); index then becomes 6, and
			// the char at 6 gives the next part's length.
			String part = data.substring(++index, index + partLength);
			strings[count++] = decode(part, key);
			index += partLength;
			if (index < dataLength) {
				partLength = data.charAt(index);
			} else if (!secondBlock) {
				secondBlock = true;
				data = "";
				dataLength = data.length();
				// The second block starts with length 16 and key 125; using up the second block
				// returns the table.
				partLength = 16;
				index = -1;
				key = 125;
			} else {
				return strings;
			}
		}
	}

	private static String decode(String part, int key) {
		char[] chars = part.toCharArray();
		int i = 0;
		do {
			int step;
			switch (i % 7) {
			case 0:
				step = 81;
				break;
			case 1:
				step = 106;
				break;
			case 2:
				step = 69;
				break;
			case 3:
				step = 89;
				break;
			case 4:
				step = 54;
				break;
			case 5:
				step = 44;
				break;
			default:
				step = 77;
				break;
			}
			// At i=0 the char is XORed with 68^81 = 21. Applying the same XOR again restores the
			// char.
			chars[i] = (char) (chars[i] ^ (key ^ step));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}
}
