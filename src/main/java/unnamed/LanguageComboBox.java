/*
 * Combo box that lists languages as three-element String[] rows ending in a language code ("en",
 * "fr", "de") and draws them with LanguageRenderer. The row labels come from a static table filled
 * in two passes over two sources. The constructor loads the entries field into a
 * DefaultComboBoxModel. selectByCode finds a row by its code and falls back to "en".
 * Globals.getMarkers decides whether a loop reads its first row before the bounds check and
 * whether matching stops at the first hit.
 */
package unnamed;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class LanguageComboBox extends JComboBox<Object>  {
	private static final long serialVersionUID = 1L;
	/**
	 * These instance rows read strings safely, because static initialization finishes before any
	 * constructor runs. Index 2 of each row is the code used by selectByCode and getSelectedCode.
	 */
	String[][] entries = {
		{strings[0], strings[3], "en"},
		{strings[5], strings[1], "fr"},
		{strings[6], strings[8], "de"}
	};

	private static final String[] strings;
	static {
		String string = "";
		int lastPos;
		// The ten slots cover both passes, and ix keeps counting across them, so the second pool's
		// strings follow the first pool's strings.
		String[] at = new String[10];
		int special;
		char specialChar;
		int pass;
		int ix = 0;
		int stringPos = -1;
		lastPos = string.length();
		specialChar = 7;
		special = 37;
		// pass starts at -1, so the end of the first source loads the second pool; once pass is 0,
		// the table is published.
		pass = -1;
		while (true) {
			if (string.isEmpty()) { java.util.Arrays.fill(at, ix, at.length, ""); strings = at; break; }
			stringPos++;
			String chunk = string.substring(stringPos, stringPos + specialChar);
			char[] substringArr = chunk.toCharArray();
			int i = 0;
			do {
				int key;
				switch (i % 7) {
				case 0:
					key = 40;
					break;
				case 1:
					key = 32;
					break;
				case 2:
					key = 72;
					break;
				case 3:
					key = 3;
					break;
				case 4:
					key = 75;
					break;
				case 5:
					key = 116;
					break;
				default:
					key = 11;
					break;
				}
				substringArr[i] = (char) (substringArr[i] ^ (special ^ key));
				i++;
			} while (i < substringArr.length);
			at[ix++] = new String(substringArr).intern();
			stringPos += specialChar;
			if (stringPos < lastPos) {
				// The character that follows each chunk gives the next chunk's length.
				specialChar = string.charAt(stringPos);
				continue;
			}
			if (pass == 0) {
				strings = at;
				break;
			}
			// second pool of encoded strings
			string = "";
			lastPos = string.length();
			// The second pool starts with a chunk length of 22 and a new special value of 95.
			specialChar = 22;
			stringPos = -1;
			special = 95;
			pass = 0;
		}
	}

	private ComboBoxModel<Object> model;

	public LanguageComboBox() {
		model = new DefaultComboBoxModel<Object>();
		setModel(model);
		setRenderer(new LanguageRenderer());
		addEntries(entries);
	}

	public void addEntries(String[][] languages) {
		Marker[] markers = Globals.getMarkers();
		// without markers the first entry is added before the bounds check
		boolean first = markers == null;
		for (int i = 0, length = languages.length; first || i < length; i++) {
			first = false;
			((DefaultComboBoxModel<Object>) model).addElement(languages[i]);
		}
	}

	public void selectByCode(String code) {
		boolean selected = false;
		code = code.toLowerCase();
		Marker[] markers = Globals.getMarkers();
		int count = getItemCount();
		// without markers the first item is read before the bounds check
		boolean first = markers == null;
		for(int i = 0, length = count; first || i < length; i++) {
			first = false;
			String[] entry = (String[])getItemAt(i);
			if(code.equals(entry[2])) {
				setSelectedItem(entry);
				selected = true;
				// When markers exist, the first match ends the scan; without them, every row is
				// scanned and the last match stays selected.
				if (markers != null) {
					break;
				}
			}
		}
		// strings[4] is compared by reference, and any other unmatched code retries with "en".
		if (!selected && code != strings[4]) {
			selectByCode("en");
		}
	}

	public String getSelectedCode() {
		String[] entry = (String[])getSelectedItem();
		return entry[2];
	}

}
