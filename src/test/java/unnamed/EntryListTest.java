package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A point record's layout: entries kept once each, written and read back. */
class EntryListTest {

    @AfterEach
    void closeWindows() throws Exception {
        Gui.closeAll();
    }

    @Test
    void writesAndReadsBackTheLayout(@TempDir Path home) throws IOException {
        Gui.workspace(home);
        // A list of version -1 is the kind that can be written. A versioned one cannot, as the
        // second test shows.
        EntryList layout = new EntryList(-1, null);
        assertTrue(layout.add(new ValueCodec(AttributeId.COORDS, 12, ValueType.XYZ_FLOAT_MOTOR, PageRange.FULL, "")));
        // Kind 2 over versions 1 to 3.
        assertTrue(layout.add(new ValueCodec((byte) 2, 4, ValueType.GENERIC, new PageRange(1, 3), "", null)));
        // the same kind over overlapping versions is refused
        assertFalse(layout.add(new ValueCodec((byte) 5, 1, ValueType.UNSIGNED, new PageRange(3, 9), "", null)));

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int written = layout.write(new DataOutputStream(bytes));
        // write returns the number of bytes it wrote, checked against the stream.
        assertEquals(bytes.size(), written);
        EntryList back = new EntryList(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        assertEquals(layout.getEntries(), back.getEntries());
        // Of the two entries read back, exactly one counts as a flag.
        assertEquals(1, back.countFlags());
    }

    @Test
    void aVersionedListTakesOneEntryOfAKindAndFlagsOfDistinctKeys() {
        EntryList version2 = new EntryList(2);
        assertTrue(version2.add(new ValueCodec(AttributeId.COORDS, 12, ValueType.XYZ_MM_SIGNED, PageRange.FULL, "")));
        // A version-2 list takes one entry per kind, so a second COORDS is refused whatever its
        // value type.
        assertFalse(version2.add(new ValueCodec(AttributeId.COORDS, 12, ValueType.XYZ_FLOAT_MOTOR, PageRange.FULL, "")));
        // NORMAL over versions 3 to 4 is refused by a version-2 list.
        assertFalse(version2.add(new ValueCodec(AttributeId.NORMAL, 4, ValueType.GENERIC, new PageRange(3, 4), "")));
        assertTrue(version2.add(new ValueCodec((byte) 1, 1, ValueType.UNSIGNED, PageRange.FULL, "", null)));
        // Flag key 1 again is refused, whatever its size.
        assertFalse(version2.add(new ValueCodec((byte) 1, 2, ValueType.UNSIGNED, PageRange.FULL, "", null)));
        assertTrue(version2.add(new ValueCodec((byte) 2, 2, ValueType.UNSIGNED, PageRange.FULL, "", null)));
        // The total sums the sizes of the kept entries: 12 + 1 + 2 = 15.
        assertEquals(12 + 1 + 2, version2.getTotal());
        // a versioned list is a view, not written
        assertThrows(IOException.class, () -> version2.write(new DataOutputStream(new ByteArrayOutputStream())));
    }
}
