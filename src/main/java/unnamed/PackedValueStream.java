package unnamed;

import java.math.BigInteger;
import java.nio.BufferUnderflowException;
import java.util.function.Supplier;

/**
 * Values of a bit-packed E57 field: each value takes bitWidth bits, packed from the lowest bit of
 * the little-endian words on. Bits left over at the end of one buffer begin the first value of the
 * next (the stream of the next buffer takes them from this one). The values end where the words do.
 */
public class PackedValueStream extends ValueStream {
    private final int bitWidth;
    private final Supplier<Number> wordReader;
    private final int wordBits;
    private final long minimum;
    private final double bias;
    private final double factor;
    private final BigInteger mask;
    private BigInteger bits = BigInteger.ZERO;
    /** Bits read from the words that no value has taken yet. */
    int remainingBits;

    public PackedValueStream(int bitWidth, Supplier<Number> wordReader, int valueCount, int wordBits,
            PackedValueStream previous, long minimum, double bias, double factor) {
        super(null, valueCount);
        this.bitWidth = bitWidth;
        this.wordReader = wordReader;
        this.wordBits = wordBits;
        this.minimum = minimum;
        this.bias = bias;
        this.factor = factor;
        // The low bitWidth bits set: a width of 3 gives 7 (binary 111).
        this.mask = BigInteger.ONE.shiftLeft(bitWidth).subtract(BigInteger.ONE);
        if (previous != null) {
            // Leftover bits of the previous buffer begin this one's first value.
            bits = previous.bits;
            remainingBits = previous.remainingBits;
        }
    }

    @Override
    public boolean hasNext() {
        // A width of zero or less yields no values.
        if (bitWidth <= 0) return false;
        try {
            while (remainingBits < bitWidth) {
                Number word = wordReader.get();
                // Each word is cut to wordBits so a negative word, sign-extended by longValue,
                // adds no high bits: an 8-bit word of -1 becomes 255.
                BigInteger w = (word instanceof BigInteger ? (BigInteger) word : BigInteger.valueOf(word.longValue()))
                        .and(BigInteger.ONE.shiftLeft(wordBits).subtract(BigInteger.ONE));
                // A new word goes above the bits still held, keeping lowest-first order.
                bits = bits.or(w.shiftLeft(remainingBits));
                remainingBits += wordBits;
            }
            return true;
        } catch (BufferUnderflowException end) {
            return false; // the buffer's words are used up; the bits left begin the next buffer's first value
        }
    }

    @Override
    public Number next() {
        if (!hasNext()) throw new java.util.NoSuchElementException();
        long raw = bits.and(mask).longValue();
        bits = bits.shiftRight(bitWidth);
        remainingBits -= bitWidth;
        // Scaled as (minimum + raw) * factor + bias: minimum -100, raw 250, factor 0.01, bias 0
        // gives 1.5.
        return (minimum + raw) * factor + bias;
    }
}
