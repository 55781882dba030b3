package unnamed;

/** What shows the progress of a long start or job: a status text, the fraction done, and its end. */
public interface ProgressReporter {

    void setStatusText(String status);

    /** The fraction done, 0 to 1. */
    void setProgress(double fraction);

    /** The work is over: the reporter goes. */
    void close();
}
