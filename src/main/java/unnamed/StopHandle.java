package unnamed;

/** Ends the timing a {@link SampleTimer} started: the time since the start is kept as one sample. */
@FunctionalInterface
public interface StopHandle {

    void stop();
}
