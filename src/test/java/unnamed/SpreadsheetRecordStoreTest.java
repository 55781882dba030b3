package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The archive records of the records database, on the PostgreSQL server of this machine (.ci/run starts it). */
class SpreadsheetRecordStoreTest {

    /**
     * JUnit builds a new test instance for each test, so every test gets its own manager.
     */
    private final DbConnectionManager manager = new DbConnectionManager(new Options(), "records", "records");

    @BeforeEach
    void open() {
        // The connection and the schema must both check out before the rows are cleared, so that
        // each test starts from an empty store and its counts hold.
        assertTrue(manager.open(true));
        assertTrue(SpreadsheetRecordStore.verifySchema(manager, "records"));
        SpreadsheetRecordStore.clearData(manager, "records");
    }

    @AfterEach
    void close() {
        manager.resetStatements(null);
    }

    private static Archive archive(String name, String description) {
        Archive archive = new Archive((OwnerInfo) null);
        archive.setName(name, false);
        archive.setDescription(description, false);
        return archive;
    }

    @Test
    void storesListsAndReadsBackArchives() {
        Archive site = archive("Site", "the whole site");
        Archive hall = archive("Hall", "ground floor");
        site.addChild(hall, false);
        assertTrue(SpreadsheetRecordStore.checkExists(manager, "records", site));
        assertTrue(SpreadsheetRecordStore.checkExists(manager, "records", hall));
        hall.setDescription("ground floor, east", false);
        assertTrue(SpreadsheetRecordStore.checkExists(manager, "records", hall)); // its row again, not a second one

        // Records come back in the order they were stored: site before hall.
        List<Config> records = SpreadsheetRecordStore.loadRecords(manager, "records", 0);
        assertEquals(2, records.size());
        Archive first = (Archive) records.get(0).get("archive");
        Archive second = (Archive) records.get(1).get("archive");
        assertEquals(List.of(site.getId(), hall.getId()), List.of(first.getId(), second.getId()));
        assertEquals("Site", first.getName());
        assertEquals("ground floor, east", second.getDescription());
        assertEquals(hall.getIdentifier(), second.getIdentifier());
        assertEquals(site.getCreated(), first.getCreated());
        // An archive without a parent reads back with parent 0; a child's parent is its parent's
        // id as an int.
        assertEquals(0, records.get(0).get("parent"));
        assertEquals((int) site.getId(), records.get(1).get("parent"));
    }

    @Test
    void setsColumnsOfStoredArchives() {
        Archive hall = archive("Hall", "ground floor");
        Archive yard = archive("Yard", "");
        assertTrue(SpreadsheetRecordStore.checkExists(manager, "records", hall));
        assertTrue(SpreadsheetRecordStore.checkExists(manager, "records", yard));
        // One call sets the same columns on both archives: LEVEL, ISDEFAULT and COMMENTS read back
        // as level, isActive and note.
        assertTrue(SpreadsheetRecordStore.saveRecords(manager, "records", List.of(hall, yard),
                new Config().set("LEVEL", 2).set("ISDEFAULT", false).set("COMMENTS", "to survey")));

        List<Config> records = SpreadsheetRecordStore.loadRecords(manager, "records", 0);
        for (Config record : records) {
            Archive archive = (Archive) record.get("archive");
            assertEquals(2, archive.getLevel());
            assertFalse(archive.isActive());
            assertEquals("to survey", archive.getNote());
        }
        // This is checked after the loop, because an empty list would pass the loop.
        assertEquals(2, records.size());
    }

    @Test
    void opensTheAddressTheProjectGives() {
        Options project = new Options();
        // The project's "records" property replaces the local address. The test expects nothing to
        // answer on port 1, so open fails and no connection is kept.
        project.setProperty("records", "//localhost:1/records");
        DbConnectionManager elsewhere = new DbConnectionManager(project, "records", "records");
        assertFalse(elsewhere.open(true));
        assertEquals(null, elsewhere.getConnection("records"));
    }
}
