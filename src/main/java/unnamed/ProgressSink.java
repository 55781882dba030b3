package unnamed;

/** Told, while a render job runs, how many entries it has taken out and how much weight it has loaded. */
@FunctionalInterface
public interface ProgressSink {

    void report(long removed, long loaded);
}
