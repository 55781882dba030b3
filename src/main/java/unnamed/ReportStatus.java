package unnamed;

/** How the last support report went (FeedbackReporter): its code goes into the next report. */
public enum ReportStatus {
    UNDEFINED, SENT, FAILED;

    public int getCode() {
        return ordinal();
    }
}
