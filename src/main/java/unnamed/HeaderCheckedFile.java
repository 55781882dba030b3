/*
 * Record pairing a BufferedInput with the path it reads and the magic number expected at its
 * start. Construction reads the first int from the stream and rejects the file unless it equals
 * magic. Callers then get the same stream, already past that header, through stream(), which
 * satisfies StreamSource.
 */
package unnamed;

import annotations.NonNull;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Objects;

record HeaderCheckedFile(int magic, @NonNull BufferedInput stream, Path path) implements StreamSource {
	private static final String[] strings;

	public HeaderCheckedFile(int magic, @NonNull BufferedInput stream, Path path) {
		// Read before validation; a non-zero code makes the constructor register a fresh
		// three-slot Config3 array, but only once the fields are set and the header has passed.
		int checkCode = ConfigHolder.getCheckCode();
		try {
			// A null stream fails here with NullPointerException before any read; a mismatched
			// header throws IllegalArgumentException naming the path, which the IOException
			// handler below does not catch.
			if (Objects.requireNonNull(stream, "").readInt() != magic) {
				String string = path.toString();
				throw new IllegalArgumentException(strings[1] + string);
			}
		} catch (IOException ex) {
			String string = path.toString();
			// A read failure is rethrown as IllegalArgumentException with the path appended, so
			// callers handle a single exception type; the original IOException is not attached as
			// the cause.
			throw new IllegalArgumentException(strings[0] + string);
		}
		this.magic = magic;
		this.stream = stream;
		this.path = path;
		if (checkCode != 0) {
			Config3.register(new Config3[3]);
		}
	}

	@Override
	@NonNull
	public BufferedInput stream() {
		return this.stream;
	}

	static {
		// decodes the string table; each part is prefixed by its length
		String[] decoded = new String[2];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char partLength = '*';
		int position = -1;
		while (true) {
			if (encoded.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			position++;
			char[] chars = encoded.substring(position, position + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 102;
						break;
					case 1:
						mask = 24;
						break;
					case 2:
						mask = 81;
						break;
					case 3:
						mask = 74;
						break;
					case 4:
						mask = 97;
						break;
					case 5:
						mask = 79;
						break;
					default:
						mask = 59;
						break;
				}
				// Same length-prefixed scheme as the other tables, with 78 as the fixed key.
				chars[index] = (char) (chars[index] ^ (78 ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += partLength) >= encodedLength) {
				break;
			}
			partLength = encoded.charAt(position);
		}
		strings = decoded;
	}
}
