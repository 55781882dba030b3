/*
 * Finds a resource by path, first through the system class loader. If that fails, getResource
 * builds a URL from two stored parts and the path, and getResourceStream opens the path as a plain
 * file. Both let any IOException from the fallback reach the caller. The stored parts come from a
 * table built once in the static initializer.
 */
package unnamed;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ResourceUtil {
	private static final String[] urlParts;

	static {
		// decodes the stored URL parts
		String[] decoded = new String[2];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\t';
		int position = -1;
		while (true) {
			if (encoded.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); urlParts = decoded; break; }
			position++;
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			int charIndex = 0;
			do {
				int mask;
				switch (charIndex % 7) {
					case 0:
						mask = 84;
						break;
					case 1:
						mask = 121;
						break;
					case 2:
						mask = 29;
						break;
					case 3:
						mask = 22;
						break;
					case 4:
						mask = 59;
						break;
					case 5:
						mask = 121;
						break;
					default:
						mask = 57;
						break;
				}
				chars[charIndex] = (char) (chars[charIndex] ^ (124 ^ mask));
				charIndex++;
			} while (charIndex < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(position);
				continue;
			}
			urlParts = decoded;
			break;
		}
	}

	public static URL getResource(String path) throws IOException {
		// A null result means the system class loader did not find the path.
		URL objectToTell = ClassLoader.getSystemResource(path);
		try {
			if (objectToTell == null) {
				// falls back to a URL built from the stored protocol and host
				objectToTell = new URL(urlParts[1], urlParts[0], path);
			}
		} catch (IOException e) {
			throw passThrough(e);
		}
		return objectToTell;
	}

	public static InputStream getResourceStream(String path) throws IOException {
		InputStream objectToTell = ClassLoader.getSystemResourceAsStream(path);
		try {
			if (objectToTell == null) {
				// The path is resolved against the working directory. A missing file raises
				// FileNotFoundException to the caller.
				objectToTell = new FileInputStream(path);
			}
		} catch (IOException e) {
			throw passThrough(e);
		}
		return objectToTell;
	}

	private static IOException passThrough(IOException exception) {
		return exception;
	}
}
