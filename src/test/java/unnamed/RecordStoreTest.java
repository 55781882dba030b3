package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The record store of the projects: saved as XML in a folder and loaded back from it. */
class RecordStoreTest {

    @Test
    void savesItsProjectRecordsAsXmlAndLoadsThemBackSkippingBrokenFiles(@TempDir Path dir) throws Exception {
        AppInstall project = AppInstall.open(dir.resolve("site"), false);
        RecordStore store = new RecordStore("survey", "standard");
        ProjectInfo record = store.getOrCreateEntry(AppConfig.getInstance(), project);
        record.setNote("north wing");
        record.setActive(true);
        store.saveXml(project, true, record.getFullName(), dir);
        // An unclosed XML file in the same folder; loading must skip it, and only one record may
        // come back.
        Files.writeString(dir.resolve("broken"), "<projects><project>");

        // Starts with an empty key; the check at the end shows that loading takes the key from the
        // saved file.
        RecordStore loaded = new RecordStore("survey", "");
        loaded.loadDirectory(dir, false);
        List<ProjectInfo> records = loaded.sortedEntries();
        assertEquals(1, records.size());
        ProjectInfo back = records.get(0);
        assertEquals(dir.resolve("site"), back.getDirectory());
        assertEquals("north wing", back.getNote());
        assertTrue(back.isActive());
        // The date survives the XML round trip as far as its formatted form.
        assertEquals(record.getFormattedDate(), back.getFormattedDate());
        assertEquals("standard", loaded.getKey());
    }
}
