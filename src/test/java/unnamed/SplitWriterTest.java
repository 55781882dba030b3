package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Splitting a text cloud into its cache: a PTX scan placed by its matrix, its missing points left out. */
class SplitWriterTest {

    @AfterEach
    void closeWindows() throws Exception {
        Gui.closeAll();
    }

    @Test
    void placesAPtxScanByItsMatrixAndLeavesOutItsMissingPoints(@TempDir Path home) throws Exception {
        Gui.workspace(home);
        Path ptx = home.resolve("scan.ptx");
        Files.write(ptx, List.of("2", "2", "0 0 0", "1 0 0", "0 1 0", "0 0 1",
                "0 1 0 0", "-1 0 0 0", "0 0 1 0", "5 6 7 1",
                "1 0 0 0.5", "0 0 0 0", "0 2 0 1", "0 0 3 0.25"));
        MessageSink sink = (MessageSink) Workspace.current().getActionHandler().showMessage(new Object[] {"", 0});

        assertTrue(SplitWriter.export(ptx, CloudType.PTX, home.resolve("tiles"), home.resolve("cloud.xyz"), new Entity(),
                null, 100, sink));

        List<String> lines = Files.readAllLines(home.resolve("cloud.xyz"));
        assertEquals(3, lines.size());
        // rows of the matrix are the scan's axes, the last its position: (x, y, z) -> (5 - y, 6 + x, 7 + z)
        assertTrue(lines.contains("5.0 7.0 7.0 0.5019608"), lines::toString);
        assertTrue(lines.contains("3.0 6.0 7.0 1.0"), lines::toString);
        assertTrue(lines.contains("5.0 6.0 10.0 0.2509804"), lines::toString);
        assertFalse(SplitWriter.export(home.resolve("none.ptx"), CloudType.PTX, home.resolve("tiles2"), home.resolve("x"),
                new Entity(), null, 100, sink));
    }
}
