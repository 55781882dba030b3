package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The rules progress counting rests on: a bounded progress never passes its maximum and tells its listener. */
class ProgressTest {

    @Test
    void boundedProgressKeepsWithinItsMaximum() {
        // A maximum of zero is refused.
        assertThrows(IllegalArgumentException.class, () -> new BoundedProgress(0));
        BoundedProgress progress = new BoundedProgress(4);
        List<Float> told = new ArrayList<>();
        progress.setListener((percent, message) -> told.add(percent));
        assertTrue(progress.increment(null));
        assertEquals(25f, progress.getPercent());
        // Position 5 passes the maximum of 4 and is refused; so is a new total of 1.
        assertFalse(progress.setPosition(5, null));
        assertFalse(progress.setTotal(1));
        progress.complete(null);
        assertTrue(progress.isComplete());
        // The listener heard only the accepted changes.
        assertEquals(List.of(25f, 100f), told);
    }
}
