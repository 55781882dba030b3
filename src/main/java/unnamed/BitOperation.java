package unnamed;

/**
 * One operation over the 64-bit words of a bit set: the subclasses say what a word becomes, this
 * class walks the words of a bit range, masking the partial words at its two ends.
 */
public abstract class BitOperation {

    /** The operation's number, recorded in the statistics of each run. */
    protected abstract int opCode();

    /** Prepares a run; answers whether the operation writes into the left words. */
    protected abstract boolean begin(BitSetStats stats);

    /** Applies the operation to the bits of one word under {@code alignMask}; answers whether the word is then zero. */
    protected abstract boolean applyWord(int baseWordIndex, int word, long[] leftStorage, long[] rightStorage, long alignMask);

    /** Applies the operation to the whole words from {@code begin} to {@code end}; answers whether all are then zero. */
    protected abstract boolean applyRange(int baseWordIndex, int begin, int end, long[] leftStorage, long[] rightStorage);

    /** Called once a run is done, with the index of the first word and bit of the storage. */
    protected void report(int baseWordIndex, int baseBitIndex) {
    }

    /**
     * Runs the operation over the bits {@code fromBit} (inclusive) to {@code toBit} (exclusive) of the
     * storage, whose first word is word {@code baseWordIndex} of the whole bit set.
     *
     * @return whether every word the run touched is zero afterwards
     */
    public final boolean execute(BitSetStats stats, int baseWordIndex, long[] leftStorage, long[] rightStorage,
                                 int fromBit, int toBit) {
        stats.modified = begin(stats);
        stats.opCode = opCode();
        boolean zero = true;
        if (fromBit < toBit) {
            int first = fromBit >>> 6;
            int last = (toBit - 1) >>> 6;
            long firstMask = -1L << fromBit;
            long lastMask = -1L >>> -toBit;
            if (first == last) {
                zero = applyWord(baseWordIndex, first, leftStorage, rightStorage, firstMask & lastMask);
            } else {
                zero = applyWord(baseWordIndex, first, leftStorage, rightStorage, firstMask);
                zero &= applyRange(baseWordIndex, first + 1, last, leftStorage, rightStorage);
                zero &= applyWord(baseWordIndex, last, leftStorage, rightStorage, lastMask);
            }
        }
        report(baseWordIndex, baseWordIndex * 64);
        return zero;
    }
}
