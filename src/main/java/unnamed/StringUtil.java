package unnamed;

/** String helpers. */
public final class StringUtil {
    private StringUtil() {
    }

    /** The text without any of the character ("" for none). */
    public static String strip(String text, char c) {
        return text == null ? "" : text.replace(String.valueOf(c), "");
    }
}
