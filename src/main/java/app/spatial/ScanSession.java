package app.spatial;

import annotations.NonNull;
import annotations.Nullable;

import app.image.ImageSize;

import geometry.Matrix2;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import unnamed.AppContext5;
import unnamed.Angles;
import unnamed.CacheDirectory;
import unnamed.CompileResult;
import unnamed.ConsoleReporter;
import unnamed.Dataset;
import unnamed.Formats;
import unnamed.ImageUtil;
import unnamed.KernelProcessor;
import unnamed.Log;
import unnamed.MessageSink;
import unnamed.Options;
import unnamed.ProcessResult;
import unnamed.SceneType;
import unnamed.Session;

/**
 * A scan image being made for the project: a virtual scan rendered from the project's scene at a fixed
 * pose (its renderer, {@link KernelProcessor}), or a panorama image read from a file and placed by the user.
 * Saving it puts the image as a picture (a cache folder named after the scan) into the project's folder and
 * adds the picture, placed at the scan's pose, to the chosen data set of the project.
 */
public class ScanSession {

    private final Path directory;
    private Matrix2 transform;
    private SceneType type;
    private ImageSize imageSize;
    private final String storeId;
    private final boolean overwrite;
    private final boolean keepSource;
    @Nullable
    private final KernelProcessor processor;
    private String name;
    private String notes = "";
    private String outputPath = "";
    private boolean applyOffset;
    @Nullable
    private Dataset dataset;
    private volatile CompileResult result = CompileResult.UNKNOWN;
    private final AtomicInteger pending = new AtomicInteger();

    private ScanSession(Path directory, Matrix2 transform, SceneType type, ImageSize imageSize, String storeId,
                        boolean overwrite, boolean keepSource) {
        this.directory = directory;
        this.transform = transform != null ? new Matrix2(transform) : Angles.identity();
        this.type = type;
        this.imageSize = imageSize;
        this.storeId = storeId == null ? "" : storeId;
        this.overwrite = overwrite;
        this.keepSource = keepSource;
        this.processor = type == SceneType.VIRTUAL ? new KernelProcessor(this.transform, Session.getOptions()) : null;
        this.name = freeName(this.storeId.isEmpty() ? type.name().toLowerCase() : this.storeId);
    }

    /**
     * A session saving into the folder (the project's folder when null) at the pose.
     *
     * @param overwrite  a scan may take the name of a picture already in the folder (it is replaced)
     * @param keepSource the image file read is copied as it is into the picture's folder too
     */
    public static ScanSession create(@Nullable Path location, Matrix2 transform, SceneType type, ImageSize imageSize,
                                     String storeId, boolean overwrite, boolean keepSource) {
        Path directory = location != null ? location : Session.getOptions().getDefaultPath();
        return new ScanSession(directory, transform, type, imageSize, storeId, overwrite, keepSource);
    }

    /** An image can be a scan's: a panorama, twice as wide as high. */
    public static boolean isValidImage(@Nullable BufferedImage image) {
        return image != null && image.getWidth() > 0 && image.getWidth() == 2 * image.getHeight();
    }

    /** Whether the scan is rendered at the given pose (a virtual scan) rather than read from a file and placed. */
    public boolean isFixed() {
        return processor != null;
    }

    public Path getDirectory() {
        return directory;
    }

    @Nullable
    public KernelProcessor getProcessor() {
        return processor;
    }

    public SceneType getType() {
        return type;
    }

    public void setType(SceneType type) {
        this.type = type;
    }

    public ImageSize getImageSize() {
        return imageSize;
    }

    public void setImageSize(ImageSize imageSize) {
        this.imageSize = imageSize;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name == null ? "" : name;
    }

    public void setTransform(Matrix2 transform) {
        this.transform = new Matrix2(transform);
    }

    public void setApplyOffset(boolean applyOffset) {
        this.applyOffset = applyOffset;
    }

    public ScanSession setNotes(String notes) {
        this.notes = notes == null ? "" : notes;
        return this;
    }

    public ScanSession setOutputPath(String outputPath) {
        this.outputPath = outputPath == null ? "" : outputPath;
        return this;
    }

    /** The data set the scan was saved into, or null. */
    @Nullable
    public Dataset getDataset() {
        return dataset;
    }

    /** The project's data sets a scan can be saved into. */
    public List<Dataset> getDatasets() {
        return formats().getDatasets();
    }

    /** The folder of each of the project's data sets (in the project's folder for one read from none). */
    public List<Path> getScanPaths() {
        List<Path> paths = new ArrayList<>();
        for (Dataset d : getDatasets()) {
            paths.add(d.getLocation() != null ? d.getLocation() : Session.getOptions().getDefaultPath().resolve(d.getFileName()));
        }
        return paths;
    }

    /** Renders and saves not finished yet. */
    public int getPendingCount() {
        return pending.get();
    }

    /** The outcome of the last save. */
    public CompileResult getResult() {
        return result;
    }

    /** Whether the scan may take the name: a name not empty, free in the folder unless the session overwrites. */
    public boolean acceptName(boolean retry, String name) {
        if (name == null || name.isEmpty()) return false;
        if (overwrite || !Files.exists(directory.resolve(name))) return true;
        if (!retry) return false;
        this.name = freeName(name);
        return true;
    }

    /** The name, numbered until no picture of the folder has it. */
    private String freeName(String base) {
        String candidate = base;
        for (int i = 1; !overwrite && Files.exists(directory.resolve(candidate)); i++) candidate = base + i;
        return candidate;
    }

    /** Renders the virtual scan at its pose, in the background; a placed scan has nothing to render. */
    public CompletableFuture<ProcessResult> processAsync() {
        pending.incrementAndGet();
        return CompletableFuture.supplyAsync(() -> processor == null ? ProcessResult.of(CompileResult.SKIPPED)
                        : processor.processImage(transform, imageSize, new ConsoleReporter()))
                .whenComplete((r, e) -> pending.decrementAndGet());
    }

    /**
     * Saves the scan into the data set: once the caller's event is handled (its last settings then
     * taken), in the background. Null when not asked to save.
     *
     * @param processed the image rendered or shown (read from the file when it holds none)
     * @param imageFile the image file read, or null
     */
    @Nullable
    public CompletableFuture<Void> save(ProcessResult processed, @Nullable File imageFile, @Nullable Dataset station,
                                        boolean normal, MessageSink sink) {
        if (!normal) return null;
        pending.incrementAndGet();
        return CompletableFuture.runAsync(() -> { }, SwingUtilities::invokeLater)
                .thenRunAsync(() -> result = write(processed, imageFile, station, sink))
                .whenComplete((v, e) -> pending.decrementAndGet());
    }

    private CompileResult write(ProcessResult processed, @Nullable File imageFile, @Nullable Dataset station, MessageSink sink) {
        try {
            BufferedImage image = processed != null ? processed.getImage() : null;
            if (image == null && imageFile != null) image = ImageIO.read(imageFile);
            if (image == null || station == null || name.isEmpty()) {
                sink.fail(name);
                return CompileResult.UNPREPARED;
            }
            Path folder = directory.resolve(name);
            Files.createDirectories(folder);
            CacheDirectory picture = new CacheDirectory(folder, null, false);
            Path file = picture.getConfig().getSource(false);
            if (!ImageUtil.write(image, file)) {
                sink.fail(file.toString());
                return CompileResult.EXCEPTION;
            }
            if (keepSource && imageFile != null) {
                Files.copy(imageFile.toPath(), folder.resolve(imageFile.getName()), StandardCopyOption.REPLACE_EXISTING);
            }
            if (!outputPath.isEmpty()) Files.copy(file, Path.of(outputPath), StandardCopyOption.REPLACE_EXISTING);
            Matrix2 pose = applyOffset
                    ? Angles.multiply(new Matrix2[] { AppContext5.getBaseTransform(null, Session.getContext(), true), transform })
                    : transform;
            picture.setTransform(pose);
            picture.setSubject(notes);
            picture.setSourceName(imageFile != null ? imageFile.getName() : storeId);
            Formats formats = formats();
            formats.getEntries().add(picture);
            formats.add(picture, station, false, sink);
            dataset = station;
            sink.done();
            return CompileResult.SUCCESS;
        } catch (IOException | RuntimeException e) {
            Log.logger.error(Log.stackTrace(e));
            sink.fail(name, e);
            return CompileResult.EXCEPTION;
        }
    }

    @NonNull
    private static Formats formats() {
        Options project = Session.getOptions();
        return project.getFormatTable();
    }
}
