package app.spatial;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.nio.FloatBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.swing.JFileChooser;

import javafx.stage.FileChooser.ExtensionFilter;

import com.jogamp.opencl.CLMemory;

import app.benchmark.Buffers;
import app.benchmark.ClType;
import app.benchmark.DeviceBuffer;
import unnamed.CompileResult;
import unnamed.ConsoleReporter;
import unnamed.MessageSink;
import unnamed.Messages;
import unnamed.PatchOrigin;
import unnamed.Project;
import unnamed.ProjectItem;
import unnamed.SceneModel;

/**
 * The patch service: it compiles the colour patches of the active project's scene (in the
 * background, abortable), keeps the patches made, the scene model and feature mode it works on,
 * the folder it writes to and the folder the result was published to, its state (active,
 * running, aborted, cancelled), the settings of each feature mode, and the OpenCL device buffers of
 * the patches that the renderers read (centres, normals, per view heights, depths and shadows).
 */
public class PatchService {

    /** Whether the patch range is locked (set while a compile uses it). */
    public static volatile boolean rangeLocked;

    /** The files the service opens (any file: their kinds are not named). */
    public static final FileFilters fileFilters = new FileFilters("*.*");

    private static PatchService instance;

    /**
     * Written by the compile thread while others read it.
     */
    private final Set<String> patches = new CopyOnWriteArraySet<>();
    private final ProjectItem projectItem = new ProjectItem(this);
    private final List<Object> views = new CopyOnWriteArrayList<>();
    /**
     * Volatile flags: set by the compile thread and by callers, read from other threads without a
     * lock.
     */
    private volatile boolean active;
    private volatile boolean running;
    private volatile boolean aborted;
    private volatile boolean cancelled;
    private volatile boolean valid;
    private Project activeProject;
    private SceneModel model;
    private int mode;
    private FeatureFlag featureFlag = FeatureFlag.DISABLED;
    private PatchOrigin origin = PatchOrigin.ORIG;
    private Path outputPath;
    private Path publishPath;
    private CompletableFuture<CompileResult> compiling;
    /**
     * Read and written only under this object's lock.
     */
    private final Map<FeatureFlag, PatchSettings> features = new EnumMap<>(FeatureFlag.class);
    private Buffers buffers;
    private DeviceBuffer<FloatBuffer> centerBuffer;
    private DeviceBuffer<FloatBuffer> normalBuffer;
    private DeviceBuffer<FloatBuffer> heightBuffer;
    private DeviceBuffer<FloatBuffer> depthBuffer;
    private DeviceBuffer<FloatBuffer> shadowBuffer;

    /** The program's patch service (made on first use). */
    public static synchronized PatchService getInstance() {
        if (instance == null) {
            instance = new PatchService();
        }
        return instance;
    }

    public static PatchService getCurrent() {
        return getInstance();
    }

    /** A new patch service with the default settings (used by a renderer of its own). */
    public static PatchService createDefault() {
        // Not the shared instance; its state and buffers are its own.
        return new PatchService();
    }

    /** Lets the user pick a file, starting in the given folder; null when cancelled. */
    public static File chooseFile(Component parent, File directory) {
        JFileChooser chooser = new JFileChooser(directory);
        return chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
    }

    /** The size patches are taken at, as text. */
    public static String describeOrigin(PatchOrigin origin) {
        if (origin == null) {
            // No origin gives an empty text.
            return "";
        }
        return origin.name() + " " + origin.getResizeWidth() + "x" + origin.getResizeHeight();
    }

    // ---- state ----

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isBusy() {
        return running;
    }

    public boolean isAborted() {
        return aborted;
    }

    /** Whether an abort was asked for while a compile still runs. */
    public boolean isAborting() {
        // True only between an abort and the end of the running compile.
        return aborted && running;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** Asks the compile in progress to stop. */
    public void abort() {
        aborted = true;
    }

    /** Cancels the compile in progress. */
    public void cancel() {
        cancelled = true;
        // A cancel is always also an abort.
        abort();
    }

    /** Forgets the patches made and the abort; the service is ready for a new compile. */
    public void reset() {
        // Running and the compile in progress are left as they are.
        patches.clear();
        aborted = false;
        cancelled = false;
        valid = false;
    }

    /** Marks the patches made as out of date. */
    public void invalidate() {
        valid = false;
    }

    /** Prepares a new compile: the patches made so far are out of date. */
    public void prepareUpdate() {
        invalidate();
        aborted = false;
        cancelled = false;
    }

    /** Whether the patches must be made again (they are out of date). */
    public boolean shouldRegenerate() {
        return !valid;
    }

    /** Refreshes the state: a finished compile is no longer running. */
    public void refresh() {
        CompletableFuture<CompileResult> future = compiling;
        if (future != null && future.isDone()) {
            running = false;
        }
    }

    /** Stops the service: aborts the compile and, when asked, waits for it to end. */
    public void shutdown(boolean abort, boolean wait, Window owner) {
        if (abort) {
            // Abort only sets the flag; the compile sees it before its next entry.
            abort();
        }
        CompletableFuture<CompileResult> future = compiling;
        if (wait && future != null) {
            try {
                // join throws CompletionException for a failed compile; it is logged at debug
                // level and the shutdown goes on.
                future.join();
            } catch (RuntimeException e) {
                unnamed.Log.logger.debug(unnamed.Log.stackTrace(e));
            }
        }
        // Cleared only after the wait, so the service stays active while its compile ends.
        active = false;
    }

    // ---- compiling ----

    /**
     * Compiles the patches of the active project's entries in the background; the result is
     * ABORT when an abort came, else SUCCESS.
     */
    public synchronized CompletableFuture<CompileResult> compile(Object options) {
        // Cleared before starting, so an abort asked before this call has no effect on it.
        aborted = false;
        cancelled = false;
        // Set before the task starts, so isRunning is true as soon as this returns.
        running = true;
        compiling = CompletableFuture.supplyAsync(() -> {
            try {
                // The entries are read on the background thread when the task starts.
                for (Object entry : getEntries()) {
                    if (aborted) {
                        return CompileResult.ABORT;
                    }
                    // Added to the patches already there; names equal as text count once. Only
                    // reset clears the set.
                    patches.add(String.valueOf(entry));
                }
                // Valid only when the whole list was gone through without an abort.
                valid = !aborted;
                return aborted ? CompileResult.ABORT : CompileResult.SUCCESS;
            } finally {
                // Cleared even when the task throws.
                running = false;
            }
        });
        return compiling;
    }

    /** The names of the patches made. */
    public Set<String> getPatches() {
        return Collections.unmodifiableSet(patches);
    }

    public int getPatchCount() {
        return patches.size();
    }

    /** Takes a scene model to patch in the given mode; answers whether it holds data. */
    public boolean load(SceneModel model, Object source, int mode) {
        // Kept even when null or empty; the answer tells whether it can be used.
        this.model = model;
        this.mode = mode;
        return model != null && model.hasData();
    }

    /** The entries to patch: the active project's. */
    public Collection<Object> getEntries() {
        return activeProject == null ? Collections.emptyList() : activeProject.getEntries();
    }

    /** The views the patches are made for. */
    public List<Object> getViews() {
        return views;
    }

    public FeatureFlag getFeatureFlag() {
        return featureFlag;
    }

    public PatchOrigin getOrigin() {
        return origin;
    }

    // ---- projects and folders ----

    public Project getActiveProject() {
        return activeProject;
    }

    public void setActiveProject(Project project) {
        this.activeProject = project;
        invalidate();
    }

    /** Opens the project of the file (a project folder, or a file in one) as the active project. */
    public void open(File file) {
        Path path = file.toPath().toAbsolutePath();
        // A directory is the project folder itself; for a file its parent is. A root path has no
        // file name, giving an empty project name.
        Path folder = Files.isDirectory(path) ? path : path.getParent();
        String name = path.getFileName() == null ? "" : path.getFileName().toString();
        int dot = name.lastIndexOf('.');
        // The extension is cut only from files, and only past position 0, so ".scan" keeps its
        // name; e.g. /data/site.prj gives project "site" in /data.
        setActiveProject(new Project(dot > 0 && !Files.isDirectory(path) ? name.substring(0, dot) : name, folder));
    }

    /** Adds the files to the active project's entries; with none active, the project of the first file is opened first. */
    public void openAll(List<File> files) {
        if (files == null || files.isEmpty()) {
            return;
        }
        if (activeProject == null) {
            // All files, the first included, are added below unless already entries.
            open(files.get(0));
        }
        for (File file : files) {
            // A file already among the entries is not added twice; files are equal by path.
            if (!activeProject.getEntries().contains(file)) {
                activeProject.getEntries().add(file);
            }
        }
        invalidate();
    }

    /** The active project as an item of a project panel. */
    public ProjectItem getModel() {
        return projectItem;
    }

    /** Closes the projects; the active one among them stops being active (and its compile is aborted when asked). */
    public void closeProjects(List<Project> projects, boolean abort) {
        if (projects != null && projects.contains(activeProject)) {
            // Only the active project is let go here; the others in the list are not touched.
            activeProject = null;
            reset();
            if (abort) {
                // After reset, which clears the abort flag, so the abort set here stays.
                abort();
            }
        }
    }

    /** The folder the patches are written to: the one set, else the active project's folder. */
    public Path getOutputPath() {
        if (outputPath != null) {
            return outputPath;
        }
        // Null with no folder set and no active project.
        return activeProject == null ? null : activeProject.getDirectory();
    }

    public void setPublishPath(Path path) {
        this.publishPath = path;
    }

    /** A sink that logs the progress of a job on the service under the title. */
    public MessageSink createSink(String title) {
        return new ConsoleReporter(false, title);
    }

    /** The entries to patch at the strength (none at no strength): the given ones, or the active project's when null. */
    public List<Object> findPatches(Collection<?> entries, float strength) {
        // A strength of 0 or less gives none; NaN compares false here and so gives the entries.
        if (strength <= 0) {
            return new ArrayList<>();
        }
        return new ArrayList<>(entries == null ? getEntries() : entries);
    }

    // ---- feature settings ----

    /** The settings of the feature mode (its defaults until changed). */
    public synchronized PatchSettings getFeature(FeatureFlag flag) {
        // A null mode means DISABLED; settings are made on first request and kept.
        return features.computeIfAbsent(flag == null ? FeatureFlag.DISABLED : flag, PatchSettings::new);
    }

    /** The settings of the current feature mode. */
    public PatchSettings getData() {
        return getFeature(featureFlag);
    }

    /** Takes the settings as those of their mode, which becomes the current one; the patches must be made again when asked. */
    public synchronized void apply(PatchSettings settings, boolean regenerate) {
        // The settings' mode clamped into the range of FeatureFlag ordinals: -2 picks the first
        // flag, any value past the last picks the last.
        FeatureFlag flag = FeatureFlag.values()[Math.max(0, Math.min(settings.getMode(), FeatureFlag.values().length - 1))];
        features.put(flag, settings);
        featureFlag = flag;
        if (regenerate) {
            invalidate();
        }
    }

    /** Applies the settings and uploads the patch buffers for their mode. */
    public synchronized boolean upload(PatchSettings data) {
        // Applied without marking the patches out of date.
        apply(data, false);
        return uploadFeature(featureFlag);
    }

    // ---- device buffers ----

    /**
     * Makes the device buffers of the patches (the old ones released): per patch a centre and a normal
     * (4 floats), per patch and view 33 heights, a depth and a shadow value. False without an OpenCL
     * device or when the device cannot hold them.
     */
    public synchronized boolean allocateBuffers() {
        // The old buffers are released through the old context before any reload.
        releaseBuffers();
        if (buffers == null) {
            buffers = Buffers.create();
            if (buffers == null) {
                return false;
            }
        } else if (Buffers.isReloadRequested()) {
            // Rebuilt only when the chosen device changed.
            buffers.reload();
        }
        // At least 1 patch and 1 view, so no buffer has zero size, which OpenCL refuses.
        int count = Math.max(1, getPatchCount());
        // e.g. 10 patches and 3 views give 30; the height buffer then holds 30 x 33 = 990 floats.
        int perView = count * Math.max(1, views.size());
        try {
            centerBuffer = buffers.allocateFloat(count, ClType.CL_FLOAT, 4, CLMemory.Mem.READ_ONLY);
            normalBuffer = buffers.allocateFloat(count, ClType.CL_FLOAT, 4, CLMemory.Mem.READ_ONLY);
            heightBuffer = buffers.allocateFloat(perView, ClType.CL_FLOAT, 33, CLMemory.Mem.READ_ONLY);
            depthBuffer = buffers.allocateFloat(perView, ClType.CL_FLOAT, 1, CLMemory.Mem.READ_ONLY);
            shadowBuffer = buffers.allocateFloat(perView, ClType.CL_FLOAT, 1, CLMemory.Mem.READ_ONLY);
            return true;
        } catch (RuntimeException e) {
            unnamed.Log.logger.error(unnamed.Log.stackTrace(e));
            // Nothing half-made is kept: all buffers are released and set to null.
            releaseBuffers();
            return false;
        }
    }

    /** Same as {@link #allocateBuffers()}. */
    public boolean initBuffers() {
        return allocateBuffers();
    }

    private void releaseBuffers() {
        // Without a Buffers no buffer was ever made, so the fields are already null.
        if (buffers != null) {
            centerBuffer = buffers.release(centerBuffer);
            normalBuffer = buffers.release(normalBuffer);
            heightBuffer = buffers.release(heightBuffer);
            depthBuffer = buffers.release(depthBuffer);
            shadowBuffer = buffers.release(shadowBuffer);
        }
    }

    /** Makes the feature mode the current one and writes the patch buffers to the device; false if they cannot be. */
    public synchronized boolean uploadFeature(FeatureFlag flag) {
        // The mode changes even when the upload fails.
        featureFlag = flag == null ? FeatureFlag.DISABLED : flag;
        // Stops at the first write that fails. Only the last write blocks: the queue runs writes
        // in order, so its end means all are done.
        return buffers != null && centerBuffer != null && buffers.writeBuffer(centerBuffer, false)
                && buffers.writeBuffer(normalBuffer, false) && buffers.writeBuffer(heightBuffer, false)
                && buffers.writeBuffer(depthBuffer, false) && buffers.writeBuffer(shadowBuffer, true);
    }

    public DeviceBuffer<FloatBuffer> getCenterBuffer() {
        return centerBuffer;
    }

    public DeviceBuffer<FloatBuffer> getNormalBuffer() {
        return normalBuffer;
    }

    public DeviceBuffer<FloatBuffer> getHeightBuffer() {
        return heightBuffer;
    }

    public DeviceBuffer<FloatBuffer> getDepthBuffer() {
        return depthBuffer;
    }

    public DeviceBuffer<FloatBuffer> getShadowBuffer() {
        return shadowBuffer;
    }

    /** File patterns, made into a chooser filter named by a message (by its patterns when the message is blank). */
    public static final class FileFilters {
        private final String[] patterns;

        FileFilters(String... patterns) {
            this.patterns = patterns;
        }

        public ExtensionFilter resolve(Messages description) {
            String text = description == null ? "" : description.toString();
            // With "*.*" and no message the filter is named "*.*".
            return new ExtensionFilter(text.isEmpty() ? String.join(" ", patterns) : text, patterns);
        }
    }
}
