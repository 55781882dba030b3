package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import geometry.Matrix2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A pack entry: magic number and element values written with BinaryElement, checked and read back; FileSlice's range is checked. */
class BinaryElementTest {

    /** An element whose value is one integer of its size. */
    static class IntElement extends BinaryElement {
        long value;

        IntElement(int size, long value) {
            this.size = size;
            this.value = value;
        }

        @Override
        public int write(DataOutputStream dos) throws IOException {
            return writeValue(dos, value);
        }

        @Override
        protected void read(DataInputStream dis) throws IOException {
            value = readValue(dis);
        }
    }

    @Test
    void entryWrittenIsCheckedAndReadBack(@TempDir Path dir) throws IOException {
        Path entry = dir.resolve("entry");
        Matrix2 matrix = new Matrix2();
        matrix.setIdentity();
        matrix.setElement(0, 3, 2.5);
        int written;
        try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(entry))) {
            out.writeInt(7);
            written = new IntElement(2, -3).write(out)
                    + BinaryElement.writeInteger(out, 1L << 40, 8)
                    + BinaryElement.writeFloatingPoint(out, 0.5, 4)
                    + BinaryElement.writeString(out, "name", true)
                    + BinaryElement.writeMatrix(out, matrix);
        }
        assertEquals(4 + written, Files.size(entry));

        try (BufferedInput in = new BufferedInput(Files.newInputStream(entry))) {
            HeaderCheckedFile checked = new HeaderCheckedFile(7, in, entry);
            IntElement element = new IntElement(2, 0);
            element.read(checked.stream());
            assertEquals(-3, element.value);
            assertEquals(1L << 40, BinaryElement.readInteger(in, 8));
            assertEquals(0.5, BinaryElement.readFloatingPoint(in, 4));
            in.readInt();
            assertEquals("name", BinaryElement.readUTF(in));
            assertEquals(matrix, BinaryElement.readMatrix(in));
        }
    }

    @Test
    void wrongMagicSizeAndRangeAreRefused(@TempDir Path dir) throws IOException {
        Path entry = dir.resolve("entry");
        Files.write(entry, new byte[] {0, 0, 0, 8});
        try (BufferedInput in = new BufferedInput(Files.newInputStream(entry))) {
            assertThrows(IllegalArgumentException.class, () -> new HeaderCheckedFile(7, in, entry));
        }
        try (BufferedInput in = new BufferedInput(Files.newInputStream(entry))) {
            new HeaderCheckedFile(8, in, entry); // the right number is taken
            assertThrows(IllegalArgumentException.class, () -> new HeaderCheckedFile(8, in, entry));
        }
        assertThrows(IOException.class, () -> BinaryElement.writeInteger(new DataOutputStream(Files.newOutputStream(entry)), 1, 3));
        assertThrows(IllegalArgumentException.class, () -> new FileSlice(entry, 2, 4));
        assertThrows(IllegalArgumentException.class, () -> new FileSlice(entry, 2, 0));
    }
}
