package unnamed;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * An ordered map of named values (settings, a form's components, a section of a file), each value
 * with an optional note beside it (a count, a distance, where it came from). Typed getters read a
 * value as a number, a flag or a text, with a default when it is missing or of another kind.
 */
public class Config {
    /** The values, in the order they were first set. */
    public final Map<Object, Object> values = new LinkedHashMap<>();
    private final Map<Object, Object> notes = new LinkedHashMap<>();

    private static final Config current = new Config();

    // obfuscator residue: holders tested in branches that change nothing
    private static int[] flags = new int[0]; // set: ImageCache's branches for no flags are the residue
    private static int[] logIndex;
    private static Config[] slots;
    private static Config instance;
    private static boolean disabled;

    public Config() {
    }

    /** A copy of the other map's values and notes. */
    public Config(Config other) {
        if (other != null) {
            values.putAll(other.values);
            notes.putAll(other.notes);
        }
    }

    /** The program-wide settings. */
    public static Config getCurrent() {
        return current;
    }

    // ---- writing ----

    /** Sets the value (null removes it); answers this map. */
    public Config set(Object key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
        return this;
    }

    public Config put(Object key, Object value) {
        return set(key, value);
    }

    public void setNote(Object key, Object note) {
        notes.put(key, note);
    }

    public Config setWithNote(Object key, Object value, Object note) {
        set(key, value);
        setNote(key, note);
        return this;
    }

    public void putAll(Config other) {
        if (other != null) {
            values.putAll(other.values);
        }
    }

    /** Takes the other map's values and notes. */
    public void putAllNotes(Config other) {
        if (other != null) {
            values.putAll(other.values);
            notes.putAll(other.notes);
        }
    }

    public void putAllFrom(Map<?, ?> other) {
        if (other != null) {
            values.putAll(other);
        }
    }

    public void putAllFrom(CaseInsensitiveMap other) {
        if (other != null) {
            other.forEach(values::put);
        }
    }

    /** Adds the key=value lines of a properties text. */
    public void loadString(String text) {
        if (text == null) {
            return;
        }
        Properties p = new Properties();
        try {
            p.load(new StringReader(text));
        } catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
            return;
        }
        for (String key : p.stringPropertyNames()) {
            values.put(key, p.getProperty(key));
        }
    }

    public Object remove(Object key) {
        notes.remove(key);
        return values.remove(key);
    }

    public void clear() {
        values.clear();
        notes.clear();
    }

    // ---- reading ----

    public Object get(Object key) {
        return values.get(key);
    }

    /** The value as the type, or null if it is missing or of another type. */
    public <T> T get(Object key, Class<T> type) {
        return getTyped(key, type);
    }

    public Object getValue(String key) {
        return values.get(key);
    }

    public Object getNote(Object key) {
        return notes.get(key);
    }

    public Object note(Object key) {
        return notes.get(key);
    }

    public boolean has(Object key) {
        return key != null && values.containsKey(key);
    }

    public boolean containsKey(Object key) {
        return has(key);
    }

    /** True if the key has a value that is not null. */
    public boolean hasValue(String key) {
        return values.get(key) != null;
    }

    /** The value as the type, or null if it is missing or of another type. */
    public <T> T getTyped(Object key, Class<T> type) {
        Object v = values.get(key);
        return type.isInstance(v) ? type.cast(v) : null;
    }

    /** The value as the type, or the default if it is missing or of another type. */
    public <T> T getTyped(Object key, Class<T> type, T defaultValue) {
        T v = getTyped(key, type);
        return v != null ? v : defaultValue;
    }

    public <T> T getOrDefault(Object key, Class<T> type, T defaultValue) {
        T v = getTyped(key, type);
        return v != null ? v : defaultValue;
    }

    /** The value, or the default when missing. */
    @SuppressWarnings("unchecked")
    public <T> T getOrDefault(Object key, T defaultValue) {
        Object v = values.get(key);
        return v != null ? (T) v : defaultValue;
    }

    /** The elements of the list value that are of the type. */
    public <T> List<T> getList(Object key, Class<T> type) {
        List<T> list = new ArrayList<>();
        Object v = values.get(key);
        if (v instanceof Iterable) {
            for (Object o : (Iterable<?>) v) {
                if (type.isInstance(o)) {
                    list.add(type.cast(o));
                }
            }
        }
        return list;
    }

    /** The value as text, or null when missing. */
    public String getText(Object key) {
        Object v = values.get(key);
        return v == null ? null : v.toString();
    }

    /** The value as text, "" when missing. */
    public String getString(Object key) {
        return getString(key, "");
    }

    public String getString(Object key, String defaultValue) {
        String s = getText(key);
        return s != null ? s : defaultValue;
    }

    private Double number(Object key) {
        Object v = values.get(key);
        if (v instanceof Number) {
            return ((Number) v).doubleValue();
        }
        return v == null ? null : IntParser.parse(v.toString());
    }

    public double getDouble(Object key, double defaultValue) {
        Double d = number(key);
        return d != null ? d : defaultValue;
    }

    public float getFloat(Object key, float defaultValue) {
        Double d = number(key);
        return d != null ? d.floatValue() : defaultValue;
    }

    public int getInt(Object key, int defaultValue) {
        Double d = number(key);
        return d != null ? (int) Math.round(d) : defaultValue;
    }

    public boolean getBoolean(Object key, boolean defaultValue) {
        Object v = values.get(key);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        Boolean b = v == null ? null : IntParser.parseBoolean(v.toString());
        return b != null ? b : defaultValue;
    }

    public int size() {
        return values.size();
    }

    public Object[] keys() {
        return values.keySet().toArray();
    }

    public Object keyAt(int index) {
        int i = 0;
        for (Object key : values.keySet()) {
            if (i++ == index) {
                return key;
            }
        }
        throw new IndexOutOfBoundsException(index);
    }

    public Set<Map.Entry<Object, Object>> entries() {
        return values.entrySet();
    }

    public Set<Map.Entry<Object, Object>> entrySet() {
        return values.entrySet();
    }

    /** The values as texts, by their keys as texts. */
    /** The values as texts by the texts of their names (a copy). */
    public Map<String, String> asMap() {
        return stringMap();
    }

    public Map<String, String> stringMap() {
        Map<String, String> map = new LinkedHashMap<>();
        values.forEach((k, v) -> map.put(String.valueOf(k), v == null ? null : v.toString()));
        return map;
    }

    // ---- obfuscator residue ----

    public static int[] getFlags() {
        return flags;
    }

    public static int[] getLogIndex() {
        return logIndex;
    }

    public static void initSlots(Config[] value) {
        slots = value;
    }

    public static Config getInstance() {
        return instance;
    }

    public static boolean isDisabled() {
        return disabled;
    }

    public static boolean isEnabled() {
        return !disabled;
    }
}
