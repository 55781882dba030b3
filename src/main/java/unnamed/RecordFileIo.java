package unnamed;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.zip.CRC32C;

import org.w3c.dom.Document;

/** Reads and writes the parts of a paged record file (E57): its header and its XML section. */
public final class RecordFileIo {

    private RecordFileIo() {
    }

    public static FileHeader readHeader(File file) throws IOException {
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            // The header is the file's first FileHeader.SIZE bytes; a shorter file ends in
            // EOFException.
            byte[] bytes = new byte[FileHeader.SIZE];
            raf.readFully(bytes);
            return new FileHeader(ByteBuffer.wrap(bytes));
        }
    }

    /** The logical bytes of the XML section. */
    public static byte[] readSection(File file, FileHeader header) throws IOException {
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            return Archive2.readLogical(raf, header.dataOffset, (int) header.dataLength, header.blockSize);
        }
    }

    /** The XML document of the bytes, or null when they hold none. */
    public static Document parseXml(byte[] bytes) {
        try {
            return XmlUtil.newSecureFactory().newDocumentBuilder().parse(new ByteArrayInputStream(bytes));
        } catch (Exception e) {
            // A parse failure is logged and answered with null, never thrown.
            Log.logger.warn(String.valueOf(e));
            return null;
        }
    }

    /** Writes the header into the first page and that page's checksum anew. */
    public static void writeWithChecksum(File file, FileHeader header) throws IOException {
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            // A page's payload is its size less the checksum, which follows the payload.
            int payload = header.blockSize - Archive2.CHECKSUM_SIZE;
            byte[] page = new byte[payload];
            // The rest of the first page is read back so it is kept and included in the new
            // checksum.
            raf.readFully(page);
            System.arraycopy(header.toBytes(), 0, page, 0, FileHeader.SIZE);
            CRC32C crc = new CRC32C();
            crc.update(page);
            raf.seek(0);
            raf.write(page);
            // The low 32 bits of the CRC32C are written big-endian, right after the payload.
            raf.write(ByteBuffer.allocate(Archive2.CHECKSUM_SIZE).putInt((int) crc.getValue()).array());
        }
    }
}
