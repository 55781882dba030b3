package unnamed;

import java.util.DoubleSummaryStatistics;

/** The timer {@link SampleTimer#create} hands out when sampling is off: it keeps no samples. */
class NoOpSampleTimer extends SampleTimer {

    private static final StopHandle NONE = () -> { };

    NoOpSampleTimer(String name, int windowSize) {
        super(name, windowSize);
    }

    @Override
    public StopHandle startWeighted(long weight) {
        return NONE;
    }

    @Override
    public StopHandle beginWeighted(long weight) {
        return NONE;
    }

    @Override
    public void stop() {
    }

    @Override
    public DoubleSummaryStatistics getStatistics() {
        return new DoubleSummaryStatistics();
    }
}
