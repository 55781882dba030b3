package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/** Reads the logical bytes of a paged (E57) file: each page ends in a checksum, which is left out. */
public class BlockFileReader extends InputStream {
    private final RandomAccessFile raf;
    private final int pageSize;
    private long pos;

    public BlockFileReader(File file, int pageSize) throws IOException {
        this.raf = new RandomAccessFile(file, "r");
        this.pageSize = pageSize;
    }

    /** Goes to a logical offset in the file (the page checksums left out, as Archive2.parseOffset gives it). */
    public void seek(long logicalOffset) {
        long payload = pageSize - Archive2.CHECKSUM_SIZE;
        pos = (logicalOffset / payload) * pageSize + logicalOffset % payload;
    }

    private void skipChecksum() {
        int inPage = (int) (pos % pageSize);
        if (inPage >= pageSize - Archive2.CHECKSUM_SIZE) pos += pageSize - inPage;
    }

    @Override
    public int read() throws IOException {
        skipChecksum();
        raf.seek(pos);
        int b = raf.read();
        if (b >= 0) pos++;
        return b;
    }

    @Override
    public int read(byte[] buf, int off, int len) throws IOException {
        if (len == 0) return 0;
        skipChecksum();
        int inPage = (int) (pos % pageSize);
        int n = Math.min(len, pageSize - Archive2.CHECKSUM_SIZE - inPage);
        raf.seek(pos);
        int r = raf.read(buf, off, n);
        if (r > 0) pos += r;
        return r;
    }

    @Override
    public void close() throws IOException {
        raf.close();
    }
}
