package unnamed;

import java.util.HashMap;

/** Named values (settings of a view, data of an object, parameters of an event), read back with typed getters. */
public class PropertyMap extends HashMap<String, Object> {

    private static final long serialVersionUID = 1L;

    public PropertyMap() {
    }

    /** Whether a value is stored under the key. */
    public boolean contains(String key) {
        return containsKey(key);
    }

    /** Stores a value under the key's text. */
    public Object putRaw(Object key, Object value) {
        return put(key == null ? null : key.toString(), value);
    }

    /** The number stored under the key, or the default when there is none or it is not a number. */
    public double getDouble(String key, double defaultValue) {
        Object value = get(key);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof String) {
            try {
                return Double.parseDouble(((String) value).trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /** The text stored under the key, or the default when there is none. */
    public String getString(String key, String defaultValue) {
        Object value = get(key);
        return value == null ? defaultValue : value.toString();
    }

    /** The text value of the key (its text form), or the default. */
    public String getString(Object key, String defaultValue) {
        return getString(String.valueOf(key), defaultValue);
    }
}
