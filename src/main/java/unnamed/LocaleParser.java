package unnamed;

/** Reads texts of the messages bundle in the current locale. */
public final class LocaleParser {

    public static final LocaleParser INSTANCE = new LocaleParser();

    private LocaleParser() {
    }

    /** The text of the key, or empty when the bundle lacks it (logged if warn is set). */
    public String get(String key, boolean warn) {
        if (Messages.exists(key)) {
            return Messages.get(key);
        }
        if (warn) {
            Log.logger.warn(key);
        }
        return "";
    }
}
