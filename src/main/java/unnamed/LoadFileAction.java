/*
 * Swing action that opens a multi-select chooser and, for each chosen file, opens it as a stream,
 * wraps it in BufferedInput and passes it to the owner's controller to load, storing the result in
 * owner.loaded. Loading only happens while the owner's treeView is set, and each load that returns
 * adds an entry to the shared DirectoryStatusButton. A failure on one file is logged and the loop
 * moves on to the next. The owner frame is shown afterwards unless the dialog was dismissed.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;

import javax.swing.AbstractAction;

class LoadFileAction extends AbstractAction {
	final MainFrame4 owner;
	private final MainFrame4 dialogParent;
	private static final String[] strings;

	LoadFileAction(MainFrame4 owner, String actionName, MainFrame4 dialogParent) {
		super(actionName);
		this.owner = owner;
		this.dialogParent = dialogParent;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Config3[] ignorableException = Config3.getCurrent();
		CustomFileChooser fileChooser = new CustomFileChooser();
		fileChooser.setDialogTitle(Messages.get(strings[2], new Object[0]));
		fileChooser.setFileSelectionMode(0);
		fileChooser.setAcceptAllFileFilterUsed(false);
		fileChooser.setMultiSelectionEnabled(true);
		fileChooser.addChoosableFileFilter(MainFrame4.secondaryFilter);
		fileChooser.setFileFilter(MainFrame4.secondaryFilter);
		// Any result other than 0 returns immediately, leaving owner.loaded unchanged.
		if (fileChooser.showDialog(this.dialogParent, Messages.get(strings[1], new Object[0])) != 0) return;
		File[] selectedFiles = fileChooser.getSelectedFiles();
		int index = 0;
		// with a non-null lookup result the first file is taken without a bounds check
		if (ignorableException != null || index < selectedFiles.length) {
			do {
				String string = selectedFiles[index].getAbsolutePath();
				// The stream is closed when this block ends, so the controller must have finished
				// reading from it by the time load returns.
				try (FileInputStream fileInputStream = new FileInputStream(string)) {
					BufferedInput bufferedInput = new BufferedInput(fileInputStream);
					// Without a treeView the file is still opened and closed, but nothing is
					// loaded or reported.
					if (this.owner.treeView != null) {
						// Each load overwrites owner.loaded, so with three files chosen only the
						// result of the last one that loads remains.
						this.owner.loaded = this.owner.controller.load(bufferedInput, null);
						DirectoryStatusButton directoryStatusButton = DirectoryStatusButton.getInstance();
						directoryStatusButton.buttonAdded(directoryStatusButton.createEntry(new Object[]{strings[3]}));
					}
				} catch (Exception exception) {
					// Catching Exception per file keeps one bad file from aborting the rest; the
					// logged message is the first table string followed by Log.a's rendering of
					// the exception.
					Log.v.error(strings[0] + Log.a(exception));
				}
				index++;
			} while (index < selectedFiles.length);
		}
		this.owner.setVisible(true);
	}

	static {
		// decodes the string table from two encoded parts, each with its own key
		String[] decoded = new String[4];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char partLength = '"';
		int position = -1;
		// The first encoded source is XORed with key 24; when it is used up, the loop restarts on
		// the second source with key 32.
		int key = 24;
		boolean secondPart = false;
		while (true) {
			if (encoded.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			position++;
			char[] chars = encoded.substring(position, position + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 125;
						break;
					case 1:
						mask = 24;
						break;
					case 2:
						mask = 69;
						break;
					case 3:
						mask = 13;
						break;
					case 4:
						mask = 77;
						break;
					case 5:
						mask = 59;
						break;
					default:
						mask = 103;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += partLength) < encodedLength) {
				partLength = encoded.charAt(position);
				continue;
			}
			// secondPart makes the end of the second source stop the loop instead of starting
			// over.
			if (secondPart) {
				break;
			}
			encoded = "";
			encodedLength = "".length();
			partLength = '"';
			position = -1;
			key = 32;
			secondPart = true;
		}
		strings = decoded;
	}
}
