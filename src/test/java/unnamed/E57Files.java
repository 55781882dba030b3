package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.CRC32C;

/**
 * Writes small E57 files for the tests: one scan whose points have a bit-packed ScaledInteger x, a
 * single-precision Float y and a bit-packed Integer z, its pose, and one spherical JPEG image. Pages
 * of 1024 bytes, each ending in its CRC-32C.
 */
final class E57Files {
    static final int PAGE = 1024;
    /**
     * The last 4 bytes of each page hold its CRC, leaving 1020 bytes of payload.
     */
    static final int PAYLOAD = PAGE - 4;

    private E57Files() {
    }

    /** x in [-1, 1] by 0.001, y any float, z whole numbers 0..5; pose: 90 degrees about z, then (10, 20, 30). */
    static Path write(Path file, double[] x, float[] y, int[] z, byte[] jpeg) throws IOException {
        ByteArrayOutputStream logical = new ByteArrayOutputStream();
        // The header's counts and offsets are known only at the end, so 48 zero bytes keep its
        // place.
        logical.write(new byte[48]); // the header, filled in at the end

        long pointsSection = logical.size();
        ByteArrayOutputStream packet = new ByteArrayOutputStream();
        ByteBuffer ys = le(y.length * 4);
        for (float v : y) ys.putFloat(v);
        // x becomes a whole number 0..2000 (-0.5 gives 500) in 11 bits, since 2000 < 2048. z uses
        // 3 bits for 0..5.
        byte[][] buffers = {
            pack(java.util.Arrays.stream(x).mapToLong(v -> Math.round(v * 1000) + 1000).toArray(), 11, 2),
            ys.array(),
            pack(java.util.Arrays.stream(z).asLongStream().toArray(), 3, 1) };
        ByteBuffer head = le(6 + 2 * buffers.length);
        // A 6-byte packet head, a 2-byte length per buffer, then the buffers. The total is padded
        // to a multiple of 4, so 37 becomes 40.
        int length = 6 + 2 * buffers.length;
        for (byte[] b : buffers) length += b.length;
        int padded = (length + 3) / 4 * 4;
        // Packet type 1, the padded length minus one, then the buffer count.
        head.put((byte) 1).put((byte) 0).putShort((short) (padded - 1)).putShort((short) buffers.length);
        for (byte[] b : buffers) head.putShort((short) b.length);
        packet.write(head.array());
        for (byte[] b : buffers) packet.write(b);
        packet.write(new byte[padded - length]);
        // The data starts right after the 32-byte section header. Offsets written to the file are
        // physical, so they count the CRC bytes.
        long data = pointsSection + 32;
        // Section id 1 and seven zero bytes, then the section length, the data's physical start
        // and a zero index offset.
        ByteBuffer section = le(32).put((byte) 1).put(new byte[7]).putLong(32 + packet.size())
                .putLong(physical(data)).putLong(0);
        logical.write(section.array());
        logical.write(packet.toByteArray());

        long blob = logical.size();
        // Blob section: id 0 and its length including the 16-byte head.
        logical.write(le(16).put((byte) 0).put(new byte[7]).putLong(16 + jpeg.length).array());
        logical.write(jpeg);

        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<e57Root type=\"Structure\" xmlns=\"http://www.astm.org/COMMIT/E57/2010-e57-v1.0\">"
            + "<data3D type=\"Vector\" allowHeterogeneousChildren=\"1\"><vectorChild type=\"Structure\">"
            + "<guid type=\"String\">scan-1</guid><name type=\"String\">scan</name>" + pose()
            + "<points type=\"CompressedVector\" fileOffset=\"" + physical(pointsSection) + "\" recordCount=\""
            + x.length + "\"><prototype type=\"Structure\">"
            + "<cartesianX type=\"ScaledInteger\" minimum=\"-1000\" maximum=\"1000\" scale=\"0.001\"/>"
            + "<cartesianY type=\"Float\" precision=\"single\"/>"
            + "<cartesianZ type=\"Integer\" minimum=\"0\" maximum=\"5\"/>"
            + "</prototype><codecs type=\"Vector\" allowHeterogeneousChildren=\"1\"/></points>"
            + "</vectorChild></data3D>"
            + "<images2D type=\"Vector\" allowHeterogeneousChildren=\"1\"><vectorChild type=\"Structure\">"
            + "<guid type=\"String\">image-1</guid><name type=\"String\">image</name>" + pose()
            + "<sphericalRepresentation type=\"Structure\"><jpegImage type=\"Blob\" fileOffset=\""
            + physical(blob) + "\" length=\"" + jpeg.length + "\"/>"
            + "<imageWidth type=\"Integer\">8</imageWidth><imageHeight type=\"Integer\">4</imageHeight>"
            + "<pixelWidth type=\"Float\">0.785</pixelWidth><pixelHeight type=\"Float\">0.785</pixelHeight>"
            + "</sphericalRepresentation></vectorChild></images2D></e57Root>";
        byte[] xmlBytes = xml.getBytes(StandardCharsets.UTF_8);
        // Logical offset of the XML, made physical when the header is written.
        long xmlAt = logical.size();
        logical.write(xmlBytes);

        byte[] bytes = logical.toByteArray();
        // Pages round up, so 1021 logical bytes take 2 pages.
        int pages = (bytes.length + PAYLOAD - 1) / PAYLOAD;
        // Written over the placeholder last: "ASTM-E57", 1 and 0, the file length in whole pages,
        // the XML's physical offset and length, and the page size.
        ByteBuffer header = le(48).put("ASTM-E57".getBytes(StandardCharsets.US_ASCII)).putInt(1).putInt(0)
                .putLong((long) pages * PAGE).putLong(physical(xmlAt)).putLong(xmlBytes.length).putLong(PAGE);
        System.arraycopy(header.array(), 0, bytes, 0, 48);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int p = 0; p < pages; p++) {
            byte[] page = new byte[PAYLOAD];
            // The last page is short. Its unused tail stays zero but still goes into the CRC.
            System.arraycopy(bytes, p * PAYLOAD, page, 0, Math.min(PAYLOAD, bytes.length - p * PAYLOAD));
            CRC32C crc = new CRC32C();
            crc.update(page);
            out.write(page);
            // ByteBuffer.allocate is big-endian, so the CRC is written big-endian, unlike the rest
            // of the file.
            out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
        }
        return Files.write(file, out.toByteArray());
    }

    private static String pose() {
        // sqrt(0.5) as both w and z is the quaternion of a 90-degree turn about z.
        double h = Math.sqrt(0.5);
        return "<pose type=\"Structure\"><rotation type=\"Structure\"><w type=\"Float\">" + h
            + "</w><x type=\"Float\">0</x><y type=\"Float\">0</y><z type=\"Float\">" + h + "</z></rotation>"
            + "<translation type=\"Structure\"><x type=\"Float\">10</x><y type=\"Float\">20</y>"
            + "<z type=\"Float\">30</z></translation></pose>";
    }

    static long physical(long logical) {
        // Skips each page's 4 CRC bytes: 1020 becomes 1024, and 2045 becomes 2053.
        return logical / PAYLOAD * PAGE + logical % PAYLOAD;
    }

    private static ByteBuffer le(int n) {
        return ByteBuffer.allocate(n).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** Values of bits bits each, from the lowest bit on, in little-endian words of wordBytes bytes. */
    private static byte[] pack(long[] values, int bits, int wordBytes) {
        BigInteger all = BigInteger.ZERO;
        for (int i = 0; i < values.length; i++) {
            // Value i takes bits i*bits upward. Each value must be non-negative and below 2^bits,
            // or it runs into its neighbour.
            all = all.or(BigInteger.valueOf(values[i]).shiftLeft(i * bits));
        }
        // Rounds up to whole words. 3 values of 11 bits are 33 bits, which take three 2-byte
        // words.
        int words = (values.length * bits + wordBytes * 8 - 1) / (wordBytes * 8);
        byte[] out = new byte[words * wordBytes];
        for (int i = 0; i < out.length; i++) {
            // byteValue keeps the low 8 bits, so byte i holds bits 8i to 8i+7, lowest byte first.
            out[i] = all.shiftRight(8 * i).byteValue();
        }
        return out;
    }
}
