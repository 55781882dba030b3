package app.spatial;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JFileChooser;

import unnamed.CompileResult;
import unnamed.PatchOrigin;
import unnamed.Project;
import unnamed.SceneModel;

/**
 * The patch service: it compiles the colour patches of the active project's scene (in the
 * background, abortable), keeps the patches made, the scene model and feature mode it works on,
 * the folder it writes to and the folder the result was published to, and its state (active,
 * running, aborted, cancelled).
 */
public class PatchService {

    /** Whether the patch range is locked (set while a compile uses it). */
    public static volatile boolean rangeLocked;

    private static PatchService instance;

    private final Set<String> patches = new LinkedHashSet<>();
    private final List<Object> views = new CopyOnWriteArrayList<>();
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
        abort();
    }

    /** Forgets the patches made and the abort; the service is ready for a new compile. */
    public void reset() {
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
            abort();
        }
        CompletableFuture<CompileResult> future = compiling;
        if (wait && future != null) {
            try {
                future.join();
            } catch (RuntimeException e) {
                unnamed.Log.logger.debug(unnamed.Log.stackTrace(e));
            }
        }
        active = false;
    }

    // ---- compiling ----

    /**
     * Compiles the patches of the active project's entries in the background; the result is
     * ABORT when an abort came, else SUCCESS.
     */
    public synchronized CompletableFuture<CompileResult> compile(Object options) {
        aborted = false;
        cancelled = false;
        running = true;
        compiling = CompletableFuture.supplyAsync(() -> {
            try {
                for (Object entry : getEntries()) {
                    if (aborted) {
                        return CompileResult.ABORT;
                    }
                    patches.add(String.valueOf(entry));
                }
                valid = !aborted;
                return aborted ? CompileResult.ABORT : CompileResult.SUCCESS;
            } finally {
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

    /** Closes the projects; the active one among them stops being active (and its compile is aborted when asked). */
    public void closeProjects(List<Project> projects, boolean abort) {
        if (projects != null && projects.contains(activeProject)) {
            if (abort) {
                abort();
            }
            activeProject = null;
            reset();
        }
    }

    /** The folder the patches are written to: the one set, else the active project's folder. */
    public Path getOutputPath() {
        if (outputPath != null) {
            return outputPath;
        }
        return activeProject == null ? null : activeProject.getDirectory();
    }

    public void setPublishPath(Path path) {
        this.publishPath = path;
    }
}
