package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Path;
import java.util.Iterator;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Legacy octree pages: 20-byte records written and read back. */
class LegacyOctreeFormatTest {

    @AfterEach
    void closeWindows() throws Exception {
        // Windows the workspace opens are closed after each test so they cannot be found by the
        // next one.
        Gui.closeAll();
    }

    @Test
    void writesAndReadsBackItsRecords(@TempDir Path home) throws Exception {
        Gui.workspace(home);
        LegacyOctreeFormat format = new LegacyOctreeFormat();
        ColorSample a = new ColorSample(1.2345, -20.5, 300.001);
        ColorSample b = new ColorSample(-0.0004, 0.75, 2);
        b.intensity = 0.5f;
        b.key = 7;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        format.writeNode(out, a);
        format.writeNode(out, b);
        // Each writeNode call writes exactly one record, so two samples give 2 × RECORD_SIZE
        // bytes.
        assertEquals(2 * LegacyOctreeFormat.RECORD_SIZE, bytes.size());

        OctreeNode node = new OctreeNode();
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        // Each readNode call answers true for a record read and adds its sample to the node, so
        // sample 1 is b.
        assertTrue(format.readNode(in, node));
        assertTrue(format.readNode(in, node));
        ColorSample back = node.getSamples().get(1);
        // positions kept in millimetres
        assertEquals(-0.0f, back.getX(), 1e-6);
        assertEquals(0.75f, back.getY(), 1e-6);
        // The tolerance allows one 1/255 step of intensity.
        assertEquals(0.5f, back.getIntensity(), 1 / 255f);
        assertEquals(7, back.getKey());
        assertEquals(300.001f, node.getSamples().get(0).getZ(), 1e-3);

        // The same bytes read through a buffer yield both records in order, and then no more.
        Iterator<ColorSample> it = format.iterate(1, ByteBuffer.wrap(bytes.toByteArray()));
        // 1.2345 comes back rounded to the thousandth.
        assertEquals(1.235f, it.next().getX(), 1e-6);
        assertEquals(2f, it.next().getZ(), 1e-6);
        assertFalse(it.hasNext());
    }
}
