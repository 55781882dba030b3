package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The records of a document's references and the tree of them. */
class RecordGroupTest {

    @Test
    void takesItsOwnRecordsBack() {
        RecordGroup group = new Document3(new Workspace()).getReferenceModel();
        group.setRecords(List.of(new ExportRecord("pump", "", "", null), new ExportRecord("valve", "", "", null)));
        group.setRecords(group.getRecords());
        assertEquals(2, group.toTree().getChildren().size());
    }
}
