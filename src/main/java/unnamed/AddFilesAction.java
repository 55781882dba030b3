/*
 * Swing action that lets the user pick one or more files in a chooser and hands each absolute path
 * to the owner's controller. It records one entry on the shared DirectoryStatusButton per added
 * file, then shows the owner frame. The chooser is parented to dialogParent while results go to
 * owner. The class-level string table, filled once by the static initializer, supplies the message
 * keys and the entry text.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;

class AddFilesAction extends AbstractAction {
	/**
	 * Frame whose controller receives the chosen paths; it is made visible after the files are
	 * processed, but not when the dialog is dismissed.
	 */
	final MainFrame4 owner;
	private final MainFrame4 dialogParent;
	private static final String[] strings;

	AddFilesAction(MainFrame4 owner, String actionName, MainFrame4 dialogParent) {
		super(actionName);
		this.owner = owner;
		this.dialogParent = dialogParent;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		CustomFileChooser fileChooser = new CustomFileChooser();
		fileChooser.setDialogTitle(Messages.get(strings[2], new Object[0]));
		Config3[] ignorableException = Config3.getCurrent();
		fileChooser.setFileSelectionMode(0);
		// With the accept-all filter off and the secondary filter both added and selected, only
		// files that filter accepts can be chosen.
		fileChooser.setAcceptAllFileFilterUsed(false);
		fileChooser.setMultiSelectionEnabled(true);
		fileChooser.addChoosableFileFilter(MainFrame4.secondaryFilter);
		fileChooser.setFileFilter(MainFrame4.secondaryFilter);
		// Any dialog result other than 0 ends the action at once, so neither the controller nor
		// the owner frame is touched.
		if (fileChooser.showDialog(this.dialogParent, Messages.get(strings[0], new Object[0])) != 0) return;
		File[] selectedFiles = fileChooser.getSelectedFiles();
		int index = 0;
		// with a non-null lookup result the first file is taken without a bounds check
		if (ignorableException != null || index < selectedFiles.length) {
			do {
				File selectedFile = selectedFiles[index];
				// Absolute paths are passed, so the controller never receives a name that depends
				// on the working directory.
				this.owner.controller.addFile(selectedFile.getAbsolutePath());
				DirectoryStatusButton directoryStatusButton = DirectoryStatusButton.getInstance();
				// One status entry per added file, so picking three files adds three entries.
				directoryStatusButton.buttonAdded(directoryStatusButton.createEntry(new Object[]{strings[1]}));
				index++;
			} while (index < selectedFiles.length);
		}
		this.owner.setVisible(true);
	}

	static {
		// decodes the string table; each part is prefixed by its length
		String[] decoded = new String[3];
		// Each part's chars are XORed with 23 combined with a mask that cycles every seven
		// positions; the first part's length is partLength's initial value and each later length
		// is the char just past the previous part.
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char partLength = '\u001b';
		int position = -1;
		while (true) {
			// With no encoded text, the slots not yet decoded are filled with blank strings so no
			// table entry stays null.
			if (encoded.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			position++;
			char[] chars = encoded.substring(position, position + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 48;
						break;
					case 1:
						mask = 83;
						break;
					case 2:
						mask = 52;
						break;
					case 3:
						mask = 95;
						break;
					case 4:
						mask = 62;
						break;
					case 5:
						mask = 103;
						break;
					default:
						mask = 4;
						break;
				}
				chars[index] = (char) (chars[index] ^ (23 ^ mask));
				index++;
			} while (index < chars.length);
			// Interning lets equal decoded strings share one instance.
			decoded[count++] = new String(chars).intern();
			if ((position += partLength) >= encodedLength) {
				break;
			}
			partLength = encoded.charAt(position);
		}
		strings = decoded;
	}
}
