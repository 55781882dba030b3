package unnamed;

import annotations.Nullable;
import geometry.CameraState;
import geometry.Vector3;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * A scan source read from a point file: one sample a line, its first numbers x y z and, when
 * there is a fourth, the intensity (XYZ and PTS text; lines that are not points, such as a PTS
 * count, are skipped). The samples make the root node of the source's data node, in the
 * coordinates of the project it belongs to.
 */
public class FileModel extends Diagnostics {

    @Nullable
    private final Options project;
    @Nullable
    private final Path file;
    @Nullable
    private volatile DataNode data;

    /** The source of the file, not read yet ({@link #load}). */
    public FileModel(@Nullable Options project, @Nullable Path file) {
        this.project = project;
        this.file = file;
    }

    /** The source of data read already (its file, if any, is where it came from). */
    public FileModel(@Nullable Options project, @Nullable Path file, DataNode data) {
        this(project, file);
        this.data = data;
    }

    /** Reads the file's samples into the source's data node; answers it. */
    public DataNode load() throws IOException {
        FrameStats root = new FrameStats(0, 0, null, file);
        try (BufferedReader reader = Files.newBufferedReader(file)) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                String[] parts = line.trim().split("[\\s,;]+");
                if (parts.length < 3) continue;
                try {
                    ColorSample sample = new ColorSample(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]),
                            Double.parseDouble(parts[2]));
                    if (parts.length > 3) sample.intensity = Float.parseFloat(parts[3]);
                    root.addSample(sample);
                } catch (NumberFormatException notAPoint) {
                    // a header line
                }
            }
        }
        DataNode node = new DataNode(project) { };
        node.addNode(root);
        data = node;
        return node;
    }

    /** The source's data node, null until read. */
    @Nullable
    public DataNode getData() {
        return data;
    }

    @Override
    public DataNode getDataNode() {
        return data;
    }

    @Override
    public Options getProject() {
        return project;
    }

    /** Reads the file again. */
    @Override
    public void refresh() {
        if (file == null) return;
        try {
            load();
        } catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
        }
    }

    @Override
    public String describe() {
        return file != null ? file.getFileName().toString() : name;
    }

    @Override
    public boolean isReady() {
        return data != null;
    }

    /**
     * Adds to samples (mapped by the function, when given) those in one of the entries of the stack
     * and the results (all when there are none); at most quota when it is positive. The source
     * holds its samples in memory, so heavyweight reading and the colour index change nothing.
     */
    @Override
    public void fill(List<ResultEntry> stack, List<ResultEntry> results, List<ColorSample> samples, boolean heavyweight,
            int quota, Function<? super ColorSample, ColorSample> function, int colorIndex) {
        DataNode node = data;
        if (node == null) return;
        List<ResultEntry> selection = new ArrayList<>();
        if (stack != null) selection.addAll(stack);
        if (results != null) selection.addAll(results);
        Predicate<ColorSample> selected = Mesh.selection(selection);
        int[] added = {0};
        for (Event4 cell : node.getNodes()) {
            cell.forEachElement(element -> {
                if (element instanceof ColorSample s && (quota <= 0 || added[0] < quota) && selected.test(s)) {
                    samples.add(function != null ? function.apply(s) : s);
                    added[0]++;
                }
            });
        }
    }

    /**
     * The sample nearest the camera among those within step of the ray from the camera along the
     * offset that the request accepts (only the selected ones of results when clipping); with
     * nearest unset, the one nearest the ray. Null when none is.
     */
    @Override
    public ColorSample createSample(CameraState state, Vector3 offset, double x, double y, float step, boolean useClip,
            int width, int height, CacheDirectory cdir, boolean nearest, List<ResultEntry> results, ColorScheme scheme,
            List<ResultEntry> roots, Predicate<ColorSample> request) {
        DataNode node = data;
        if (node == null || offset == null || offset.lengthSquared() == 0) return null;
        Vector3 dir = new Vector3(offset);
        dir.normalize();
        Predicate<ColorSample> clip = useClip ? Mesh.selection(results) : s -> true;
        ColorSample[] best = {null};
        double[] bestScore = {Double.POSITIVE_INFINITY};
        for (Event4 cell : node.getNodes()) {
            cell.forEachElement(element -> {
                if (!(element instanceof ColorSample s)) return;
                double dx = s.getX() - state.x, dy = s.getY() - state.y, dz = s.getZ() - state.z;
                double along = dx * dir.x + dy * dir.y + dz * dir.z;
                double across = Math.sqrt(Math.max(0, dx * dx + dy * dy + dz * dz - along * along));
                double score = nearest ? along : across;
                if (along < 0 || across > step || score >= bestScore[0]) return;
                if ((request != null && !request.test(s)) || !clip.test(s)) return;
                best[0] = s;
                bestScore[0] = score;
            });
        }
        return best[0];
    }
}
