package unnamed;

import annotations.Nullable;

import geometry.Point33;

import java.io.File;

/** A request to read a model file into the project tree: the file, the node it goes under and how. */
public class LoadRequest {
    private final File file;
    @Nullable
    private final Directory directory;
    private final ModelOptions settings = new ModelOptions();
    private boolean overwrite;
    @Nullable
    private Directory targetNode;
    @Nullable
    private Point33 targetPosition;

    public LoadRequest(File file, @Nullable Directory directory) {
        this.file = file;
        this.directory = directory;
        settings.directory = directory;
    }

    public File getFile() {
        return file;
    }

    @Nullable
    public Directory getDirectory() {
        return directory;
    }

    /** The options the model is read with. */
    public ModelOptions getSettings() {
        return settings;
    }

    /** Whether the file's content is kept with the model. */
    public boolean isEmbedded() {
        return settings.embedded;
    }

    public void setEmbedded(boolean embedded) {
        settings.embedded = embedded;
    }

    /** Whether a model read before from the file is replaced. */
    public boolean isOverwrite() {
        return overwrite;
    }

    public void setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
    }

    /** The node the model is placed at, or null for the request's directory. */
    @Nullable
    public Directory getTargetNode() {
        return targetNode;
    }

    public void setTargetNode(@Nullable Directory targetNode) {
        this.targetNode = targetNode;
    }

    /** Where the model is placed, or null where the file puts it. */
    @Nullable
    public Point33 getTargetPosition() {
        return targetPosition;
    }

    public void setTargetPosition(@Nullable Point33 targetPosition) {
        this.targetPosition = targetPosition;
    }
}
