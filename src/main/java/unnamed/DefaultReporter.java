package unnamed;

/** The reporter loaders use when they are given none: it writes to the log. */
public final class DefaultReporter {
    public static final MessageSink INSTANCE = new ConsoleReporter();

    private DefaultReporter() {
    }
}
