package unnamed;

import java.util.regex.Pattern;

/**
 * Which licence system a licence belongs to: license4j (a signed licence text, or a key of groups of
 * five), Cryptlex (a key of six groups of six), or none that can be told.
 */
public enum LicenseBackend {
    UNDEFINED,
    LICENSE4J,
    CRYPTLEX;

    private static final Pattern CRYPTLEX_KEY = Pattern.compile("[0-9A-Z]{6}(-[0-9A-Z]{6}){5}");
    private static final Pattern LICENSE4J_KEY = Pattern.compile("[0-9A-Z]{5}(-[0-9A-Z]{5}){3,}");

    /** The system of a licence key or licence text, by its form; UNDEFINED if it has neither form. */
    public static LicenseBackend fromName(String licence) {
        String text = licence == null ? "" : licence.trim();
        if (CRYPTLEX_KEY.matcher(text).matches()) {
            return CRYPTLEX;
        }
        if (LICENSE4J_KEY.matcher(text).matches() || text.contains("\n")) {
            return LICENSE4J;
        }
        return UNDEFINED;
    }
}
