package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.jogamp.vecmath.Point3d;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Indexing the chunks of a split cloud into the cells of an octree, by the scheduler's workers. */
class CrawlSchedulerTest {

    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    @AfterEach
    void close() throws Exception {
        executor.shutdownNow();
        Gui.closeAll();
    }

    private CrawlScheduler scheduler(Path home, PointSource2 tree) {
        CloudOptions options = CloudOptions.createDefault();
        options.path = home.resolve("index.log");
        options.pointFilter = sample -> sample.getIntensity() > 0.1;
        return new CrawlScheduler(executor, 2, new ArrayBlockingQueue<>(100), new ArrayList<>(), options, tree);
    }

    @Test
    void indexesTheKeptPointsOfTheChunksIntoTheCellsHoldingThem(@TempDir Path home) throws Exception {
        Gui.workspace(home);
        Path xyz = home.resolve("cloud.xyz");
        Files.write(xyz, List.of("1 1 1 0.5", "3 1 1 0.5", "1 3 3 0.5", "3 3 3 0.5", "3.5 3.5 3.5 1", "3 3 3 0", "9 9 9 1"));
        MessageSink sink = (MessageSink) Workspace.current().getActionHandler().showMessage(new Object[] {"", 0});
        assertTrue(SplitWriter.export(xyz, CloudType.XYZ, home.resolve("tiles"), home.resolve("split.xyz"), new Entity(),
                null, 100, sink));
        BuildContext<SplitWriter> split = new BuildContext<>(SplitWriter.class, home.resolve("tiles"));
        split.prepare();
        Deque<Job> jobs = new ArrayDeque<>();
        for (Path chunk : split.getChunks()) jobs.add(new Job(chunk, PointSource.defaultSource().getFormat()));
        CloudOptions options = CloudOptions.createDefault();
        PointSource2 tree = new PointSource2(new Entity(new Point3d(0, 0, 0), new Point3d(4, 4, 4)), 1,
                home.resolve("index"), options.resultSet);
        CrawlScheduler scheduler = scheduler(home, tree);

        assertTrue(scheduler.start2(jobs, 0, 500, 2).get(20, TimeUnit.SECONDS));
        tree.close();

        // the point of intensity 0 is filtered out, the one at 9 9 9 lies outside the tree
        assertEquals(6, scheduler.getIndexTotal() + 1);
        Map<Long, List<String>> cells = new HashMap<>();
        tree.traverse(SortMode.LEVEL_BY_LEVEL, node -> {
            List<String> points = new ArrayList<>();
            node.forEachElement(element -> points.add(element.toString()));
            points.sort(null); // the two workers fill a cell in either order
            if (!points.isEmpty()) cells.put(node.getId(), points);
            return true;
        });
        assertEquals(Map.of(8L, List.of("1.0 1.0 1.0"), 9L, List.of("3.0 1.0 1.0"), 14L, List.of("1.0 3.0 3.0"),
                15L, List.of("3.0 3.0 3.0", "3.5 3.5 3.5")), cells);
        assertTrue(Files.exists(home.resolve("index").resolve("15")));
    }

    @Test
    void failsWhenAChunkCannotBeRead(@TempDir Path home) throws Exception {
        Gui.workspace(home);
        CloudOptions options = CloudOptions.createDefault();
        PointSource2 tree = new PointSource2(new Entity(new Point3d(0, 0, 0), new Point3d(4, 4, 4)), 1,
                home.resolve("index"), options.resultSet);
        CrawlScheduler scheduler = scheduler(home, tree);
        Deque<Job> jobs = new ArrayDeque<>(List.of(new Job(home.resolve("missing"), options.resultSet)));

        assertFalse(scheduler.start2(jobs, 0, 500, 1).get(20, TimeUnit.SECONDS));
        assertTrue(scheduler.hasError());
    }
}
