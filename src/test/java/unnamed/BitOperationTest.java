package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class BitOperationTest {

    private final BitSetStats stats = new BitSetStats();

    @Test
    void orSetsTheRightBitsInsideTheRangeOnly() {
        long[] left = {0L, 0L, 0L};
        long[] right = {-1L, -1L, -1L};
        boolean zero = new OrOperation().execute(stats, 0, left, right, 60, 130);
        assertFalse(zero);
        assertArrayEquals(new long[] {0xF000000000000000L, -1L, 0b11L}, left);
        assertTrue(stats.modified);
    }

    @Test
    void xorFlipsOnlyTheMaskedBitsOfAPartialWord() {
        long[] left = {0b1010L};
        long[] right = {0b0110L};
        new XorOperation().execute(stats, 0, left, right, 1, 3);
        assertArrayEquals(new long[] {0b1100L}, left);
        assertTrue(new XorOperation().execute(stats, 0, new long[] {5L, 7L}, new long[] {5L, 7L}, 0, 128));
    }

    @Test
    void andNotKeepsTheBitsOutsideTheRangeAndMasksTheRest() {
        long[] left = {-1L, -1L};
        long[] right = {0L, 0xFFL};
        boolean zero = new AndNotOperation().execute(stats, 0, left, right, 8, 128);
        assertFalse(zero);
        assertArrayEquals(new long[] {0xFFL, 0xFFL}, left);
    }

    @Test
    void equalityComparesOnlyTheRangeAndLeavesTheWordsAlone() {
        EqualityOperation equal = new EqualityOperation();
        long[] left = {0xFF00L, 1L};
        equal.execute(stats, 0, left, new long[] {0xFF01L, 1L}, 8, 70);
        assertTrue(equal.matched);
        assertFalse(stats.modified);
        equal.execute(stats, 0, left, new long[] {0xFF00L, 3L}, 8, 70);
        assertFalse(equal.matched);
        assertArrayEquals(new long[] {0xFF00L, 1L}, left);
    }

    @Test
    void scanCountsBitsWordsAndSpanAcrossWords() {
        long[] words = {0b1000L, 0L, -1L, 1L};
        new BitScanOperation(stats).execute(stats, 2, words, null, 0, 256);
        assertEquals(3, stats.result.wordCount);
        assertEquals(1 + 64 + 1, stats.result.cardinality);
        assertEquals(64 * 5 + 1, stats.result.length);
        assertEquals(64 * 5 + 1 - 64 * 2 - 3, stats.result.span);
        assertEquals(2, stats.result.baseWordIndex);
        assertEquals(128, stats.result.baseBitIndex);
    }

    @Test
    void scanOfAnEmptyRangeReportsNothing() {
        new BitScanOperation(stats).execute(stats, 0, new long[] {0L, 0L}, null, 0, 128);
        assertEquals(0, stats.result.wordCount);
        assertEquals(0, stats.result.length);
        assertEquals(0, stats.result.span);
    }

    @Test
    void operationsRefuseARunWithoutStatistics() {
        assertThrows(NullPointerException.class, () -> new OrOperation().begin(null));
        assertThrows(NullPointerException.class, () -> new EqualityOperation().begin(null));
    }
}
