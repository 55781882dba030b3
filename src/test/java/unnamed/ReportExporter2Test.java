package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import geometry.Point33;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The text report of a project's items (ReportExporter2) and the value formatting it rests on. */
class ReportExporter2Test {

    @Test
    void aReportAndThePointFileOfItsTubesAreWritten(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home); // behind the licence check, as ApplicationLauncher
        AppConfig config = AppConfig.getInstance();

        Archive archive = Archive.open(null, home.resolve("site.myp"));
        IntReading open = new IntReading(null, null);
        open.setPoints(List.of(new Point33(0, 0, 0), new Point33(1, 0, 0), new Point33(1, 1, 0)), 0.05);
        IntReading closed = new IntReading(null, null);
        closed.setPoints(List.of(new Point33(0, 0, 0), new Point33(1, 0, 0), new Point33(1, 1, 0)), 0.05);
        // Closing adds the edge back to the start: 3 edges instead of the open tube's 2.
        closed.setClosed(true);
        archive.addEntry(open);
        archive.addEntry(closed);

        File report = home.resolve("report.txt").toFile();
        assertTrue(ReportExporter2.exportReport(report, archive, null, true));
        assertTrue(report.isFile());
        // seven header lines, then per tube a header and one row per edge: 2 for the open one, 3 for the closed one
        List<String> points = Files.readAllLines(home.resolve("report"));
        assertEquals(7 + 1 + 2 + 1 + 3, points.size());
    }

    @Test
    void eachKindOfEntryGetsItsSectionFiles(@TempDir Path home) throws Exception {
        IntReading tube = new IntReading(null, null);
        tube.setPoints(List.of(new Point33(0, 0, 0), new Point33(1, 0, 0)), 0.05);
        // Writes one file per group into the folder.
        assertTrue(ReportExporter2.exportGroups(home, ReportExporter2.groupByKey(List.of(tube))));
        StringBuilder written = new StringBuilder();
        try (var files = Files.list(home)) {
            // The exporter chooses the file names, so every file is read; the tube's lines must
            // appear in one of them.
            for (Path file : files.toList()) {
                written.append(Files.readString(file));
            }
        }
        for (String line : tube.toLines()) {
            assertTrue(written.toString().contains(line), written.toString());
        }
    }

    @Test
    void valuesAreFormattedInTheirPivotUnitAndLocale() {
        // Conversions are shown in their pivot unit: 1500 mm becomes 1.5 m, or "1,50" with 2
        // decimals; 2000 L becomes 2 m³, or "2,00000" with 5. French uses a comma.
        assertEquals("1,50", ReportExporter2.formatValue(new Conversion<>(LengthUnit.MILLIMETER, 1500), Locale.FRENCH, 2));
        assertEquals("2,00000", ReportExporter2.formatValue(new Conversion<>(VolumeUnit.LITRE, 2000), Locale.FRENCH, 5));
        // A plain 0.25 keeps its two digits and is not padded to 5; an integer gets no decimals;
        // null gives null.
        assertEquals("0,25", ReportExporter2.formatValue(0.25, Locale.FRENCH, 5));
        assertEquals("3", ReportExporter2.formatValue(3, Locale.FRENCH, 5));
        assertNull(ReportExporter2.formatValue(null, Locale.FRENCH, 5));
        IntReading tube = new IntReading(null, null);
        // Grouping is by type: the two IntReadings share a key and the Segment has its own, giving
        // 2 groups.
        Map<String, List<Entry>> groups = ReportExporter2.groupByKey(List.of(tube, new IntReading(null, null), new Segment()));
        assertEquals(2, groups.size());
        assertEquals(2, groups.get(tube.getType()).size());
    }
}
