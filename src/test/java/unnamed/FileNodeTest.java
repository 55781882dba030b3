package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A chunk of a binary container: read from its byte range of the container's file (its root's), written with its size, copied from a file. */
class FileNodeTest {

    /** The smallest chunk: its content is the bytes it is given. */
    static class Chunk extends FileNode {
        /**
         * The written content is these bytes, not the chunk's range of the container.
         */
        final byte[] content;

        Chunk(long start, long end, byte[] content) {
            super(start, end);
            this.content = content;
        }

        @Override
        public FileNode duplicate() {
            return new Chunk(getStart(), getEnd(), content);
        }

        @Override
        public NodeType2 getKind() {
            return NodeType2.UNDEFINED;
        }

        @Override
        public boolean writeContent(DataOutputStream output) throws IOException {
            output.write(content);
            return true;
        }
    }

    @Test
    void readsWritesAndCopiesItsRange(@TempDir Path dir) throws IOException {
        Path container = dir.resolve("container");
        Files.write(container, new byte[] {0, 1, 2, 3, 4, 5, 6, 7});
        // The chunk reads its bytes from the file of the root it hangs under.
        NodeHandle root = new NodeHandle(null, new RootNode(container.toFile(), null)); // the container's root chunk
        Chunk chunk = new Chunk(2, 5, new byte[] {9, 8});
        NodeHandle handle = new NodeHandle(root, chunk);
        try (InputStream in = chunk.openInputStream()) {
            // The range 2 to 5 excludes its end: 3 bytes, 2 3 4.
            assertArrayEquals(new byte[] {2, 3, 4}, in.readNBytes((int) chunk.getCount()));
        }

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(7);
        assertTrue(chunk.writeWithSize(out));
        // DataOutputStream writes the size big-endian in 4 bytes: 0 0 0 2, then the content 9 8.
        assertArrayEquals(new byte[] {7, 0, 0, 0, 2, 9, 8}, bytes.toByteArray());
        // The range moves to where the content landed. Past the leading byte and the size, 1 + 4 =
        // 5, and 5 + 2 = 7.
        assertEquals(5, chunk.getStart());
        assertEquals(7, chunk.getEnd());

        bytes.reset();
        // The first 4 bytes of the file are copied.
        assertTrue(chunk.copyFileInto(out, 4, container.toFile()));
        assertArrayEquals(new byte[] {0, 1, 2, 3}, bytes.toByteArray());
        // 20 bytes exceed the 8-byte file, and a missing file also fails; both answer false.
        assertFalse(chunk.copyFileInto(out, 20, container.toFile()));
        assertFalse(chunk.copyFileInto(out, 1, dir.resolve("missing").toFile()));

        // Detaching clears the handle's data.
        assertTrue(chunk.detach(handle));
        assertEquals(null, handle.getData());
    }
}
