package unnamed;

/** The level of a line a loader reports. */
public enum ReportLevel {
    INFO,
    WARNING,
    ERROR
}
