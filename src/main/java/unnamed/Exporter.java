package unnamed;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/**
 * The second step of splitting a cloud: reads back the chunk files of the first step, sorts their
 * points into the cells of an octree over their bounds (one node a cell, added to the build's
 * target) and writes the cloud's file, cell after cell in the octree's (Morton) order, one point a
 * line: x y z intensity, as the program's point files are read ({@link FileModel}). Also exports a data
 * set as a table: one line for each of its pictures.
 */
public class Exporter {

    /** The depth of the cells the points are sorted into. */
    static final int DEPTH = 4;

    private final BuildContext<?> build;
    private final Path file;
    private final Entity bounds = new Entity();

    public Exporter(BuildContext<?> build, Path file) {
        this.build = build;
        this.file = file;
    }

    /** Runs the step; progress gets the share done (0 to 1), log a line a chunk. */
    public void run(Consumer<Float> progress, Consumer<String> log) throws IOException {
        List<Path> chunks = build.getChunks();
        DataPage format = PointSource.defaultSource().getFormat();
        List<ColorSample> samples = new ArrayList<>();
        for (int i = 0; i < chunks.size(); i++) {
            for (ColorSample s : PointSource.read(chunks.get(i), format).getSamples()) {
                samples.add(s);
                bounds.include(s);
            }
            log.accept(chunks.get(i).getFileName().toString());
            progress.accept(0.5f * (i + 1) / chunks.size());
        }
        Map<Long, OctreeNode> cells = new TreeMap<>();
        int side = 1 << DEPTH;
        for (ColorSample s : samples) {
            long code = morton(cell(s.getX(), bounds.getMin().x, bounds.getWidth(), side),
                    cell(s.getY(), bounds.getMin().y, bounds.getHeight(), side),
                    cell(s.getZ(), bounds.getMin().z, bounds.getDepth(), side));
            cells.computeIfAbsent(code, c -> new OctreeNode(c, DEPTH, null, file)).addSample(s);
        }
        DataNode target = build.target();
        if (file.getParent() != null) Files.createDirectories(file.getParent());
        int done = 0;
        try (BufferedWriter out = Files.newBufferedWriter(file)) {
            for (OctreeNode node : cells.values()) {
                for (ColorSample s : node.getSamples()) {
                    out.write(s.getX() + " " + s.getY() + " " + s.getZ() + " " + s.getIntensity());
                    out.newLine();
                }
                if (target != null) target.addNode(node);
                progress.accept(0.5f + 0.5f * ++done / cells.size());
            }
        }
        progress.accept(1f);
    }

    /**
     * Indexes the chunks read by {@link #run} into the cloud's octree over their bounds, to the options'
     * depth, by a {@link CrawlScheduler}: its nodes' files (named after their ids) go beside the cloud's
     * file. Answers whether every chunk was indexed.
     */
    public boolean index(CloudOptions options) throws IOException, InterruptedException, ExecutionException {
        if (build.getChunks().isEmpty()) return true;
        Deque<Job> jobs = new ArrayDeque<>();
        for (Path chunk : build.getChunks()) jobs.add(new Job(chunk, PointSource.defaultSource().getFormat()));
        Path folder = file.toAbsolutePath().getParent();
        PointSource2 tree = new PointSource2(bounds, options.depth, folder, options.resultSet);
        options.pointFilter = null; // the chunks hold only the points the split kept (their ids are not written)
        int concurrency = Math.max(1, options.threadCount);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            CrawlScheduler scheduler = new CrawlScheduler(executor, concurrency, new ArrayBlockingQueue<>(options.limit),
                    new ArrayList<>(), options, tree);
            return scheduler.start2(jobs, 0, options.limit, concurrency).get();
        } finally {
            tree.close();
            executor.shutdown();
        }
    }

    private static int cell(double v, double min, double size, int side) {
        return size <= 0 ? 0 : Math.min(side - 1, (int) ((v - min) / size * side));
    }

    private static long morton(int x, int y, int z) {
        long code = 0;
        for (int bit = 0; bit < DEPTH; bit++) {
            code |= ((long) (x >> bit & 1) << (3 * bit)) | ((long) (y >> bit & 1) << (3 * bit + 1))
                    | ((long) (z >> bit & 1) << (3 * bit + 2));
        }
        return code;
    }

    /**
     * Writes the data set's report in the format into the output folder of its project (else its own
     * folder), named after the data set: per picture its name, its folder and its date. Answers the
     * file written, or null when nothing could be written.
     */
    public static Path export(ExportFormat format, Dataset dataset, Messages title) {
        if (dataset == null || format == null || !format.isWritable()) {
            return null;
        }
        Path folder = dataset.getCampaign() != null ? dataset.getCampaign().getFolder(true) : dataset.getLocation();
        if (folder == null) {
            return null;
        }
        List<String> lines = new ArrayList<>();
        for (CacheDirectory item : dataset.getItems()) {
            lines.add(String.join(",", item.getName(), item.getPath().toString(),
                    String.valueOf(item.getModifiedDate() == null ? "" : item.getModifiedDate().getTime())));
        }
        Path file = folder.resolve(dataset.getFileName() + format.getExtension());
        try {
            Files.createDirectories(folder);
            Files.write(file, lines);
            return file;
        } catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
            return null;
        }
    }

    /**
     * The transform placing a file imported in the format: its lengths in the unit (metres per unit)
     * scaled to metres, then taken from the chosen coordinate system to the world (as they are
     * when no system is chosen, it is the world, or the format does not take one for the file).
     */
    public static geometry.Matrix2 createTransform(ExportItem format, Path file, InputSource2 system, double unit,
            AppContext5 context) {
        geometry.Matrix2 scale = new geometry.Matrix2();
        scale.setIdentity();
        scale.setScale(unit);
        geometry.Matrix2 toWorld = system == null || !format.acceptsDefaultSource(file.toFile()) ? null : system.getTransform();
        return toWorld == null ? scale : Angles.multiply(new geometry.Matrix2[] {toWorld, scale});
    }
}
