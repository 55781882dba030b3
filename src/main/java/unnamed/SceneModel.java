package unnamed;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

/**
 * A point-cloud scene model: the data node it holds, the file it is kept in, its display scale and
 * its loading state. applyAsync runs a step on the model in the background; while it runs the
 * model is loading, and once it has run the model is loaded.
 */
public class SceneModel {

    private static int flag;

    private final Path file;
    private volatile DataNode dataNode;
    /** The scan source the model reads its data from (set when one is attached or its file loaded). */
    private volatile Diagnostics model;
    private final Options project;
    private volatile boolean loading;
    private volatile boolean loaded;
    private float scale = 1.0F;
    /** The scene item whose render layer draws the model (set when the layer is made). */
    private volatile LayerOwner owner;

    /** A model of the given file, loaded in the given context, with its data node when there is one already. */
    public SceneModel(Object context, DataNode dataNode, Path file) {
        this.file = file;
        this.project = context instanceof Options options ? options : null;
        if (dataNode != null) attach(new FileModel(project, file, dataNode));
    }

    /** The scan source of the model, null while none is attached or loaded. */
    public Diagnostics getModel() {
        return model;
    }

    /** Takes the scan source's data as the model's; its project's scene model becomes this one. */
    public void attach(Diagnostics source) {
        model = source;
        dataNode = source.getDataNode();
        loaded = dataNode != null;
        if (source.getProject() != null) source.getProject().setSceneModel(this);
    }

    /** The shared counter of sprite updates. */
    public static int getFlag() {
        return flag;
    }

    public static void setFlag(int value) {
        flag = value;
    }

    public DataNode getDataNode() {
        return dataNode;
    }

    /** Whether the model holds data (a data node, or its file is there). */
    public boolean hasData() {
        return dataNode != null || (file != null && Files.isRegularFile(file));
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isLoading() {
        return loading;
    }

    public float getScale() {
        return scale;
    }

    public LayerOwner getOwner() {
        return owner;
    }

    public void setOwner(LayerOwner owner) {
        this.owner = owner;
    }

    /**
     * Runs the step on the model in the background, after reading the model's file as its scan
     * source when it has no data yet; the model is loaded once the step has run.
     */
    public CompletableFuture<Boolean> applyAsync(Function<SceneModel, Boolean> step) {
        loading = true;
        return CompletableFuture.supplyAsync(() -> {
            try {
                if (dataNode == null && file != null && Files.isRegularFile(file)) {
                    FileModel source = new FileModel(project, file);
                    source.load();
                    attach(source);
                }
                Boolean result = step.apply(this);
                loaded = true;
                return result;
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            } finally {
                loading = false;
            }
        });
    }
}
