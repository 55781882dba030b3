package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class TimeFormatTest {

    @Test
    void durationIsSplitIntoDaysHoursMinutesSecondsAndMilliseconds() {
        // 2 days, 3 hours, 4 minutes, 5 seconds and 6 milliseconds.
        long millis = 2 * 86_400_000L + 3 * 3_600_000L + 4 * 60_000L + 5_000L + 6;
        // the unit names are blank: the numbers follow each other, the zero parts left out
        assertEquals("23456", TimeFormat.formatDuration(millis));
        // Hours, minutes and milliseconds are zero, so only 2 and 5 remain.
        assertEquals("25", TimeFormat.formatDuration(2 * 86_400_000L + 5_000L));
    }

    @Test
    void largestUnitIsTheFirstNonZeroPart() {
        assertEquals(Currency.HOURS, TimeFormat.largestUnit(3 * 3_600_000L + 5));
        // A zero duration falls back to SECONDS.
        assertEquals(Currency.SECONDS, TimeFormat.largestUnit(0));
    }
}
