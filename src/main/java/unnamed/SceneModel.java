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
    private volatile boolean loading;
    private volatile boolean loaded;
    private float scale = 1.0F;

    /** A model of the given file, loaded in the given context, with its data node when there is one already. */
    public SceneModel(Object context, DataNode dataNode, Path file) {
        this.dataNode = dataNode;
        this.file = file;
        this.loaded = dataNode != null;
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

    /** Runs the step on the model in the background; the model is loaded once the step has run. */
    public CompletableFuture<Boolean> applyAsync(Function<SceneModel, Boolean> step) {
        loading = true;
        return CompletableFuture.supplyAsync(() -> {
            try {
                Boolean result = step.apply(this);
                loaded = true;
                return result;
            } finally {
                loading = false;
            }
        });
    }
}
