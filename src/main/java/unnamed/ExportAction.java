package unnamed;

import java.awt.event.ActionEvent;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

class ExportAction extends AbstractAction {

	final MainFrame4 owner;
	private final MainFrame4 parent;

	ExportAction(final MainFrame4 mainFrame, final String exportData, final MainFrame4 mainFrame2) {
		super(exportData);
		this.owner = mainFrame;
		this.parent = mainFrame2;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {

		final CustomFileChooser fileChooser = new CustomFileChooser();

		fileChooser.setDialogTitle(Messages.get(strings[4], new Object[0]));

		// Only files can be selected
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setAcceptAllFileFilterUsed(false);
		StateEntry[] entries = StateSource.entries();

		fileChooser.addChoosableFileFilter(MainFrame4.quinaryFilter);
		fileChooser.addChoosableFileFilter(MainFrame4.senaryFilter);
		fileChooser.setFileFilter(MainFrame4.quinaryFilter); // Set default filter first
		final int returnVal = fileChooser.showDialog(this.parent, Messages.get(strings[6], new Object[0])); // pop up dialog box

		if (returnVal != JFileChooser.APPROVE_OPTION) {
			return;
		}
		String metaName = fileChooser.getSelectedFile().getAbsolutePath(); // path
		// Get descriptive name for save file type
		String type = fileChooser.getFileFilter().getDescription();
		if (type.equals(strings[3])) {
			metaName += strings[5];
		} else {
			metaName += strings[1];
		}
		try (FileOutputStream fos = new FileOutputStream(metaName)) {
			DataOutputStream dos = new DataOutputStream(fos);

			TimeFormat.writeMapLines(dos, this.owner.controller.getMetadata());

			Iterator<Map.Entry<String, CurveSelection>> i = this.owner.controller.getCurves().entrySet()
					.iterator();
			// With entries present, the first curve is taken without a hasNext check
			boolean first = entries != null;
			while (first || i.hasNext()) {
				first = false;

				Map.Entry<String, CurveSelection> n = i.next();
				String metadata = n.getKey();
				CurveSelection c = n.getValue();
				c.writeTo(dos);
				DirectoryStatusButton status = DirectoryStatusButton.getInstance();
				status.buttonAdded(status.createEntry(new Object[] { strings[2] }));

			}
			dos.flush();
			dos.close();
		} catch (final Exception e2) {
			Log.logger.error(strings[0] + Log.stackTraceOf(e2));
		}

		this.owner.setVisible(true);
	}

	private static final String[] strings;

	// Decodes the packed string constants, stored in two parts
	static {
		String[] decoded = new String[7];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = ':';
		int base = 39;
		boolean lastPart = false;
		int offset = -1;
		while (true) {
			if (packed.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
				case 0:
					key = 90;
					break;
				case 1:
					key = 21;
					break;
				case 2:
					key = 42;
					break;
				case 3:
					key = 95;
					break;
				case 4:
					key = 108;
					break;
				case 5:
					key = 76;
					break;
				default:
					key = 10;
					break;
				}
				chars[index] = (char) (chars[index] ^ (base ^ key));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += chunkLength) < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			if (lastPart) {
				break;
			}
			packed = "";
			packedLength = "".length();
			chunkLength = '\u0003';
			base = 38;
			lastPart = true;
			offset = -1;
		}
		strings = decoded;
	}
}
