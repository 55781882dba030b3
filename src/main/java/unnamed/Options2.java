/*
 * Holds display and rendering settings as public mutable fields with fixed defaults, plus a
 * class-wide limit shared by every instance. The two static blocks run in order at class load: the
 * first sets defaultPrefix and the second sets limit.
 */
package unnamed;

public class Options2 {
    private static int limit;

    public static int getLimit() {
        return limit;
    }

    public static void setLimit(int limit1) {
        limit = limit1;
    }

    public boolean enableShadows = false;
    public boolean enableGlow = false;
    public boolean enableOutline = false;
    public boolean enableFog = false;
    public boolean enableSmoothing = false;
    public boolean enableDepthTest = true;
    public boolean enableLighting = true;
    public double opacity = 0.0;
    /**
     * Instance initializers run after class initialization, so defaultPrefix is already set when
     * each new instance copies it here.
     */
    public String label = Options2.defaultPrefix;
    public boolean showGrid = true;
    public boolean showAxes = true;
    public boolean showLegend = true;
    public boolean showTitle = true;
    public boolean showBorder = true;
    public boolean invertColors = false;
    public boolean flipX = false;
    public boolean flipY = false;
    public boolean autoScale = false;
    public int width = 1024;
    public int maxValue = 255;
    public int tileSize = 4096;
    public boolean clipToBounds = true;
    public boolean debugMode = false;
    public int bufferSize = 4096;
    public boolean useCache = false;
    public boolean logScale = false;
    public int offset = 0;
    public int index = -1;

    private static final String defaultPrefix;

    // Decodes the default prefix by XOR-ing each char with the key and a rotating mask.
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int position = 0;
        int key = 82;
        do {
            if (position >= length) break;
            int mask;
            switch (position % 7) {
                case 0:
                    mask = 54;
                    break;
                case 1:
                    mask = 58;
                    break;
                case 2:
                    mask = 73;
                    break;
                case 3:
                    mask = 116;
                    break;
                case 4:
                    mask = 123;
                    break;
                case 5:
                    mask = 40;
                    break;
                default:
                    mask = 96;
                    break;
            }
            // Same rotating seven-entry mask scheme with key 82; position 9 takes the case-2 mask
            // since 9 % 7 is 2.
            chars[position] = (char) (chars[position] ^ (key ^ mask));
            position++;
        } while (position < length);
        defaultPrefix = new String(chars).intern();
    }

    static {
        // Starting value returned by getLimit. Any later setLimit call replaces it for all
        // instances, with no range check.
        Options2.limit = 10000;
    }


}
