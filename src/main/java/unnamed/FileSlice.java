/*
 * Names a byte range within a file: the file and a TagStats range built from a start and an end of
 * start plus length. The full constructor checks the file and range before storing them, so every
 * instance holds a range inside the file's current length. getOffset and getLength pass through to
 * the range. The messages for rejected input come from a small table built once in the static
 * initializer.
 */
package unnamed;

import annotations.NonNull;

import java.io.File;
import java.nio.file.Path;

public class FileSlice {
	@NonNull
	protected final File file;
	protected final TagStats range;
	/**
	 * Index 1 is used for an empty file or range, and index 0 for bounds errors.
	 */
	private static final String[] messages;

	static {
		// decodes the error messages
		String[] decoded = new String[2];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u0013';
		int position = -1;
		while (true) {
			if (encoded.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); messages = decoded; break; }
			position++;
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			int charIndex = 0;
			do {
				int mask;
				switch (charIndex % 7) {
					case 0:
						mask = 20;
						break;
					case 1:
						mask = 2;
						break;
					case 2:
						mask = 95;
						break;
					case 3:
						mask = 38;
						break;
					case 4:
						mask = 112;
						break;
					case 5:
						mask = 88;
						break;
					default:
						mask = 50;
						break;
				}
				chars[charIndex] = (char) (chars[charIndex] ^ (49 ^ mask));
				charIndex++;
			} while (charIndex < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(position);
				continue;
			}
			messages = decoded;
			break;
		}
	}

	public File getFile() {
		return file;
	}

	public final TagStats getRange() {
		return range;
	}

	public long getLength() {
		return range.getLength();
	}

	public long getOffset() {
		return range.getOffset();
	}

	public FileSlice(@NonNull Path file, long start, long length) {
		this(file.toFile(), new TagStats(start, start + length));
	}

	public FileSlice(@NonNull File file, long start, long length) {
		this(file, new TagStats(start, start + length));
	}

	public FileSlice(@NonNull File file, @NonNull TagStats range) {
		this(file, range, true);
	}

	/**
	 * The bounds check compares against file.length() at construction time; for a 100-byte file,
	 * start 90 and length 20 give an end of 110, which is rejected.
	 */
	public FileSlice(@NonNull File file, @NonNull TagStats range, boolean performSafeChecks) {
		if (CollectionUtil.isEmptyFile(file) || CollectionUtil.isEmptyRange(range)) {
			throw new IllegalArgumentException(messages[1] + file + range);
		} else if (range.getOffset() < 0 || range.getEnd() < 0 || range.getEnd() > file.length()) {
			throw new IllegalArgumentException(messages[0] + range);
		} else {
			this.file = file;
			this.range = range;
		}
	}
}
