package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The file table of E57 scans: rows named from the scan files and their records, status and progress shown. */
class FileTableTest {

    @TempDir
    Path home;

    /** An E57 file: its 48-byte header, then its XML section in the first page. */
    private File e57(String name, String xml) throws Exception {
        byte[] text = xml.getBytes(StandardCharsets.UTF_8);
        // This is the E57 header, little-endian: signature, major 1, minor 0, file length 1024,
        // XML offset 48, XML length, page size 1024. That is 8 + 4 + 4 + 8 × 4 = 48 bytes.
        ByteBuffer b = ByteBuffer.allocate(1024).order(ByteOrder.LITTLE_ENDIAN);
        b.put("ASTM-E57".getBytes(StandardCharsets.US_ASCII)).putInt(1).putInt(0)
                .putLong(1024).putLong(48).putLong(text.length).putLong(1024).put(text);
        return Files.write(home.resolve(name), b.array()).toFile();
    }

    @Test
    void namesScansAndShowsTheirProgress() throws Exception {
        Gui.workspace(home);
        File scan = e57("scan1.e57", "<e57Root><data3D><vectorChild><guid>g1</guid><name>North</name>"
                + "</vectorChild></data3D></e57Root>");
        JFrame frame = Gui.onEdt(() -> new JFrame());
        try {
            FileTable table = Gui.onEdt(FileTable::new);
            // Both items use one file. Only g1 matches the guid in the XML, so only item gets
            // settings.
            FileItem item = Gui.onEdt(() -> new FileItem(table, scan, "g1", "north", 0, true));
            FileItem other = Gui.onEdt(() -> new FileItem(table, scan, "g2", "south", 1, true));
            // The name is the file's base name with 3 padded to three digits.
            assertEquals("scan1_003", item.buildFileName(3, true, false, false, true, 0, ""));
            // The asset name comes from the XML's name element, not from the item's own "north".
            assertEquals("North", item.getSettings().getAssetName());
            // The asset path joins the element names from the root down to the vectorChild.
            assertEquals("e57Root_data3D_vectorChild", item.getSettings().getAssetPath());
            assertNull(other.getSettings());

            assertEquals(2, table.countMatching(List.of(SceneType.E57RGBBW)));
            // The lookup ignores case, so "SOUTH" finds row 1.
            assertEquals(1, table.indexOfValue("SOUTH", ColumnType.NAME.getIndex(), null));
            // With other passed as the third argument, no row is returned, though other's name
            // matches.
            assertNull(table.findRow("south", ColumnType.NAME.getIndex(), other));

            // Rendering needs the table in a shown frame. All of it runs on the event thread.
            Gui.onEdt(() -> {
                frame.add(new JScrollPane(table.getTable()));
                frame.pack();
                frame.setVisible(true);
                other.setProgress(40);
                // Row 1's status cell renders as a progress bar holding the set progress.
                var bar = table.getTable().prepareRenderer(table.getTable().getCellRenderer(1, ColumnType.STATUS.getIndex()), 1, ColumnType.STATUS.getIndex());
                assertEquals(40, assertInstanceOf(JProgressBar.class, bar).getValue());
                int type = ColumnType.FILETYPE.getIndex();
                var label = table.getTable().prepareRenderer(table.getTable().getCellRenderer(0, type), 0, type);
                assertEquals("E57", assertInstanceOf(JLabel.class, label).getText());
                // Removing row 0 moves other up to row 0.
                table.removeRow(0);
                assertEquals(other, table.getRow(0));
                table.clearRows();
                assertEquals(0, table.getRowCount2());
            });
        } finally {
            Gui.onEdt(frame::dispose);
        }
    }
}
