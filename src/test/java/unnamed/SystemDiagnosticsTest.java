package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.apache.logging.log4j.Level;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The start's diagnostics in the log, and its lines in the stats file. */
class SystemDiagnosticsTest {

    @Test
    void logsTheSystemAndTheOpenProject(@TempDir Path dir) throws Exception {
        // The log goes to a file in the temporary folder at INFO, so that the report can be read
        // back from it.
        Path log = Log.initLogging(dir, "diagnostics", Level.INFO);
        AppInstall project = AppInstall.open(dir.resolve("site"), false);
        project.setTitle("North wing");
        // The report is logged at INFO, the level the log file accepts.
        SystemDiagnostics.generateReport(new RecordStore("survey", "standard"), AppConfig.getInstance(), project, Level.INFO);
        String text = Files.readString(log);
        assertTrue(text.contains(System.getProperty("java.version")));
        assertTrue(text.contains("North wing"));
    }

    @Test
    void appendsTheStartAndTheCountersToTheStatsFile(@TempDir Path dir) throws Exception {
        AppConfig config = AppConfig.getInstance();
        // AppConfig is one instance shared by all tests, so its base folder is set back to null
        // afterwards.
        config.setBaseDir(dir.toString());
        try {
            config.loadFrom(new RecordStore("survey", "standard"));
            // The first write records only the start; the second adds four counters.
            assertTrue(StatsFileWriter.writeStats(config, "2.1", null));
            assertTrue(StatsFileWriter.writeStats(config, "2.1", new long[] { 1, 2, 3, 4 }));
            try (var files = Files.list(dir)) {
                List<Path> stats = files.filter(p -> p.getFileName().toString().endsWith("2.1")).toList();
                // Both writes go to the same file, whose name ends with the version.
                assertEquals(1, stats.size());
                String text = Files.readString(stats.get(0));
                // The line joins the application name, the licence level name and the version with
                // no separator between them.
                assertTrue(text.contains(config.getApplicationName() + LicenseLevel.UNDEFINED.getName() + "2.1"), text);
            }
        } finally {
            config.setBaseDir(null);
        }
    }
}
