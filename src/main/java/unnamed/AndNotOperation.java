/*
 * Combines left words with right words by bitwise AND in place and reports whether the touched
 * left words end up zero. begin rejects null stats and returns true.
 */
package unnamed;

public class AndNotOperation extends BitOperation {
    protected AndNotOperation() {}

    @Override
    protected int opCode() {
        return 7;
    }

    @Override
    protected boolean begin(BitSetStats stats) {
        if (stats == null) {
            throw new NullPointerException();
        }
        return true;
    }

    @Override
    protected boolean applyWord(int baseWordIndex, int word, long[] leftStorage, long[] rightStorage, long alignMask) {
        // Bits outside alignMask are set to one in the right operand, so only masked positions of
        // the left word can be cleared.
        return (leftStorage[word] &= (rightStorage[word] | ~alignMask)) == 0;
    }

    @Override
    protected boolean applyRange(int baseWordIndex, int begin, int end, long[] leftStorage, long[] rightStorage) {
        boolean zero = true;
        for (int word = begin; word != end; ++word) {
            // Whole words are ANDed with no mask, and zero stays true only if every result is
            // zero.
            zero &= (leftStorage[word] &= rightStorage[word]) == 0;
        }
        return zero;
    }
}
