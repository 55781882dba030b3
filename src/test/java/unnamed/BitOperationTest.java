package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The word rules of the bit-set operations: what a word becomes under a mask, and over whole words. */
class BitOperationTest {

    private final BitSetStats stats = new BitSetStats();

    @Test
    void orXorAndNotChangeOnlyTheMaskedBits() {
        long[] left = {0L, 0L};
        // Only the masked bits 4–7 of word 0 change: 0 | (−1 & 0xF0) = 0xF0; word 1 stays 0.
        assertFalse(new OrOperation().applyWord(0, 0, left, new long[] {-1L, 0L}, 0xF0L));
        assertTrue(new OrOperation().applyRange(0, 1, 2, left, new long[] {-1L, 0L}));
        assertArrayEquals(new long[] {0xF0L, 0L}, left);

        long[] flipped = {0b1010L};
        // Under mask 0b1110: 0b1010 ^ (0b0110 & 0b1110) = 0b1100.
        new XorOperation().applyWord(0, 0, flipped, new long[] {0b0110L}, 0b1110L);
        assertArrayEquals(new long[] {0b1100L}, flipped);
        assertTrue(new XorOperation().applyRange(0, 0, 2, new long[] {5L, 7L}, new long[] {5L, 7L}));

        long[] kept = {-1L, -1L};
        // Word 0 keeps only the bits outside the mask, leaving 0xFF; word 1 ends equal to the
        // right's 0xFF.
        new AndNotOperation().applyWord(0, 0, kept, new long[] {0L, 0L}, ~0xFFL);
        new AndNotOperation().applyRange(0, 1, 2, kept, new long[] {0L, 0xFFL});
        assertArrayEquals(new long[] {0xFFL, 0xFFL}, kept);
    }

    @Test
    void equalityComparesOnlyTheMaskedBitsAndLeavesTheWordsAlone() {
        EqualityOperation equal = new EqualityOperation();
        long[] left = {0xFF00L, 1L};
        assertFalse(equal.begin(stats));
        // The words differ only in bit 0, which the mask ~0xFF leaves out, and word 1 is equal, so
        // matched stays true.
        equal.applyWord(0, 0, left, new long[] {0xFF01L, 1L}, ~0xFFL);
        equal.applyRange(0, 1, 2, left, new long[] {0xFF01L, 1L});
        assertTrue(equal.matched);
        // Word 1 now differs (1 against 3), so matched turns false; left is never written.
        equal.applyRange(0, 1, 2, left, new long[] {0xFF00L, 3L});
        assertFalse(equal.matched);
        assertArrayEquals(new long[] {0xFF00L, 1L}, left);
    }

    @Test
    void scanCountsBitsWordsAndSpanAcrossWords() {
        long[] words = {0b1000L, 0L, -1L, 1L};
        BitScanOperation scan = new BitScanOperation(stats);
        scan.begin(stats);
        // Counted from word offset 2: the lowest set bit, bit 3 of word 0, lands at 64·2 + 3 =
        // 131, the highest at 64·5 = 320; length is 321 and span 321 − 131 = 190.
        scan.applyRange(2, 0, 4, words, null);
        scan.report(2, 128);
        assertEquals(3, stats.result.wordCount);
        assertEquals(1 + 64 + 1, stats.result.cardinality);
        assertEquals(64 * 5 + 1, stats.result.length);
        assertEquals(64 * 5 + 1 - 64 * 2 - 3, stats.result.span);
    }
}
