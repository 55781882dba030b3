package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Path;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An E57 point cloud file opened for reading: its header (versions, lengths, where the XML section
 * is, the page size) and, when asked, its XML section. The file is cut into pages whose last four
 * bytes are a checksum; {@link #getStream} reads the data without them (logical bytes).
 */
public class Archive2 {

    /** Row a table is read from by default (the first). */
    public static final int defaultMode = 0;
    /** Size of the checksum at the end of each page. */
    public static final int CHECKSUM_SIZE = 4;
    /** Page size of the files of the standard. */
    public static final int STANDARD_PAGE_SIZE = 1024;

    /** Record a scan's points are read from by default (the first). */
    public static final int defaultFlags = 0;

    private static final int[] FLAGS = new int[0];
    private static final int HEADER_SIZE = 48;

    /** The file's header. */
    public final Header header;
    /** How the binary sections of the file are read. */
    public final BinarySource source = new BinarySource(ByteOrder.LITTLE_ENDIAN);
    final File file;
    @Nullable
    private final Document document;

    private Archive2(File file, Header header, @Nullable Document document) {
        this.file = file;
        this.header = header;
        this.document = document;
    }

    /**
     * Opens the file: reads its header, and its XML section when asked.
     *
     * @return the opened file, or null when it cannot be read
     */
    @Nullable
    public static Archive2 open(@NonNull File file, boolean readXml) {
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            byte[] bytes = new byte[HEADER_SIZE];
            raf.readFully(bytes);
            Header header = new Header(ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN));
            Document document = null;
            if (readXml) {
                // The XML is read as logical bytes, so page checksums inside it don't reach the
                // parser.
                byte[] xml = readLogical(raf, header.xmlOffset, (int) header.xmlLength, header.blockSize);
                DocumentBuilderFactory factory = XmlUtil.newSecureFactory();
                // Needed for lookup: getElementsByTagNameNS finds no elements in a DOM built
                // without namespace awareness.
                factory.setNamespaceAware(true);
                document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
            }
            return new Archive2(file, header, document);
        } catch (Exception e) {
            Log.logger.error(Log.stackTrace(e));
            return null;
        }
    }

    @Nullable
    public static Archive2 of(@NonNull Path path, boolean readXml) {
        return open(path.toFile(), readXml);
    }

    /** Reads length logical bytes starting at a physical offset, skipping the page checksums. */
    static byte[] readLogical(RandomAccessFile raf, long physicalOffset, int length, int pageSize)
            throws IOException {
        byte[] out = new byte[length];
        int done = 0;
        long pos = physicalOffset;
        int payload = pageSize - CHECKSUM_SIZE;
        while (done < length) {
            // Page position of the next byte. Bytes at 1020..1023 of a 1024-byte page are its
            // checksum, so the read jumps to the next page's start.
            int inPage = (int) (pos % pageSize);
            if (inPage >= payload) {
                pos += pageSize - inPage;
                continue;
            }
            // A read never crosses into a checksum. With page 1024, pos 1000 and 90 bytes left, 20
            // bytes are read here and the other 70 from the next page.
            int n = Math.min(payload - inPage, length - done);
            raf.seek(pos);
            raf.readFully(out, done, n);
            done += n;
            pos += n;
        }
        return out;
    }

    public File getFile() {
        return file;
    }

    /** The XML section, or null when it was not read. */
    @Nullable
    public Document getDocument() {
        return document;
    }

    /**
     * The record of the XML section that has the key as its guid (a scan or a picture record),
     * or null when there is none or the section was not read.
     */
    @Nullable
    public Settings3 lookup(@Nullable String key) {
        if (document == null || key == null) return null;
        NodeList guids = document.getElementsByTagNameNS("*", "guid");
        for (int i = 0; i < guids.getLength(); i++) {
            Node guid = guids.item(i);
            // The guid text is compared trimmed, and its parent element is the record. The first
            // match in document order wins.
            if (key.equals(guid.getTextContent().trim()) && guid.getParentNode() instanceof Element e) return new Settings3(e);
        }
        return null;
    }

    /** A stream of the file's logical bytes (the page checksums left out), from the start. */
    public InputStream getStream() throws IOException {
        return new BlockFileReader(file, header.blockSize);
    }

    /** The flags of the reader; never null. */
    public static int[] getFlags() {
        return FLAGS;
    }

    /**
     * A number given as text in the XML section; 0 (and a warning naming what) when it is not one.
     *
     * @param integer read it as a whole number
     */
    public static Number parseNumber(@Nullable String value, String what, boolean integer) {
        try {
            // Null or blank text gives 0 without a warning; only unparseable text warns.
            if (value == null || value.isBlank()) return 0;
            return integer ? (Number) Long.parseLong(value.trim()) : (Number) Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            Log.logger.warn(what);
            return 0;
        }
    }

    /** A number given as text in the XML section, as a float; 0 (and a warning naming what) when it is not one. */
    public static float parseFloat(@Nullable String value, String what, boolean integer) {
        return parseNumber(value, what, integer).floatValue();
    }

    /** A number given as text in the XML section, as a double; 0 (and a warning naming what) when it is not one. */
    public static double parseDouble(@Nullable String value, String what, boolean integer) {
        return parseNumber(value, what, integer).doubleValue();
    }

    /** The rotation of a pose's unit quaternion (w, x, y, z). */
    public static geometry.Matrix3 toMatrix(double w, double x, double y, double z) {
        geometry.Matrix3 m = new geometry.Matrix3();
        // Quat4d takes x, y, z, w, with w last, unlike this method's parameters.
        m.set(new org.jogamp.vecmath.Quat4d(x, y, z, w));
        return m;
    }

    /**
     * An offset given as text in the XML section (a physical offset in the file); turned into the
     * logical offset (page checksums left out) when asked. -1 when it is not a number.
     */
    public static long parseOffset(@Nullable String value, String what, boolean logical) {
        long physical = parseNumber(value, what, true).longValue();
        // Only a negative number gives -1. Text that is not a number reaches here as 0, not -1.
        if (physical < 0) return -1;
        if (!logical) return physical;
        long payload = STANDARD_PAGE_SIZE - CHECKSUM_SIZE;
        // Example: physical 2050 lies 2 bytes into the third page, so the logical offset is 2*1020
        // + 2 = 2042. A physical 1022 falls in the first checksum and maps to 1020, the next
        // page's first logical byte.
        return (physical / STANDARD_PAGE_SIZE) * payload + Math.min(physical % STANDARD_PAGE_SIZE, payload);
    }

    /** Number of bits that hold every whole number from minimum to maximum. */
    public static int bitsForRange(long minimum, long maximum) {
        long span = maximum - minimum;
        // Example: 0..255 gives a span of 255, so 8 bits. Equal bounds give 0 bits.
        return span <= 0 ? 0 : 64 - Long.numberOfLeadingZeros(span);
    }

    /** How binary sections are read: the byte order their values are written in (E57 writes little-endian). */
    public static final class BinarySource {
        public final ByteOrder parser;

        BinarySource(ByteOrder parser) {
            this.parser = parser;
        }
    }

    /** The header of an E57 file (48 bytes, little-endian). */
    public static final class Header {
        public final int majorVersion;
        public final int minorVersion;
        public final long physicalLength;
        public final long xmlOffset;
        public final long xmlLength;
        /** Page size, checksum included. */
        public final int blockSize;

        Header(ByteBuffer b) {
            // The fields start at byte 8; the first 8 bytes are not read.
            b.position(8);
            majorVersion = b.getInt();
            minorVersion = b.getInt();
            physicalLength = b.getLong();
            xmlOffset = b.getLong();
            xmlLength = b.getLong();
            long page = b.getLong();
            // A page no bigger than the checksum, or beyond int range, falls back to 1024. This
            // keeps readLogical's payload per page positive, so its loop always moves forward.
            blockSize = page > CHECKSUM_SIZE && page <= Integer.MAX_VALUE ? (int) page : STANDARD_PAGE_SIZE;
        }
    }
}
