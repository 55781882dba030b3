package unnamed;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A message of the program: a key looked up in the messages resource bundle of the current locale,
 * with arguments put into the text found. A key the bundle lacks answers with the key itself. The
 * static methods give the text of a key at once.
 */
public class Messages {
    private static final String BUNDLE = "unnamed.messages";

    /** The empty message: no text. */
    public static final Messages DEFAULT_STYLE = new Messages("");
    public static final Messages STYLE_DEFAULT = DEFAULT_STYLE;
    public static final Messages standard = DEFAULT_STYLE;
    /** The title of an error report. */
    public static final Messages ERROR = new Messages("");

    /** The key; null for a message that is its arguments' text. */
    private final String key;
    private final Object[] args;

    public Messages(String key, Object... args) {
        this.key = key;
        this.args = args == null ? new Object[0] : args;
    }

    /** The message's text in the current locale. */
    public String getText() {
        if (key == null) {
            StringBuilder text = new StringBuilder();
            for (Object arg : args) {
                text.append(arg);
            }
            return text.toString();
        }
        return get(key, args);
    }

    @Override
    public String toString() {
        return getText();
    }

    // ---- lookups ----

    private static ResourceBundle bundle() {
        try {
            return ResourceBundle.getBundle(BUNDLE, getLocale());
        } catch (MissingResourceException e) {
            return null;
        }
    }

    /** True if the messages bundle has the key. */
    public static boolean exists(String key) {
        ResourceBundle b = bundle();
        return key != null && b != null && b.containsKey(key);
    }

    public static boolean isKey(String key) {
        return exists(key);
    }

    /** The text of the key in the current locale, or the key itself when the bundle lacks it. */
    public static String get(String key) {
        if (key == null) {
            return null;
        }
        ResourceBundle b = bundle();
        return b != null && b.containsKey(key) ? b.getString(key) : key;
    }

    /** The text of the key with the arguments put in ({@link MessageFormat} style). */
    public static String get(String key, Object... args) {
        String text = get(key);
        if (text == null || args == null || args.length == 0) {
            return text;
        }
        try {
            return new MessageFormat(text, getLocale()).format(args);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    public static String format(String key) {
        return get(key);
    }

    public static String format(String key, Object... args) {
        return get(key, args);
    }

    public static String getString(String key) {
        return get(key);
    }

    public static String getText(String key) {
        return get(key);
    }

    public static String getMessage(String key) {
        return get(key);
    }

    public static String getMessage(String key, Object... args) {
        return get(key, args);
    }

    public static String text(String key, Object... args) {
        return get(key, args);
    }

    /** The locale the messages are given in. */
    public static Locale getLocale() {
        return Messages2.getLocale();
    }
}
