/*
 * Acts as a `FilterType` that does nothing. Every capability query answers false, the filter mode
 * is NONE, description and archive are null, and messages are the shared DEFAULT_MESSAGES. Name,
 * display text, format pattern and log text all come from the static strings table, which the
 * static initializer fills before it builds formats. Calling open reads nothing: it only adds one
 * entry to the supplied log and reports failure.
 */
package unnamed;

import java.io.File;

import geometry.Matrix2;

public final class NullSource implements FilterType {
	/**
	 * Holds one `PathResolver` created in the static initializer; getFormats hands out this same
	 * array instance on each call.
	 */
	protected static final PathResolver[] formats;

	@Override
	public final String getName() {
		return strings[0];
	}

	@Override
	public FilterMode getFilterMode() {
		return FilterMode.NONE;
	}

	@Override
	public final String getDescription() {
		return null;
	}

	@Override
	public final PathResolver[] getFormats() {
		return formats;
	}

	@Override
	public final Messages getMessages() {
		return DEFAULT_MESSAGES;
	}

	@Override
	public boolean isReadable() {
		return false;
	}

	@Override
	public boolean isWritable() {
		return false;
	}

	@Override
	public final String toString() {
		return strings[1];
	}

	@Override
	public boolean canExport(KeyProvider adfgvxSample) {
		return false;
	}

	@Override
	public boolean canImport(KeyProvider dst2) {
		return false;
	}

	@Override
	public final Archive createArchive(ExportSettings exportSettings) {
		return null;
	}
	
	@Override
	public boolean open(
		File mainFile,
		Event2 nodeArray,
		MultiValueLog log,
		Matrix2 transformMat) {
		// The entry tells the caller's log why nothing was opened; the file, node array and matrix
		// are ignored.
		log.addEntry(strings[4], strings[2]);

		return false;
	}

	@Override
	public boolean isEditable() {
		return false;
	}

	private static final String[] strings;
	// decodes the string table: two blocks of length-prefixed segments, each XOR-ed with its own key
	static {
		String[] s = new String[5];
		int i = 0;
		String b = "";
		int length = "".length();
		int segmentLength = 8;
		int key = 124;
		boolean secondBlock = false;
		int cp = -1;

		while(true) {
			if (b.isEmpty()) { java.util.Arrays.fill(s, i, s.length, ""); break; }
			cp++;
			char[] chars = b.substring(cp, cp + segmentLength).toCharArray();
			int n = 0;
			do {
				int x;
				switch(n % 7) {
					case 0 : x = 124;  break;
					case 1 : x = 53;  break;
					case 2 : x = 51;  break;
					case 3 : x = 98;  break;
					case 4 : x = 65;  break;
					case 5 : x = 95;  break;
					default: x = 85; break;
				}
				chars[n] = (char)(chars[n] ^ (key ^ x));
				n++;
			} while(n < chars.length);
			s[i++] = new String(chars).intern();
			cp += segmentLength;
			if(cp < length) {
				segmentLength = b.charAt(cp);
				continue;
			}
			if(secondBlock)
				break;
			b = "";
			length = "".length();
			segmentLength = 9;
			cp = -1;
			key = 28;
			secondBlock = true;
		}

		strings = s;
		// Built only after strings is assigned, because the resolver reads strings[3].
		formats = new PathResolver[] {
			new PathResolver(strings[3])
				};
	}
}
