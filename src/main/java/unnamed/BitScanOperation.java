/*
 * Scans left words without changing them. It collects the number of nonzero words, the total set
 * bits, an index-weighted XOR hash, and the first and last nonzero words. begin must reset this
 * state, words must then be fed in ascending index order, and report writes the derived values
 * into stats.result.
 */
package unnamed;

public class BitScanOperation extends BitOperation {

    protected transient int lowestIndex;
    protected transient long lowestWord;
    protected transient int highestIndex;
    protected transient long highestWord;
    protected transient long hash;
    protected transient int count;
    protected transient int bitTotal;

    final BitSetStats stats;

    protected BitScanOperation(BitSetStats stats) {
        this.stats = stats;
    }

    @Override
    protected int opCode() {
        return 3;
    }

    @Override
    protected boolean begin(BitSetStats stats) {
        hash = 1234;
        lowestIndex = -1;
        lowestWord = 0;
        highestIndex = 0;
        highestWord = 0;
        count = 0;
        bitTotal = 0;
        return false;
    }

    @Override
    protected boolean applyWord(int baseWordIndex, int word, long[] leftStorage, long[] rightStorage, long alignMask) {
        long value = leftStorage[word];
        // Only masked bits are recorded, but the return value tests the whole unmasked word.
        long stripped = value & alignMask;
        if (stripped != 0) {
            this.recordWord(baseWordIndex + word, stripped);
        }
        return value == 0;
    }

    @Override
    protected boolean applyRange(int baseWordIndex, int begin, int end, long[] leftStorage, long[] rightStorage) {
        boolean empty = true;
        for (int word = begin; word != end; ++word) {
            long stripped = leftStorage[word];
            if (stripped != 0) {
                empty = false;
                this.recordWord(baseWordIndex + word, stripped);
            }
        }
        return empty;
    }

    @Override
    protected void report(int baseWordIndex, int baseBitIndex) {
        stats.result.baseWordIndex = baseWordIndex;
        stats.result.baseBitIndex = baseBitIndex;
        stats.result.wordCount = count;
        stats.result.cardinality = bitTotal;
        // Length is one past the highest set bit: highestIndex 2 with highestWord 0b101 gives 192
        // - 61 = 131. lowestIndex 0 with lowestWord 0b100 then gives a span of 131 - 0 - 2 = 129.
        // When nothing was recorded, both come out 0.
        stats.result.length = 64 * (highestIndex + 1) - Long.numberOfLeadingZeros(highestWord);
        stats.result.span = stats.result.length - 64 * lowestIndex - Long.numberOfTrailingZeros(lowestWord);
        // Folds the 64-bit hash into an int by XORing its high and low halves.
        stats.result.hash = (int) ((hash >> 32) ^ hash);
    }

    private void recordWord(int wordIndex, long value) {
        this.count++;
        this.hash ^= value * (wordIndex + 1);
        if (this.lowestIndex < 0) {
            this.lowestIndex = wordIndex;
            this.lowestWord = value;
        }
        // The last recorded word is taken as the highest, which holds only when indices ascend.
        this.highestIndex = wordIndex;
        this.highestWord = value;
        this.bitTotal += Long.bitCount(value);
    }
}
