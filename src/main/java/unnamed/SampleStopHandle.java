package unnamed;

/** Ends one sample that {@link SampleTimer#beginWeighted} opened in its slot of the timer's window. */
class SampleStopHandle implements StopHandle {

    private final SampleTimer timer;
    private final int slot;
    private final long startNanos = System.nanoTime();

    SampleStopHandle(SampleTimer timer, int slot) {
        this.timer = timer;
        this.slot = slot;
    }

    /** Keeps the time since the sample began in its slot. */
    @Override
    public void stop() {
        timer.durations[slot] = System.nanoTime() - startNanos;
    }
}
