package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A pointer chunk of a node container written with its size and read back, its tag through NodeFileHandler's codec. */
class PointerNodeTest {

    @Test
    void pointerWrittenToAFileIsReadBack(@TempDir Path home) throws Exception {
        Gui.workspace(home);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // writeWithSize puts the chunk's size in front of the chunk.
        new PointerNode(NodeType2.LOCATOR, 42).writeWithSize(new DataOutputStream(bytes));
        Path file = home.resolve("pointer.bin");
        Files.write(file, bytes.toByteArray());

        PointerNode read = new PointerNode();
        try (BufferedInput in = new BufferedInput(Files.newInputStream(file))) {
            // The size is read off first, so save starts at the chunk's body.
            int size = in.readInt();
            read.save(in);
            // The range read covers exactly the size written.
            assertEquals(size, read.getRange().getEnd() - read.getRange().getStart());
        }
        assertEquals(NodeType2.LOCATOR, read.getType());
        assertEquals(42, read.getValue());
    }
}
