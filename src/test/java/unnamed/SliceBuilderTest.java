package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import geometry.Point33;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Pipe detection from a seed point: the fit, its section summary, and the slice files it writes.
 */
class SliceBuilderTest {

    static final double R = 0.1;

    /** A scan of a pipe of radius R along x from (0, 0, 1) to (1.5, 0, 1): a point every 5 mm and 5 degrees. */
    static FileModel pipeScan(Path dir) throws IOException {
        StringBuilder text = new StringBuilder();
        // 301 rings 5 mm apart span 1.5 m, and 72 points at 5 degrees close each ring.
        for (int i = 0; i <= 300; i++) {
            for (int k = 0; k < 72; k++) {
                double a = Math.toRadians(5 * k);
                text.append(i * 0.005).append(' ').append(R * Math.cos(a)).append(' ').append(1 + R * Math.sin(a)).append('\n');
            }
        }
        Path file = dir.resolve("pipe.xyz");
        Files.writeString(file, text);
        FileModel scan = new FileModel(null, file);
        scan.load();
        return scan;
    }

    /** Runs a detection report for a seed on top of the scan's pipe and answers the progress reports it made. */
    static List<PhaseTask> report(Context2 run, FileModel scan, PlacementRequest request) {
        // The default seed lies on top of the pipe, halfway along its length.
        return report(run, scan, request, new Point33(0.75, 0.0, 1.0 + R));
    }

    /** As above, for the seed given. */
    static List<PhaseTask> report(Context2 run, FileModel scan, PlacementRequest request, Point33 seed) {
        run.items = List.of(scan);
        run.origin = seed;
        run.model = request;
        List<PhaseTask> reports = new CopyOnWriteArrayList<>();
        Consumer<ProgressEvent> listener = e -> reports.add(e.getTask());
        // The listener is removed in finally so a failed run does not leave it on the shared
        // TaskManager.
        TaskManager.addListener(listener);
        try {
            SliceBuilder.generateReport(run, 1, new HashMap<>());
        } finally {
            TaskManager.removeListener(listener);
        }
        return reports;
    }

    @Test
    void reportFindsThePipeThroughTheSeed(@TempDir Path dir) throws IOException {
        Context2 run = new Context2();
        run.outputPath = Files.createDirectories(dir.resolve("out"));
        // A file made before the run shows the run adds to the output folder instead of clearing
        // it.
        Files.writeString(run.outputPath.resolve("notes.txt"), "kept");
        List<PhaseTask> reports = report(run, pipeScan(dir), new PlacementRequest());

        // The last progress report carries the outcome and the fitted pipe.
        PhaseTask last = reports.get(reports.size() - 1);
        assertEquals(Outcome.DONE_SUCCESS, last.getStatus());
        DoubleReading pipe = assertInstanceOf(DoubleReading.class, last.getResult());
        assertEquals(2 * R, pipe.getWidth(false), 0.01);
        // The ratio reported is the diameter, 2 × 0.1 = 0.2.
        assertEquals(2 * R, last.getRatio(), 0.01);
        // The axis may point either way along x.
        assertTrue(Math.abs(pipe.getAxis(false).x) > 0.99, pipe.getAxis(false).toString());
        assertEquals(0.0, pipe.getCenter(false).y, 0.01);
        assertEquals(1.0, pipe.getCenter(false).z, 0.01);
        // its summary: the circle fitted to the scan's section round the axis
        AbstractModel section = pipe.summarize(List.of(pipeScan(dir)), null, false, 0);
        // Coefficients 0 and 1 give the centre's offset from the axis, and coefficient 2 gives the
        // radius.
        assertEquals(R, section.getCoefficients()[2], 0.005);
        assertEquals(0.0, Math.hypot(section.getCoefficients()[0], section.getCoefficients()[1]), 0.005);
        // its intermediates: each slice's circle (depth, centre, radius, residual) in the best frame's folder,
        // beside what the output folder held
        assertEquals("kept", Files.readString(run.outputPath.resolve("notes.txt")));
        try (Stream<Path> files = Files.walk(run.outputPath.resolve("frames"))) {
            List<String> circles = Files.readAllLines(files.filter(p -> p.endsWith("output0.txt")).findFirst().orElseThrow());
            assertTrue(circles.size() > 3);
            for (String circle : circles) {
                // The fourth column of each line is the slice's radius.
                assertEquals(R, Double.parseDouble(circle.split(" ")[3]), 0.005);
            }
        }
    }

    @Test
    void runsThatFindNoPipeReportFailure(@TempDir Path dir) throws IOException {
        FileModel scan = pipeScan(dir);
        // a cancelled run stops before it searches
        Context2 cancelled = new Context2();
        // Aborted before the report starts, the run makes exactly one report, and it fails.
        cancelled.abort();
        PlacementRequest request = new PlacementRequest();
        request.returnReport = true;
        List<PhaseTask> reports = report(cancelled, scan, request);
        assertEquals(1, reports.size());
        assertEquals(Outcome.DONE_FAIL, reports.get(0).getStatus());

        // a seed away from the pipe: nothing fits round it
        Context2 away = new Context2();
        // A seed 1 m aside and 1 m above the axis has no pipe to fit, so the run fails with no
        // result.
        reports = report(away, scan, new PlacementRequest(), new Point33(0.75, 1.0, 2.0));
        PhaseTask last = reports.get(reports.size() - 1);
        assertEquals(Outcome.DONE_FAIL, last.getStatus());
        assertEquals(null, last.getResult());
    }
}
