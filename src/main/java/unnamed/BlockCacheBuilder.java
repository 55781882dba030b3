package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import org.jogamp.vecmath.Point3d;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The first step of splitting a cloud into its cache: reads the options' source (a text file of
 * points, or the scans of E57 files with their poses), keeps the points that pass the options' filter
 * and lie in their bounds, and writes them in blocks to chunk files in the options' folder (through
 * a {@link SplitWriter}).
 */
public class BlockCacheBuilder {

    private final CloudOptions options;
    private final ProgressListener2 listener = new ProgressListener2();
    private volatile long kept;
    private volatile long read;

    public BlockCacheBuilder(CloudOptions options) {
        this.options = options;
    }

    /** Runs the step in the background; the future answers the failure, or null once every point is written. */
    public CompletableFuture<Exception> runAsync(ProgressListener2 progress, Consumer<String> log) {
        return CompletableFuture.supplyAsync(() -> {
            try {
                run(progress, log);
                return null;
            } catch (Exception e) {
                return e;
            }
        });
    }

    /**
     * Adds the tagged text to the log file at the path (made when missing). The log is no part of
     * the work: a failure to write it is logged, not thrown, and a folder (no log file) is passed over.
     */
    public static synchronized void appendLog(String path, String tag, String text) {
        if (Files.isDirectory(Paths.get(path))) return; // a folder names no log file
        try {
            Files.writeString(Paths.get(path), tag + text, StandardCharsets.UTF_8, StandardOpenOption.CREATE,
                    StandardOpenOption.APPEND);
        } catch (IOException | RuntimeException e) {
            Log.logger.error(path + " " + e);
        }
    }

    /** The share of the source read, in percent. */
    public float getProgressPercent() {
        return 100f * listener.getCurrent();
    }

    /** The share of the points kept that are written, in percent. */
    public float getThroughputPercent() {
        return 100f * listener.getTotal();
    }

    private void run(ProgressListener2 progress, Consumer<String> log) throws IOException {
        Files.createDirectories(options.path);
        SplitWriter writer = new SplitWriter(options.handler, options);
        if (options.status == IndexStrategy.E57) {
            int scans = 0;
            for (Archive2 item : options.items) {
                // the file is opened without its XML section: read it now
                Archive2 archive = item == null || item.getDocument() != null ? item : Archive2.open(item.getFile(), true);
                if (archive == null || archive.getDocument() == null) throw new IOException(String.valueOf(options.outputPath));
                NodeList data3D = archive.getDocument().getElementsByTagNameNS("*", "data3D");
                for (int d = 0; d < data3D.getLength(); d++) {
                    for (Node scan = data3D.item(d).getFirstChild(); scan != null; scan = scan.getNextSibling()) {
                        if (!(scan instanceof Element element)) continue;
                        Element points = (Element) element.getElementsByTagNameNS("*", "points").item(0);
                        XmlSprite sprite = new XmlSprite(archive, points, element, "", "");
                        int key = scans++;
                        SpriteInstance instance = sprite.createInstance(share -> update(progress, share));
                        while (instance.hasNext()) {
                            Point3d p = instance.next();
                            ColorSample sample = new ColorSample(p.x, p.y, p.z);
                            sample.intensity = (float) instance.getIntensity();
                            sample.key = key;
                            add(writer, sample);
                        }
                    }
                }
            }
        } else {
            readText(options.outputPath, writer, progress);
        }
        writer.execute();
        update(progress, 1f);
        log.accept(read + " " + kept);
    }

    private void add(SplitWriter writer, ColorSample sample) {
        sample.id = (int) read++;
        if (options.pointFilter != null && !options.pointFilter.test(sample)) return;
        if (writer.accept(sample)) kept++;
    }

    /** Sets the share read, and the share of the points kept that are written (whole blocks, all at the end). */
    private void update(ProgressListener2 progress, double share) {
        long blocks = options.capacity > 0 ? kept - kept % options.capacity : kept;
        float written = share >= 1 || kept == 0 ? (float) share : blocks / (float) kept;
        listener.setCurrent((float) share);
        listener.setTotal(written);
        progress.setCurrent((float) share);
        progress.setTotal(written);
    }

    /**
     * Reads a text file of points: x y z and an intensity when there is a fourth number (XYZ, and PTS
     * after its count line). A PTX file is scans, each headed by its columns, rows, the scanner's
     * position and axes, and the 4x4 matrix (rows, translation last) that places its points; points at
     * 0 0 0 are the scan's missing ones.
     */
    private void readText(Path file, SplitWriter writer, ProgressListener2 progress) throws IOException {
        boolean ptx = file.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(CloudType.PTX.getExtension().getExtension());
        long size = Math.max(1, Files.size(file));
        long done = 0;
        try (BufferedReader reader = Files.newBufferedReader(file)) {
            double[][] matrix = null;
            long left = 0;
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                done += line.length() + 1;
                String[] parts = line.trim().split("[\\s,;]+");
                if (ptx && left == 0) {
                    long columns = Long.parseLong(parts[0]);
                    long rows = Long.parseLong(reader.readLine().trim());
                    for (int i = 0; i < 4; i++) reader.readLine();
                    matrix = new double[4][];
                    for (int i = 0; i < 4; i++) matrix[i] = numbers(reader.readLine().trim().split("\\s+"));
                    left = columns * rows;
                    continue;
                }
                if (parts.length < 3) continue;
                double[] v;
                try {
                    v = numbers(parts);
                } catch (NumberFormatException notAPoint) {
                    continue;
                }
                ColorSample sample;
                if (ptx) {
                    left--;
                    if (v[0] == 0 && v[1] == 0 && v[2] == 0) continue;
                    sample = new ColorSample(
                            v[0] * matrix[0][0] + v[1] * matrix[1][0] + v[2] * matrix[2][0] + matrix[3][0],
                            v[0] * matrix[0][1] + v[1] * matrix[1][1] + v[2] * matrix[2][1] + matrix[3][1],
                            v[0] * matrix[0][2] + v[1] * matrix[1][2] + v[2] * matrix[2][2] + matrix[3][2]);
                } else {
                    sample = new ColorSample(v[0], v[1], v[2]);
                }
                if (v.length > 3) sample.intensity = (float) v[3];
                add(writer, sample);
                if ((read & 4095) == 0) update(progress, Math.min(1.0, done / (double) size));
            }
        }
    }

    private static double[] numbers(String[] parts) {
        double[] v = new double[parts.length];
        for (int i = 0; i < parts.length; i++) v[i] = Double.parseDouble(parts[i]);
        return v;
    }
}
