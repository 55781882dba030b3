package unnamed;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.net.URL;

/**
 * The Class ImageCache.
 */
public class ImageCache {

    /** Synchronization mode. */
    public static final int MODE_SYNC = 1;

    /** Shared mode. */
    public static final int MODE_SHARED = 2;

    /** Sync mode. */

    public static int SYNC_MODE;

    /** The cache. */
    private Config cache;

    /** The encoded message table. */
    private static final String[] STRINGS;

    // Decodes the message table from its two encoded parts.
    static {
	String[] strings = new String[13];
	int count = 0;
	String encoded = "";
	int encodedLength = encoded.length();
	char chunkLength = '\u0002';
	int pos = -1;
	int seed = 106;
	boolean lastPart = false;

	while (true) {
	    if (encoded.isEmpty()) { java.util.Arrays.fill(strings, count, strings.length, ""); break; }
	    pos++;
	    strings[count++] = decode(encoded.substring(pos, pos + chunkLength), seed);

	    if ((pos += chunkLength) < encodedLength) {
		chunkLength = encoded.charAt(pos);
		continue;
	    }

	    if (lastPart)
		break;

	    encoded = "";
	    encodedLength = encoded.length();
	    chunkLength = ' ';
	    pos = -1;
	    seed = 87;
	    lastPart = true;
	}

	STRINGS = strings;
	SYNC_MODE = MODE_SYNC;
    }

    private static String decode(String chunk, int seed) {
	char[] chars = chunk.toCharArray();
	int index = 0;

	do {
	    int key;
	    switch (index % 7) {
	    case 0:
		key = 96;
		break;
	    case 1:
		key = 111;
		break;
	    case 2:
		key = 106;
		break;
	    case 3:
		key = 26;
		break;
	    case 4:
		key = 80;
		break;
	    case 5:
		key = 23;
		break;
	    default:
		key = 51;
		break;
	    }
	    chars[index] = (char) (chars[index] ^ (seed ^ key));
	    index++;
	} while (index < chars.length);

	return new String(chars).intern();
    }

    /**
    * Instantiates a new image cache.
    */

    public ImageCache() {
	cache = new Config();
    }

    /**
    * Gets the cached image.
    * 
    * @param key
    * the key
    * @return the cached image
    */

    public BufferedImage getCachedImage(String key) {
	if (cache.has(key))
	    return (BufferedImage) cache.get(key);
	else
	    return null;
    }

    /**
    * Loads an image from the file system and adds it to
    * the cache using a key.
    * 
    * @param key
    * the key
    * @param path
    * the path to the image
    * @return the buffered image
    */

    public BufferedImage loadImage(String key, String path) {

	if (SYNC_MODE == MODE_SYNC) {
	    synchronized (this) {
		return loadFromPath(key, path);
	    }
	} else {
	    return loadFromPath(key, path);
	}
    }

    private BufferedImage loadFromPath(String key, String path) {

	BufferedImage img = null;

	try {
	    img = ImageUtil.read(path);
	} catch (Exception e) {
	    Log.logger.error(STRINGS[12] + path + STRINGS[11]);
	}

	try {
	    if (img != null)
		storeImage(key, img);

	    return img;
	} catch (Exception e) {
	    throw e;
	}
    }

    /**
    * Puts an image in the cache.
    * 
    * @param key
    * the key
    * @param img
    * the image
    * @return the buffered image
    */

    public BufferedImage putImage(String key, BufferedImage img) {

	if (SYNC_MODE == MODE_SYNC) {
	    synchronized (this) {
		return storeImage(key, img);
	    }
	} else {
	    return storeImage(key, img);
	}
    }

    private BufferedImage storeImage(String key, BufferedImage img) {
	if (img == null) {
	    return null;
	}
	cache.setWithNote(key, img, 1);
	return img;
    }

    /**
    * Loads an image from an URL and adds it to the cache
    * using a key.
    * 
    * @param key
    * the key
    * @param url
    * the url to the image
    * @return the buffered image
    */

    public BufferedImage loadImage(String key, URL url) {

	if (url == null)
	    return null;

	if (SYNC_MODE == MODE_SYNC) {
	    synchronized (this) {
		return loadFromUrl(key, url);
	    }
	} else {
	    return loadFromUrl(key, url);
	}
    }

    private BufferedImage loadFromUrl(String key, URL url) {

	int[] flags = Config.getFlags();

	if (url == null)
	    return null;

	BufferedImage img = null;

	try {
	    img = ImageUtil.read(url);
	} catch (Exception e) {

	    String s = null;

	    try {
		s = url.toURI().toString();
	    } catch (Exception e1) {
		Log.logger.error(STRINGS[3] + url.toString() + STRINGS[6]);
	    }
	    try {
		if (s != null)
		    Log.logger.error(STRINGS[2] + s + STRINGS[1]);

	    } catch (Exception e1) {
		throw e1;
	    }
	}

	if (img != null) {
	    putImage(key, img);

	    if (flags != null)
		return img;
	}

	putImage(key, img);
	return img;

    }

    /**
    * Releases an image from the cache only if nobody is using it.
    * 
    * @param key
    * the key
    */

    public void release(String key) {

	if (SYNC_MODE == MODE_SYNC) {
	    synchronized (this) {
		decrementAndRemove(key);
	    }
	} else {
	    decrementAndRemove(key);
	}
    }

    private void decrementAndRemove(String key) {
	int[] flags = Config.getFlags();

	if (!cache.has(key))
	    return;

	int i = (int) cache.getNote(key);
	i--;

	if (i <= 0) {
	    cache.remove(key);
	    if (flags != null)
		return;
	}

	cache.setNote(key, i);
    }

    /**
    * Loads an image from the file system and adds it to
    * the cache using a key. If the image already exists nothing is loaded
    * but its usage counter is incremented.
    * 
    * @param key
    * the key
    * @param path
    * the path to the image
    * @return the buffered image
    */

    public BufferedImage acquire(String key, String path) {

	if (SYNC_MODE == MODE_SYNC) {
	    synchronized (this) {
		return acquireFromPath(key, path);
	    }
	} else {
	    return acquireFromPath(key, path);
	}
    }

    private BufferedImage acquireFromPath(String key, String path) {
	int[] flags = Config.getFlags();

	if (cache.has(key)) {

	    int i = (int) cache.getNote(key);
	    i++;
	    cache.setNote(key, i);

	    if (flags == null)
		loadFromPath(key, path);

	} else {
	    loadFromPath(key, path);
	}

	return getCachedImage(key);
    }

    /**
    * Adds an image to the cache using a key. If the image already
    * exists nothing is added but its usage counter is incremented.
    * 
    * @param key
    * the key
    * @param image
    * the image object
    * @return the buffered image
    */

    public BufferedImage acquire(String key, BufferedImage image) {

	if (SYNC_MODE == MODE_SYNC) {
	    synchronized (this) {
		return acquireImage(key, image);
	    }
	} else {
	    return acquireImage(key, image);
	}
    }

    private BufferedImage acquireImage(String key, BufferedImage image) {
	int[] flags = Config.getFlags();

	if (cache.has(key)) {

	    int i = (int) cache.getNote(key);
	    i++;
	    cache.setNote(key, i);

	    if (flags == null)
		storeImage(key, image);

	} else {
	    storeImage(key, image);
	}

	return image;

    }

    /**
    * Describe contents of the cache.
    * 
    * @param maxSize
    * images smaller than this in both dimensions are not reported
    * @return the string
    */

    public String describeContents(Dimension maxSize) {
	String s = STRINGS[7];
	int[] flags = Config.getFlags();

	// Without flags the first entry is described without a bounds check.
	boolean first = flags == null;

	for (int i = 0; first || i < cache.size(); i++) {
	    first = false;

	    boolean printApt = false;
	    String apt = "";

	    String key = (String) cache.keyAt(i);
	    BufferedImage img = (BufferedImage) cache.get(key);

	    if (img == null || maxSize == null) {
		printApt = true;
	    } else {
		printApt = !(img.getWidth() < maxSize.getWidth() && img.getHeight() < maxSize
			.getHeight());
	    }

	    if (printApt) {

		int acquired = (int) cache.getNote(key);
		apt += key + STRINGS[10] + acquired + STRINGS[8];

		if (img == null) {
		    apt += STRINGS[5];
		}
		if (img != null || flags == null) {
		    apt += (STRINGS[9] + img.getWidth() + STRINGS[4]
		    + img.getHeight() + STRINGS[0]);
		}

		s += "\n" + apt;
	    }
	}

	return s;
    }

    /*
    * (non-Javadoc)
    * 
    * @see java.lang.Object#toString()
    */

    @Override
    public String toString() {
	return describeContents(null);
    }

}
