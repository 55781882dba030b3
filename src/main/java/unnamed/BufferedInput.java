package unnamed;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/** A buffered binary input (DataInputStream) that knows how many bytes it has read so far. */
public class BufferedInput extends DataInputStream {

    /** Counts the bytes read or skipped through it. */
    private static final class CountingStream extends FilterInputStream {
        long position;
        long mark;

        CountingStream(InputStream in) {
            super(in);
        }

        @Override
        public int read() throws IOException {
            int b = super.read();
            if (b >= 0) {
                position++;
            }
            return b;
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            int n = super.read(buffer, offset, length);
            if (n > 0) {
                position += n;
            }
            return n;
        }

        @Override
        public long skip(long n) throws IOException {
            long skipped = super.skip(n);
            position += skipped;
            return skipped;
        }

        @Override
        public synchronized void mark(int readLimit) {
            super.mark(readLimit);
            mark = position;
        }

        @Override
        public synchronized void reset() throws IOException {
            super.reset();
            position = mark;
        }
    }

    public BufferedInput(InputStream in) {
        super(new CountingStream(new BufferedInputStream(in)));
    }

    /** The number of bytes read (or skipped) so far. */
    public long getPosition() {
        return ((CountingStream) in).position;
    }
}
