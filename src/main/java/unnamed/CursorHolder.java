package unnamed;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * {@link java.awt.Cursor Cursor} holder that allows making custom cursors too
 * To make a custom cursor use the constructor taking a {@link java.net.URL URL}
 */
public class CursorHolder {
    private String cursorName = "";
    private Cursor cursor = null;
    private Dimension size = new Dimension();
    static public CursorHolder DEFAULT = new CursorHolder(Cursor.DEFAULT_CURSOR);
    private static boolean debugMode;

    public void setCursorName(String cursorName) {
        this.cursorName = cursorName;
    }

    public String getCursorName() {
        return cursorName;
    }

    public Cursor getCursor() {
        return cursor;
    }

    /**
     * Make a {@link java.awt.Cursor Cursor} based of an awt {@link java.awt.Cursor Cursor} type
     * To make a custom cursor use the constructor taking a {@link java.net.URL URL}
     *
     * @param cursorType The awt cursor type
     */
    public CursorHolder(int cursorType) {
        this.cursor = new Cursor(cursorType);
    }

    private static Image loadImage(URL url) {
        Image image = null;
        try {
            //noinspection ConstantValue
            image = Toolkit.getDefaultToolkit().getImage(url);
        } catch (Exception err) {
            Log.LOGGER.error(messages[3]
                    + url + "");
            Log.LOGGER.error(Log.formatException(err));
        }
        return image;
    }

    /**
     * Make a custom {@link java.awt.Cursor Cursor} based from a file
     *
     * @param url        Path to the cursor image ex. ClassLoader.getSystemResource("icons/cursor.png")
     * @param hotSpot    Position of the auxiliary point representing of the cursor. ex. new Point(16,16)
     * @param cursorName Name of the cursor to refer to it later
     */
    public CursorHolder(URL url, Point hotSpot, String cursorName) {
        if (url != null) {
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            BufferedImage originalImage = null;
            try {
                originalImage = ImageIO.read(url);
            } catch (IOException e) {
                e.printStackTrace();
            }
            Image image = originalImage.getScaledInstance(32, 32, Image.SCALE_DEFAULT);
            cursor = toolkit.createCustomCursor(image, hotSpot, messages[0]);
            this.cursorName = cursorName;

        } else {
            Log.LOGGER.warn(messages[2]
                    + cursorName
                    + messages[1]);
        }
    }

    public static void setDebugMode(boolean enable) {
        CursorHolder.debugMode = enable;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static boolean isNotDebugMode() {
        return !isDebugMode();
    }

    private static final String[] messages;

    static {
        String[] decoded = new String[4];
        setDebugMode(false);
        int count = decodeSection("", 6, 70, decoded, 0);
        decodeSection("", 10, 116, decoded, count);
        messages = decoded;
    }

    /**
     * Decodes length-prefixed chunks of the given data into the target array.
     *
     * @return The next free index in the target array.
     */
    private static int decodeSection(String data, int firstLength, int key, String[] target, int index) {
        int length = firstLength;
        int position = 0;
        while (true) {
            if (data.isEmpty()) { java.util.Arrays.fill(target, index, target.length, ""); return target.length; }
            char[] chars = data.substring(position, position + length).toCharArray();
            for (int c = 0; c < chars.length; c++) {
                chars[c] = (char) (chars[c] ^ (key ^ mask(c)));
            }
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= data.length()) {
                return index;
            }
            length = data.charAt(position++);
        }
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 31;
            case 1:
                return 113;
            case 2:
                return 112;
            case 3:
                return 79;
            case 4:
                return 43;
            case 5:
                return 93;
            default:
                return 28;
        }
    }
}
