package unnamed;

/**
 * The message sink that jobs report to when their caller gives none, under the names the callers
 * use: it writes the job's information, warnings and errors to the program's log and keeps nothing
 * else.
 */
public final class Flag2 {

    public static final MessageSink DEFAULT = new MessageSink() {
    };
    public static final MessageSink DEFAULT_SINK = DEFAULT;
    public static final MessageSink ADD = DEFAULT;
    public static final MessageSink ENABLED = DEFAULT;
    public static final MessageSink SECONDARY = DEFAULT;

    private Flag2() {
    }
}
