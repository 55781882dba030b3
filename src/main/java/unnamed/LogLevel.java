package unnamed;

/** Severity of a log entry; each level has a bit in a mask of levels. */
public enum LogLevel {
    INFO,
    WARN,
    ERROR;

    /** The level's name, as written in a log or a log section. */
    public String getName() {
        return name();
    }

    /** The label put before a log line of this level. */
    public String getLabel() {
        return name();
    }

    /** This level's bit, for selecting entries by a mask of levels. */
    public int getMask() {
        return 1 << ordinal();
    }
}
