package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import geometry.Point33;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The complement of a box solid: inside and outside swap, and so do the boxes wholly in or out of it. */
class ComplementTest {

    @Test
    void theComplementOfABoxHoldsWhatTheBoxLeavesOut(@TempDir Path home) {
        Gui.workspace(home);
        Match box = Match.create(null, null, 0, 0, 0, 2, 2, 2);
        Complement outside = new Complement(box);

        // (3, 1, 1) lies beyond the box's face at x = 2, so it is inside the complement.
        assertFalse(outside.isOutside(3, 1, 1));
        assertTrue(outside.isOutside(1, 1, 1));
        // 2.5 is 0.5 past that face: the box reports 0.5, its complement 0.
        assertEquals(0.5, box.evaluateClamped(2.5, 1, 1), 1e-9);
        assertEquals(0.0, outside.evaluateClamped(2.5, 1, 1), 1e-9);
        // (1, 1, 1.75) is 0.25 below the box's top face at z = 2.
        assertEquals(0.25, outside.evaluateDistance(1, 1, 1.75), 1e-9);

        Entity inBox = new Entity(new Point33(0.5, 0.5, 0.5), new Point33(1, 1, 1));
        Entity clear = new Entity(new Point33(5, 5, 5), new Point33(6, 6, 6));
        Entity across = new Entity(new Point33(1, 1, 1), new Point33(3, 3, 3));
        // A box wholly inside is excluded, one wholly clear is included, one across x = 2 is
        // partial.
        assertEquals(Containment.EXCLUDED, outside.classify(inBox));
        assertEquals(Containment.INCLUDED, outside.classify(clear));
        assertEquals(Containment.PARTIALLY, outside.classify(across));
        assertTrue(outside.checkAndClassify(clear));
        assertFalse(outside.checkAndClassify(inBox));
    }
}
