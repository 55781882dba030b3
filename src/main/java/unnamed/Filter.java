package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Reads the values of one field of an E57 compressed vector: the field's buffers, one from each data
 * packet, decoded in turn by the field's decoder. When its buffers are used up it has the vector's
 * reader read the next packet.
 */
public class Filter {
    private final SampleDecoder decoder;
    private final RowIterator source;
    private final Deque<ByteBuffer> buffers = new ArrayDeque<>();
    private ValueStream stream;
    private long position;

    Filter(SampleDecoder decoder, RowIterator source) {
        this.decoder = decoder;
        this.source = source;
    }

    /** Takes the field's buffer of a data packet. */
    void feed(ByteBuffer buffer) {
        buffers.add(buffer);
    }

    /** Whether a value can be read: false when the packets end. */
    public boolean isValid() throws IOException {
        while (stream == null || !stream.hasNext()) {
            ByteBuffer next = buffers.poll();
            if (next == null) {
                if (!source.readPacket()) return false;
                continue;
            }
            ValueStream s = decoder.createReader(next, stream);
            if (s == null) return false;
            stream = s;
        }
        return true;
    }

    /** How many values were read. */
    public long getPosition() {
        return position;
    }

    /** The next value, or null when the packets end. */
    public Number getValue() throws IOException {
        if (!isValid()) return null;
        position++;
        return stream.next();
    }

    /**
     * Reads values into target from start until n or the packets' end.
     *
     * @return the index after the last value read
     */
    public int apply(Number[] target, int start, int n) throws IOException {
        int i = start;
        while (i < n && isValid()) {
            target[i++] = stream.next();
            position++;
        }
        return i;
    }
}
