package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import geometry.Matrix2;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A pose rewritten in a record file's XML section: the section written anew in checksummed pages, the header after it. */
class PoseXmlWriterTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    private static Path scan(Path home) throws Exception {
        // A one-point record file with a 16-byte zero field.
        return E57Files.write(home.resolve("scan.e57"), new double[] {0.5}, new float[] {1f}, new int[] {2}, new byte[16]);
    }

    @Test
    void refusesAFileWhoseSectionHoldsNoPoseItNamesAndLeavesItAsItWas(@TempDir Path home) throws Exception {
        Gui.workspace(home);
        Path file = scan(home);
        byte[] before = Files.readAllBytes(file);
        Matrix2 pose = new Matrix2();
        pose.setIdentity();

        // the element names of the pose are blank in the first commit: no pose is found, nothing is written
        assertFalse(new PoseXmlWriter(file).updatePose(pose));
        // A refused update leaves the file byte for byte as it was.
        assertArrayEquals(before, Files.readAllBytes(file));
    }

    @Test
    void writesTheSectionAnewInCheckedPagesAndTheHeaderAfterIt(@TempDir Path home) throws Exception {
        Path path = scan(home);
        File file = path.toFile();
        FileHeader header = RecordFileIo.readHeader(file);
        String xml = new String(RecordFileIo.readSection(file, header), StandardCharsets.UTF_8)
                .replace("<name type=\"String\">scan</name>", "<name type=\"String\">" + "moved".repeat(300) + "</name>");
        byte[] bytes = xml.getBytes(StandardCharsets.UTF_8);

        // The section is rewritten from dataOffset in pages of blockSize bytes.
        try (OutputStream out = new BackupOutputStream(file, header.blockSize, header.dataOffset)) {
            out.write(bytes);
        }
        // The header records the new length, and the index offset points at the new end of file.
        // The header is written after the section, as the last step.
        header.dataLength = bytes.length;
        header.indexOffset = file.length();
        RecordFileIo.writeWithChecksum(file, header);

        // The file stays a whole number of 1024-byte pages.
        assertEquals(0, file.length() % 1024);
        Archive2 read = Archive2.open(file, true);
        assertEquals("moved".repeat(300), read.getDocument().getElementsByTagNameNS("*", "name").item(0).getTextContent());
        assertEquals(file.length(), RecordFileIo.readHeader(file).indexOffset);
        // every page ends with the CRC-32C of its content
        byte[] all = Files.readAllBytes(path);
        for (int p = 0; p < all.length / 1024; p++) {
            java.util.zip.CRC32C crc = new java.util.zip.CRC32C();
            // Each page holds 1020 content bytes followed by a 4-byte CRC, read big-endian because
            // ByteBuffer.wrap defaults to that order.
            crc.update(all, p * 1024, 1020);
            assertEquals((int) crc.getValue(), java.nio.ByteBuffer.wrap(all, p * 1024 + 1020, 4).getInt());
        }
    }
}
