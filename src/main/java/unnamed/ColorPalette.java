package unnamed;

import annotations.NonNull;

import java.awt.Color;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A color palette maps names to colors.
 */
public class ColorPalette {

    /* color returned when no entry matches */
    public static Color defaultColor;
    private static NamedColor defaultEntry;
    private static NamedColor[] defaultEntries;

    private NamedColor[] entries;

    @NonNull
    private final List<String> names;
    private int                scale;
    private int                foregroundCount;
    private int                backgroundCount;

    static private final String[] keys;

    // decodes the key table and sets up the default entry
    static {
        String[] decoded = new String[10];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u0007';
        int pos = -1;
        outer: while (true) {
            if (packed.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); keys = decoded; defaultColor = Colors.defaultColor; defaultEntry = new NamedColor(keys[6], defaultColor); defaultEntries = new NamedColor[]{defaultEntry}; break; }
            int seed = 92;
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            int pass = -1;
            while (true) {
                int mode = pass;
                char[] chars = chunk.toCharArray();
                int length = chars.length;
                int index = 0;
                int key = seed;
                int state;
                if (length <= 1) {
                    state = 0;
                } else {
                    state = 1;
                }
                while (true) {
                    if (state != 0) {
                        if (length <= index) {
                            String value = new String(chars).intern();
                            switch (mode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((pos += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(pos);
                                        break;
                                    }
                                    keys = decoded;
                                    defaultColor = Colors.defaultColor;
                                    defaultEntry = new NamedColor(keys[6], defaultColor);
                                    defaultEntries = new NamedColor[]{defaultEntry};
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((pos += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(pos);
                                        continue outer;
                                    }
                                    packed = "";
                                    packedLength = ""
                                            .length();
                                    chunkLength = '\u000e';
                                    pos = -1;
                                    break;
                            }
                            seed = 8;
                            pos++;
                            chunk = packed.substring(pos, pos + chunkLength);
                            pass = 0;
                            break;
                        }
                        state = 0;
                        continue;
                    }
                    int xorKey = key;
                    char[] target = chars;
                    int at = index;
                    while (true) {
                        char current = target[at];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 58;
                                break;
                            case 1:
                                mask = 124;
                                break;
                            case 2:
                                mask = 111;
                                break;
                            case 3:
                                mask = 124;
                                break;
                            case 4:
                                mask = 30;
                                break;
                            case 5:
                                mask = 33;
                                break;
                            default:
                                mask = 42;
                                break;
                        }
                        target[at] = (char) (current ^ (xorKey ^ mask));
                        index++;
                        if (key != 0) {
                            state = 1;
                            break;
                        }
                        xorKey = key;
                        target = chars;
                        at = key;
                    }
                }
            }
        }
    }

    /**
     * Creates a palette holding only the default entry.
     */
    public ColorPalette() {

        foregroundCount = 1;
        backgroundCount = 1;
        entries =  defaultEntries;
        names = new ArrayList<String>();
        names.add(defaultEntry.getName());
    }

    public ColorPalette(String palette) {

        Config3[] configs = Settings2.getConfigs();
        names = new ArrayList<String>();

        Map<String, String> map;
        int                 header;

        try {
            map = IntParser.readMap(palette);
            header = Integer.parseInt(map.get(keys[4]));
            map.remove(keys[7]);
            scale = 1;

            if (map.containsKey(keys[0])) {

                scale = (int) Float.parseFloat(map.get(keys[1]));
                map.remove(keys[1]);
            }

            int count1 = map.size() + 1;
            foregroundCount = count1 - header;

            backgroundCount = count1 - foregroundCount;

            if (backgroundCount < 0 || foregroundCount < 0) {
                Log.logger.error(keys[5]);
                return;
            }

            if (ColorPalette.assertionsDisabled || foregroundCount + backgroundCount == count1) {

                entries = new NamedColor[foregroundCount];
                names.clear();

                int i = 0;

                Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();

                // with configs present, the first entry is taken without a hasNext() check
                for (boolean first = configs != null; first || it.hasNext(); first = false) {

                    Map.Entry<String, String> entry = it.next();

                    if (NumericCheck.isNumeric(entry.getKey())) {

                        int colindex = Integer.parseInt(entry.getKey());

                        if (colindex >= names.size()) {

                            int start = names.size();
                            for (int j = start; configs != null && j == start || j < colindex; j++) {
                                names.add(null);
                            }
                        }
                        names.add(Integer.parseInt(entry.getKey()), entry.getValue());
                        if (configs == null)
                            continue;
                    }

                    i++;

                    String  key = entry.getKey().toString();
                    Color   color = IntParser.parseColor(entry.getValue().toString());
                    NamedColor ne = new NamedColor(key, color);

                    entries[i % foregroundCount] = ne;
                }
            } else {
                throw new AssertionError();
            }
        } catch (FileNotFoundException e) {

            if (Log.logger != null)
                Log.logger.error(e.toString());
        }
    }

    public int getScale() {
        return scale;
    }

    public String nameAt(int index) {
        return names != null && names.get(index) != null ? names.get(index) : keys[3];
    }

    /**
     * Looks up the color for the name at the given index, wrapping around the name list.
     *
     * @param  index name index
     *
     * @return       the matching color or the default color
     */

    public Color colorAt(int index ) {

        Config3[] configs = Settings2.getConfigs();

        if (names.isEmpty()) {
            return ColorPalette.defaultColor;
        }

        index %= names.size();

        String name = names.get(index) != null ? names.get(index).toUpperCase() : keys[2];

        for (int i = 0 ; configs != null && i == 0 || i < entries.length; ++i) {

            if (name.equals(entries[i].getName().toUpperCase())) {
                return entries[i].getColor();
            }
        }
        return defaultColor;
    }

    /**
     * Performs a linear search for name in entries.
     *
     * @param  name color name
     *
     * @return      the matching color, the default color if none matches, or null without entries
     */
    public Color colorOf(String name) {

        Config3[] configs = Settings2.getConfigs();

        if (entries == null) return null;

        for (int i = 0 ; configs != null && i == 0 || i < entries.length; ++i) {

            if (entries[i].getName().toUpperCase().equals(name.toUpperCase()))
                return (Color) entries[i].getValue();
        }
        Log.logger.error(keys[9] + name + keys[8]);
        return defaultColor;
    }

    /**
     * Convenience method for comparing color codes with the default color.
     *
     * @param  r red
     * @param  g green
     * @param  b blue
     * @param  a alpha
     *
     * @return   are the arguments the representation of default color.
     */
    static public boolean isColor(int r, int g, int b, int a) {

        if (r == defaultColor.getRed()
                && g == defaultColor.getGreen()
                && b == defaultColor.getBlue()
                && a == defaultColor.getAlpha())
            return true;
        return false;
    }

    /**
     * Convenience method for comparing colors with the default color.
     *
     * @param  c color to compare
     *
     * @return   null or is the argument the representation of default color.
     */
    public static boolean  isDefaultColor(Color c) {

        if (c == null)
            return true;
        return ColorPalette
                .isColor(c.getRed(), c.getGreen(), c.getBlue(), c.getAlpha());
    }

    public int getForegroundCount() {
        return foregroundCount;
    }

    public int getBackgroundCount() {
        return backgroundCount;
    }

    static final boolean assertionsDisabled = !ColorPalette.class
            .desiredAssertionStatus();
}
