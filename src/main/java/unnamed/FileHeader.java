package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The header of a paged record file (E57: 48 bytes, little-endian, at the start of its first page):
 * its signature and version, its physical length, where its XML section starts (physical offset)
 * and how long it is (logical bytes), and the size of its pages (checksum included).
 */
public class FileHeader {

    /** Bytes of the header. */
    public static final int SIZE = 48;

    final byte[] signature = new byte[8];
    int majorVersion;
    int minorVersion;
    /** The physical length of the file. */
    long indexOffset;
    /** The physical offset of the XML section. */
    long dataOffset;
    /** The logical length of the XML section. */
    long dataLength;
    /** The size of a page, its checksum included. */
    int blockSize;

    FileHeader(ByteBuffer bytes) {
        ByteBuffer b = bytes.order(ByteOrder.LITTLE_ENDIAN);
        b.get(signature);
        majorVersion = b.getInt();
        minorVersion = b.getInt();
        indexOffset = b.getLong();
        dataOffset = b.getLong();
        dataLength = b.getLong();
        long page = b.getLong();
        blockSize = page > Archive2.CHECKSUM_SIZE && page <= Integer.MAX_VALUE ? (int) page : Archive2.STANDARD_PAGE_SIZE;
    }

    /** The header's 48 bytes. */
    byte[] toBytes() {
        ByteBuffer b = ByteBuffer.allocate(SIZE).order(ByteOrder.LITTLE_ENDIAN);
        b.put(signature).putInt(majorVersion).putInt(minorVersion).putLong(indexOffset).putLong(dataOffset)
                .putLong(dataLength).putLong(blockSize);
        return b.array();
    }
}
