package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.zip.CRC32C;

/**
 * Writes the back part of a paged record file anew: the logical bytes written go into the file's
 * pages from a physical offset on, each page ending with the CRC-32C of its content (big-endian).
 * Closing writes the last page and cuts the file after it.
 */
public class BackupOutputStream extends OutputStream {

    private final RandomAccessFile file;
    private final int pageSize;
    private final int payload;
    private final byte[] page;
    private long pageStart;
    private int filled;

    public BackupOutputStream(File file, int pageSize, long physicalOffset) throws IOException {
        this.file = new RandomAccessFile(file, "rw");
        this.pageSize = pageSize;
        this.payload = pageSize - Archive2.CHECKSUM_SIZE;
        this.page = new byte[payload];
        this.pageStart = physicalOffset / pageSize * pageSize;
        this.filled = (int) (physicalOffset % pageSize);
        if (filled > 0) {
            // keep what the page holds before the offset
            this.file.seek(pageStart);
            this.file.readFully(page, 0, Math.min(filled, payload));
        }
    }

    @Override
    public void write(int b) throws IOException {
        page[filled++] = (byte) b;
        if (filled == payload) flushPage(payload);
    }

    @Override
    public void write(byte[] bytes, int offset, int length) throws IOException {
        while (length > 0) {
            int n = Math.min(length, payload - filled);
            System.arraycopy(bytes, offset, page, filled, n);
            filled += n;
            offset += n;
            length -= n;
            if (filled == payload) flushPage(payload);
        }
    }

    private void flushPage(int length) throws IOException {
        java.util.Arrays.fill(page, length, payload, (byte) 0);
        CRC32C crc = new CRC32C();
        crc.update(page);
        file.seek(pageStart);
        file.write(page);
        file.write(ByteBuffer.allocate(Archive2.CHECKSUM_SIZE).putInt((int) crc.getValue()).array());
        pageStart += pageSize;
        filled = 0;
    }

    @Override
    public void close() throws IOException {
        try {
            if (filled > 0) flushPage(filled);
            file.setLength(pageStart);
        } finally {
            file.close();
        }
    }
}
