/*
 * Keeps application-wide settings in static fields with built-in defaults, alongside the current
 * Config and a Config derived from it. load replaces current, copies recognised entries into the
 * typed fields (an absent entry keeps the previous value), publishes parsed names to ViewSettings2
 * and then derives defaults through TextParser.extractConfig. getNames, getLevel, isUnset,
 * getTitle, getEntries and getExtra read that derived Config and report null, DEFAULT_COUNT or
 * true until load has run. Key strings come from a labels table built once at class load, which
 * also seeds title.
 */
package unnamed;

import geometry.Color3f2;

import java.awt.Color;
import java.util.ArrayList;

public class Settings {

    // the default returned by getLevel
    public static final int DEFAULT_COUNT = 20;
    public static final float FACTOR = 0.15f;
    /**
     * ratio, threshold and limit are changed only by load and read through their getters
     */
    private static double ratio = 3.0;
    public static int count = 3;
    /**
     * initialised from a float literal, so the stored double is 0.30000001192092896 rather than
     * exactly 0.3
     */
    private static double threshold = 0.3f;
    private static double limit = 0.45f;
    public static int level = 15;
    public static double scale = 0.5;
    public static Color color = new Color(0.0f, 0.5f, 0.0f);

    // settings extracted from the current ones
    public static Config defaults = null;
    // the current settings
    public static Config current = new Config();

    public static String[] names = null;
    public static String title;
    public static Config extra = null;

    // the sampling parameters SettingsPanel4 edits (epsilon in metres)
    public static int numSamples = 5;
    public static float samplingRatio = 0.25f;
    public static float lightCompensation = 0.5f;
    /**
     * capped at 50, e.g. 8 processors give 8 and 64 give 50
     */
    public static int numThreads = Math.min(50, Runtime.getRuntime().availableProcessors());
    public static float epsilon = 0.001f;

    /**
     * key strings for every Config lookup in this class
     */
    private static final String[] labels;

    static {
        // fills up to 27 slots from two passes; slots left unfilled get empty strings
        String[] values = new String[27];
        int count = 0;
        String data = "";
        int length = data.length();
        char size = 28;
        // buffer is declared later without an initializer, so this value is not reset and
        // getBuffer returns it until setBuffer is called again
        setBuffer(new int[2]);
        int index = -1;
        int key = 126;
        boolean second = false;
        while (true) {
            if (data.isEmpty()) { java.util.Arrays.fill(values, count, values.length, ""); break; }
            char[] chars = data.substring(++index, index + size).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0: mask = 46; break;
                    case 1: mask = 7; break;
                    case 2: mask = 94; break;
                    case 3: mask = 2; break;
                    case 4: mask = 70; break;
                    case 5: mask = 16; break;
                    default:mask = 25; break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            values[count++] = new String(chars).intern();
            if ((index += size) < length) {
                size = data.charAt(index);
                continue;
            }
            if (second) break;
            // continue with the second block of strings
            second = true;
            data = "";
            length = data.length();
            size = 2;
            index = -1;
            key = 41;
        }
        labels = values;
        // gives title a value before any load
        title = labels[20];
    }

    public static double getRatio() {
        return ratio;
    }

    public static double getThreshold() {
        return threshold;
    }

    public static double getLimit() {
        return limit;
    }

    public static void load(Config value) {
        // snapshot of the buffer; null only if setBuffer(null) was called, and that switches the
        // name handling below
        int[] term = getBuffer();
        current = value;
        // read all settings
        if (current.has(labels[14]))
            ratio = (Double)current.get(labels[15]);
        // each lookup falls back to the field's present value, so keys missing from a later Config
        // keep values from earlier loads
        threshold = current.getDouble(labels[24], threshold);
        limit = current.getDouble(labels[16], limit);
        level = current.getInt(labels[3], level);
        scale = current.getDouble(labels[1], scale);
        // the stored value must be an Integer or the cast throws ClassCastException
        if (current.has(labels[7]))
            count = (Integer)current.get(labels[26]);
        if (current.has(labels[22])) {
            // the AWT Color constructor throws IllegalArgumentException for components outside 0
            // to 1
            Color3f2 v = current.getTyped(labels[4], Color3f2.class, new Color3f2(0.0f, 0.5882353f, 0.0f));
            color = new Color(v.getX(), v.getY(),
                              v.getZ());
        }
        // read the title
        if (current.has(labels[21]))
            title = (String)current.get(labels[5]);
        // read the names
        if (current.has(labels[18])) {
            String str = (String)current.get(labels[6]);
            String[] t = str.split("");
            names = new String[t.length];
            // with no buffer, Config3.reset is given an array of five nulls
            if (term == null) {
                Config3.reset(new Config3[5]);
            }
            // names holding the separator keep only their first part
            for (int i = 0; i < names.length; i++) {
                String name = t[i].trim();
                // the separator is used as a regex by split; the first part is kept, or the whole
                // trimmed text when no buffer is set
                if (name.contains(labels[25])) {
                    String[] terms = name.split(labels[8]);
                    names[i] = terms[0].trim();
                    if (term == null)
                        names[i] = name;
                } else
                    names[i] = name;
            }
            // output the shared names
            ViewSettings2.sharedNames
                = names;
            // other view code reads the names through ViewSettings2 rather than this class
            ViewSettings2.firstName = names[0];
        }
        // derived after all fields are read, so it always reflects the Config just loaded
        defaults = TextParser.extractConfig(current);
    }

    // get the names, if known
    public static String[] getNames() {
        if (defaults == null) return null;
        return (String[])defaults.get(labels[19]);
    }

    // get the level, or DEFAULT_COUNT if unknown
    public static int getLevel() {
        // the stored level is a String, e.g. "12" gives 12; a missing key gives 20, non-numeric
        // text throws NumberFormatException
        if (Settings.defaults == null) return DEFAULT_COUNT;
        return Settings.defaults.has(labels[13])
            ? Integer.parseInt((String)Settings.defaults.get(labels[17]))
            : DEFAULT_COUNT;
    }

    public static boolean isUnset() {
        if (Settings.defaults == null) return true;
        // true before load, when the key is missing, or when its value differs from labels[12]
        // ignoring case
        return !(Settings.defaults.has(labels[11]) && ((String)Settings.defaults.get(labels[10])).equalsIgnoreCase(labels[12]));
    }

    public static String getTitle() {
        if (defaults == null) return null;
        return (String)defaults.get(labels[2]);
    }

    //noinspection unchecked
    public static ArrayList<Config> getEntries() {
        if (defaults == null) return null;
        return (ArrayList<Config>)defaults.get(labels[9]);
    }

    public static Config getExtra() {
        if (defaults == null) return null;
        return (Config)defaults.get(labels[23]);
    }

    public static String getLabel() {
        // reads current directly, so it also works before load because current starts as an empty
        // Config
        return (String)current.get(labels[0]);
    }

    public static void setBuffer(int[] buffer) {
        Settings.buffer = buffer;
    }

    public static int[] getBuffer() {
        return buffer;
    }

    private static int[] buffer;
}
