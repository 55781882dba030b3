package unnamed;

/** The message that follows a model export and takes its progress. */
public interface Listener4 extends MessageSink {
}
