package unnamed;

/** Makes the sinks that follow a job. */
public final class MessageSinks {
    private MessageSinks() {
    }

    /** A sink logging the job of the name, with its details recorded. */
    public static MessageSink create(String name) {
        return new ConsoleReporter(true, name);
    }
}
