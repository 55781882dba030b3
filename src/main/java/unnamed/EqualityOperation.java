/*
 * Checks whether the left words equal the right ones and clears matched on the first difference;
 * for partial words, only bits inside alignMask count. The result lives in matched, while both
 * apply methods return whether the left words are all zero.
 */
package unnamed;

public class EqualityOperation extends BitOperation {
    boolean matched;

    protected EqualityOperation() {}

    @Override
    protected int opCode() {
        return 1;
    }

    @Override
    protected boolean begin(BitSetStats stats) {
        if (stats == null) {
            throw new NullPointerException();
        }
        // begin must run before each comparison, because matched can only go from true to false.
        matched = true;
        return false;
    }

    @Override
    protected boolean applyWord(int baseWordIndex, int word, long[] leftStorage, long[] rightStorage, long alignMask) {

        long value = leftStorage[word];
        matched &= (value & alignMask) == (rightStorage[word] & alignMask);
        return value == 0;

    }

    @Override
    protected boolean applyRange(int baseWordIndex, int begin, int end, long[] leftStorage, long[] rightStorage) {
        boolean zero = true;
        for (int word = begin; word != end; ++word) {
            long value = leftStorage[word];
            matched &= value == rightStorage[word];
            zero &= value == 0;
        }
        return zero;
    }
}
