package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The sampling job: SampleTimer keeps the durations of its samples, each divided by its weight. */
class SampleTimerTest {

    @Test
    void keepsTheDurationOfEachSample() throws Exception {
        SampleTimer timer = new SampleTimer("", 4);
        StopHandle first = timer.begin();
        // This sample's duration of at least 20 ms counts halved, about 10 ms. The maximum of at
        // least 20 therefore comes from the first sample.
        StopHandle second = timer.beginWeighted(2);
        Thread.sleep(20);
        second.stop();
        first.stop();
        // Started and stopped at once, this is the minimum.
        timer.start().stop();
        var stats = timer.getStatistics();
        assertEquals(3, stats.getCount());
        assertTrue(stats.getMax() >= 20, "the longest sample lasted the sleep");
        assertTrue(stats.getMin() < 10, "the sample started and stopped at once");
    }

    @Test
    void refusesASecondStartBeforeTheStop() {
        SampleTimer timer = new SampleTimer("", 2);
        // A started sample must be stopped before the next start.
        timer.start();
        assertThrows(IllegalStateException.class, timer::start);
    }
}
