package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class PathRecordTest {

    private static ByteBuffer record(int flags, int blockSize, byte[] body) {
        // A 28-byte header of seven little-endian ints, with the body right after it.
        ByteBuffer b = ByteBuffer.allocate(28 + body.length).order(ByteOrder.LITTLE_ENDIAN);
        // The ints are the total length, the header size 0x1C, the flags, and the local block's
        // offset, which is 0x1C (right after the header) only when flag bit 0 is set. Then come a
        // zero, blockSize and another zero.
        b.putInt(28 + body.length).putInt(0x1C).putInt(flags).putInt((flags & 1) * 0x1C).putInt(0).putInt(blockSize).putInt(0).put(body);
        return b.flip();
    }

    /**
     * Integer parts become 4 little-endian bytes, and any other part becomes NUL-terminated ASCII.
     * All parts together must fit in 256 bytes.
     */
    private static byte[] cat(Object... parts) {
        ByteBuffer b = ByteBuffer.allocate(256).order(ByteOrder.LITTLE_ENDIAN);
        for (Object p : parts) {
            if (p instanceof Integer i) b.putInt(i);
            else b.put((p + "\0").getBytes(StandardCharsets.US_ASCII));
        }
        // The array is trimmed to the bytes actually written. For the local case below that is 4
        // ints plus "\0", "/data/scan.e57\0" and "\0": 16 + 1 + 15 + 1 = 33 bytes.
        return java.util.Arrays.copyOf(b.array(), b.position());
    }

    /** A shortcut's location resolves to its local path, or to the network share joined with the suffix. */
    @Test
    void resolvesLocalAndNetworkTargets() {
        // volume block: size 17, fixed drive, serial, label at 16 (empty), then the local path and an empty suffix
        ByteBuffer local = record(1, 0, cat(17, 3, 0x1234, 16, "", "/data/scan.e57", ""));
        assertEquals(Path.of("/data/scan.e57"), new PathRecord(null, local).resolvePath());
        // network block: length, flags 0, name offset 20, no device, LANMAN provider, then the share name
        ByteBuffer network = record(2, 31, cat(31, 0, 20, 0, 0x20000, "/srv/share", "scans/a.e57"));
        assertEquals(Path.of("/srv/share/scans/a.e57"), new PathRecord(null, network).resolvePath());
    }

    /** A record that announces a block its flags deny is refused. */
    @Test
    void refusesInconsistentFlags() {
        // Flags 0 deny every block, yet blockSize 8 announces one.
        assertThrows(IllegalStateException.class, () -> new PathRecord(null, record(0, 8, new byte[0])));
    }
}
