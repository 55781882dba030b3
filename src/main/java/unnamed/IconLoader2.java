package unnamed;

import java.awt.Image;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

public class IconLoader2 {

	/**
	 * List of {@link javax.swing.Icon Icons} that are used across the whole
	 * application. This list gets loaded by calling {@link #loadIcons()}
	 * during class initialization.
	 */
	public static final List<Icon> icons;

	/**
	 * Map from the keys of the icon properties resource to their icons.
	 */
	public static final Map<String, Icon> iconMap;

	private static final String[] resourcePaths;

	static {
		final String[] decoded = new String[5];
		int count = 0;
		// two encoded blocks of length-prefixed segments, each with its own key
		String str = "";
		int strLength = "".length();
		char segmentLength = '\u0014';
		int i = -1;
		int key = 127;
		boolean secondBlock = false;
		while (true) {
			if (str.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			i++;
			char[] chars = str.substring(i, i + segmentLength).toCharArray();
			int k = 0;
			do {
				int mask;
				switch (k % 7) {
				case 0:
					mask = 68;
					break;
				case 1:
					mask = 87;
					break;
				case 2:
					mask = 107;
					break;
				case 3:
					mask = 46;
					break;
				case 4:
					mask = 10;
					break;
				case 5:
					mask = 80;
					break;
				default:
					mask = 28;
					break;
				}
				chars[k] = (char) (chars[k] ^ (key ^ mask));
				k++;
			} while (k < chars.length);
			decoded[count++] = new String(chars).intern();
			i += segmentLength;
			if (i < strLength) {
				segmentLength = str.charAt(i);
				continue;
			}
			if (secondBlock) {
				break;
			}
			secondBlock = true;
			str = "";
			strLength = "".length();
			segmentLength = '\r';
			i = -1;
			key = 67;
		}
		resourcePaths = decoded;
		icons = loadIcons();
		iconMap = loadIconMap();
	}

	@SuppressWarnings("WeakerAccess")
	public static InputStream openResource(String resource) throws IOException {
		InputStream stream = IconLoader2.class.getResourceAsStream(resource);
		if (stream != null) {
			return stream;
		}
		throw new FileNotFoundException(resourcePaths[2] + resource);
	}

	/**
	 * Loads the icons named in the icon list resource.
	 *
	 * @return a list of all {@link javax.swing.Icon Icons}
	 */

	private static List<Icon> loadIcons() {
		Icon icon;
		InputStream str;
		List<Icon> icons = new ArrayList<>();
		try {
			Scanner scanner = new Scanner(openResource(resourcePaths[4]));
			while (scanner.hasNext()) {
				str = openResource(resourcePaths[0] + scanner.next());
				icon = new ImageIcon(ImageIO.read(str));
				icons.add(icon);
				str.close();
			}
			scanner.close();
		} catch (IOException ex) {
			Log.v.error(ex);
		}
		return Collections.unmodifiableList(icons);
	}

	/**
	 * Loads the icons listed in the icon properties resource, keyed by their
	 * property keys.
	 *
	 * @return a mapped list of {@link javax.swing.Icon Icons}
	 */
	private static Map<String, Icon> loadIconMap() {
		Map<String, Icon> icons = new HashMap<>();
		try {
			Properties p = new Properties();

			InputStream propertiesStream = openResource(resourcePaths[1]);
			p.load(propertiesStream);
			propertiesStream.close();

			for (Map.Entry<Object, Object> pE : p.entrySet()) {
				String f = String.valueOf(pE.getValue());
				InputStream iconStream = openResource(resourcePaths[3] + f);
				icons.put(pE.getKey().toString(), new ImageIcon(ImageIO.read(iconStream)));
				iconStream.close();
			}
		} catch (IOException ex) {
			Log.v.error(ex);
		}
		return Collections.unmodifiableMap(icons);
	}

	/**
	 * Returns the image behind an {@link ImageIcon}.
	 *
	 * @param icon icon to get an image
	 * @return image of the icon or null
	 */
	public static Image toImage(Icon icon) {
		Image image = null;
		if (icon instanceof ImageIcon) {
			image = ((ImageIcon) icon).getImage();
		}
		return image;
	}
}
