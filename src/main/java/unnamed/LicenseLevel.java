package unnamed;

/**
 * Edition of the product that a licence grants. The code of an edition is written in the header
 * line of the licence file and read back from it.
 */
public enum LicenseLevel {
    UNDEFINED,
    DISCOVERPLUS,
    STANDARD,
    EXPERT,
    EDFSTANDARD,
    EDFAVANCEE,
    DISTRIB;

    /** Name of the edition, as licence properties name it. */
    public String getName() {
        return name();
    }

    /** Code of the edition, as written in a licence file header. */
    public String getCode() {
        return name();
    }

    /** Text that shows the edition. */
    public String getLabel() {
        return name();
    }

    /** Key of the edition's name among the messages. */
    public String getMessageKey() {
        return name();
    }

    /** The edition of that name, or null if there is none. */
    public static LicenseLevel fromName(String name, boolean ignoreCase) {
        if (name == null) {
            return null;
        }
        String trimmed = name.trim();
        for (LicenseLevel level : values()) {
            if (ignoreCase ? level.getName().equalsIgnoreCase(trimmed) : level.getName().equals(trimmed)) {
                return level;
            }
        }
        return null;
    }

    /**
     * The edition named by the header line (the first line) of a licence file's content: the one
     * whose code the line holds (the longest, when codes contain each other), else UNDEFINED.
     */
    public static LicenseLevel fromHeader(String content) {
        if (content == null) {
            return UNDEFINED;
        }
        int end = content.indexOf('\n');
        String header = (end < 0 ? content : content.substring(0, end)).trim();
        LicenseLevel found = UNDEFINED;
        for (LicenseLevel level : values()) {
            if (level != UNDEFINED && header.contains(level.getCode())
                    && (found == UNDEFINED || level.getCode().length() > found.getCode().length())) {
                found = level;
            }
        }
        return found;
    }

    /** Whether the level names a real edition (not null, not UNDEFINED). */
    public static boolean isDefined(LicenseLevel level) {
        return level != null && level != UNDEFINED;
    }

    /** Same as {@link #isDefined(LicenseLevel)}. */
    public static boolean isKnown(LicenseLevel level) {
        return isDefined(level);
    }
}
