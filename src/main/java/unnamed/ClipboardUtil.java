/*
 * Wraps the system clipboard for plain text and for Locatable values. Every read goes through
 * getClipboardData, which fetches the current contents, checks the requested flavor and returns
 * null when nothing matches or the transfer fails. Writes replace the contents with a
 * StringSelection or a ClipboardTransferable. The three public flavors are built once in the
 * static block from names produced by decodeStrings.
 */
package unnamed;

import geometry.Locatable;

import annotations.Nullable;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;

public class ClipboardUtil {

	public static final DataFlavor intArrayFlavor;
	public static final DataFlavor listFlavor;
	public static final DataFlavor nodeFlavor;

	static {
		String[] names = new String[3];
		// Entries land in table order, so names[0], names[1] and names[2] feed the int-array, node
		// and list flavors respectively.
		decodeStrings("", '\r', 82, names);
		listFlavor = new DataFlavor(ArrayList.class, names[2]);
		intArrayFlavor = new DataFlavor(int[].class, names[0]);
		nodeFlavor = new DataFlavor(Locatable.class, names[1]);
	}

	/**
	 * Decodes the masked string table; every entry after the first is prefixed by its length.
	 */
	private static void decodeStrings(String data, int firstLength, int key, String[] out) {
		// With no data, every slot gets an empty string and the decoding loop is skipped.
		if (data.isEmpty()) { java.util.Arrays.fill(out, ""); return; }
		int count = 0;
		int pos = 0;
		int length = firstLength;
		while (true) {
			char[] chars = data.substring(pos, pos + length).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int mask;
				// The mask repeats every seven characters and is combined with key, so equal
				// characters at different positions decode differently.
				switch (j % 7) {
					case 0:
						mask = 65;
						break;
					case 1:
						mask = 67;
						break;
					case 2:
						mask = 43;
						break;
					case 3:
						mask = 92;
						break;
					case 4:
						mask = 18;
						break;
					case 5:
						mask = 92;
						break;
					default:
						mask = 99;
						break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
			}
			out[count++] = new String(chars).intern();
			pos += length;
			if (pos >= data.length())
				return;
			// The char after each entry holds the next entry's length, and pos moves past it
			// before the next substring.
			length = data.charAt(pos++);
		}
	}

	private ClipboardUtil() {}

	public static boolean isFlavorAvailable(DataFlavor flavor) {
		Clipboard c = Toolkit.getDefaultToolkit().getSystemClipboard();
		Transferable contents = c.getContents(null);
		// Contents can be null when the clipboard holds nothing, so that is checked before the
		// flavor is queried.
		return contents != null && contents.isDataFlavorSupported(flavor);
	}

	@Nullable
	public static String getClipboardText() { return (String) getClipboardData(DataFlavor.stringFlavor); }

	@Nullable
	public static Locatable getClipboardNode() { return (Locatable) getClipboardData(nodeFlavor); }

	public static void setClipboardText(String text) {
		StringSelection p = new StringSelection(text);
		Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
		// A null owner means no notice arrives when another application later takes the clipboard.
		cb.setContents(p, null);
	}

	public static void setClipboardNode(Locatable list) {
		Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
		cb.setContents(createTransferable(list), null);
	}

	@Nullable
	public static Object getClipboardData(DataFlavor flavor) {
		Clipboard cp = Toolkit.getDefaultToolkit().getSystemClipboard();
		Transferable[] data = { cp.getContents(null) };
		try {
			if (data[0] == null || !data[0].isDataFlavorSupported(flavor))
				return null;
			return data[0].getTransferData(flavor);
		} catch (UnsupportedFlavorException | IOException e) {
			// The error is logged and control falls through to return null, so callers see a
			// failed read the same as a missing flavor.
			Log.logger.error(Log.format(e));
		}
		return null;
	}

	public static Transferable createTransferable(final Locatable value) {
		return new ClipboardTransferable(value);
	}

}
