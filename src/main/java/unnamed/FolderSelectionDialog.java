/*
 * Shows a modal dialog that lists the project folder and its immediate subdirectories as checkable
 * items, and stores the checked names in EntryTableController.reportInfo.selectedFolders when OK
 * is pressed. The constructor builds the items with loadFolderItems and pre-checks each name
 * already in that list. The OK handler then overwrites the list, runs the actions registered
 * through addCloseAction and disposes the dialog. Cancel only disposes it.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class FolderSelectionDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	private final JPanel contentPanel = new JPanel();
	private JTable folderTable;
	/**
	 * Built by loadFolderItems in the constructor and handed to the table model, which the OK
	 * handler reads back through getItems.
	 */
	private List<FolderItem> folderItems = new ArrayList<>();
	private FolderTableModel tableModel;
	/**
	 * Run in insertion order by the OK handler; Cancel never runs them.
	 */
	private List<Runnable> completionActions = new ArrayList<>();
	private static final String[] strings;

	// decodes the string table
	static {
		String[] decoded = new String[21];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		int chunkLength = 22;
		int offset = -1;
		int seed = 75;
		boolean lastPart = false;
		while (true) {
			if (packed.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 34;
					break;
				case 1:
					mask = 96;
					break;
				case 2:
					mask = 27;
					break;
				case 3:
					mask = 78;
					break;
				case 4:
					mask = 5;
					break;
				case 5:
					mask = 64;
					break;
				default:
					mask = 29;
					break;
				}
				// Each character is XORed with the seed combined with a mask chosen by its
				// position modulo 7.
				chars[index] = (char) (chars[index] ^ (seed ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			// The character after a chunk gives the next chunk's length; when the first part runs
			// out, a second part with its own length and seed is read once, then lastPart ends the
			// loop.
			if (offset < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			if (lastPart) {
				break;
			}
			lastPart = true;
			packed = "";
			packedLength = "".length();
			chunkLength = 17;
			offset = -1;
			seed = 119;
		}
		strings = decoded;
	}

	/**
	 * Create the dialog.
	 */
	public FolderSelectionDialog() {
		// Null owner and modal true, so setVisible blocks the caller until one of the buttons
		// disposes the dialog.
		super((Frame) null, Messages.getString(strings[9]), true);

		folderItems = loadFolderItems();
		tableModel = new FolderTableModel(folderItems);
		setBounds(100, 100, 542, 300);
		int mode = EntryTableController.getMode();
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(new MigLayout("", strings[3], strings[13]));

		JLabel lblNewLabel = new JLabel(Messages.getString(strings[8]));
		lblNewLabel.setFont(new Font(strings[11], Font.BOLD, 11));
		contentPanel.add(lblNewLabel, strings[0]);

		folderTable = new JTable(tableModel);
		contentPanel.add(folderTable, strings[2]);
		
		JPanel buttonPane = new JPanel();
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
		buttonPane.setLayout(new MigLayout("", strings[17], strings[1]));
		JButton okButton = new JButton(Messages.getString(strings[4]));
		okButton.setActionCommand(strings[20]);
		buttonPane.add(okButton, strings[7]);
		// Makes Enter trigger the OK handler.
		getRootPane().setDefaultButton(okButton);
		
		okButton.addActionListener(e -> {
			List<FolderItem> items = tableModel.getItems();
			int runMode = EntryTableController.getMode();
			List<String> subfolders = items.stream().filter(item -> item.isSelected()).map(item -> {
				// An item whose name equals the localized label from strings[6] is saved as
				// strings[12] rather than its displayed name.
				if (Messages.getString(strings[6]).equals(item.getName())) {
					return strings[12];
				}
				return item.getName();
				}).toList();
			// Replaces the previous list entirely; loadFolderItems reads it the next time a dialog
			// is built.
			EntryTableController.reportInfo.selectedFolders = subfolders;
			// with mode 0 the first action runs before the iterator is checked
			boolean checkNext = runMode != 0;
			for (Iterator<Runnable> i = completionActions.iterator(); !checkNext || i.hasNext(); checkNext = true) {
				i.next().run();
			}
			// Disposal comes after the actions, so they run while the dialog is still open.
			this.dispose();
		});
		
		JButton cancelButton = new JButton(Messages.getString(strings[18]));
		cancelButton.setActionCommand(strings[5]);
		cancelButton.addActionListener(e -> {
			this.dispose();
		});
		
		buttonPane.add(cancelButton, strings[15]);
		if (mode == 0) {
			StateHolder.update(new StateHolder[1]);
		}
	}

	public void addCloseAction(Runnable action) {
		this.completionActions.add(action);
	}
	
	/**
	 * Returns an empty list when the project path is null, does not exist or is not a directory.
	 * Otherwise the first item stands for the project folder itself, followed by one item per
	 * direct subdirectory, each pre-selected if its name is in selectedFolders.
	 */
	private List<FolderItem> loadFolderItems() {
		int mode = EntryTableController.getMode();
		List<FolderItem> items = new ArrayList<>();
		Path projectPath = AppContext.getInstance().getProjectPath();
		if (projectPath == null) {
			return items;
		}
		File folder = projectPath.toFile();
		if (folder == null) {
			return items;
		}
		if (! folder.exists()) {
			return items;
		}
		if (! folder.isDirectory()) {
			return items;
		}
		boolean selected = EntryTableController.reportInfo.selectedFolders.contains(strings[19]); 
		items.add(new FolderItem(Messages.getString(strings[10]), selected));
		// The filter keeps only directories, and File.listFiles gives no guaranteed order.
		File[] subFolders = folder.listFiles(File::isDirectory);
		// with mode 0 the first folder is read before the bounds are checked
		boolean checkBounds = mode != 0;
		for (int i = 0; !checkBounds || i < subFolders.length; i++, checkBounds = true) {
			String name = subFolders[i].getName();
			selected = EntryTableController.reportInfo.selectedFolders.contains(name); 
			items.add(new FolderItem(subFolders[i].getName(), selected));
		}
		return items;
	}
}
