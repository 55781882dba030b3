package unnamed;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The interface texts: keys looked up in the interface resource bundle of the chosen locale; a key
 * the bundle lacks answers with the key itself. Holds the locale the program speaks.
 */
public class Messages2 {
    private static final String BUNDLE = "unnamed.messages2";

    private static Locale locale = Locale.getDefault();
    private static ResourceBundle bundle;

    /** Loads the bundle of the current locale. */
    public static synchronized void load() {
        try {
            bundle = ResourceBundle.getBundle(BUNDLE, locale);
        } catch (MissingResourceException e) {
            Log.logger.warn(Log.stackTrace(e));
            bundle = null;
        }
    }

    /** Loads the bundle of the default locale. */
    public static void init() {
        setLocale(Locale.getDefault());
    }

    public static synchronized void setLocale(Locale newLocale) {
        locale = newLocale == null ? Locale.getDefault() : newLocale;
        load();
    }

    public static synchronized Locale getLocale() {
        return locale;
    }

    /** The text of the key, or the key itself when the bundle lacks it. */
    public static synchronized String get(String key) {
        if (key == null) {
            return null;
        }
        if (bundle == null) {
            load();
        }
        return bundle != null && bundle.containsKey(key) ? bundle.getString(key) : key;
    }

    public static String getString(String key) {
        return get(key);
    }

    public static String getText(String key) {
        return get(key);
    }

    public static String lookup(String key) {
        return get(key);
    }

    public static String text(String key) {
        return get(key);
    }

    public static String translate(String key) {
        return get(key);
    }
}
