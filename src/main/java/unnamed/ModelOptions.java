package unnamed;

import annotations.Nullable;

import java.awt.Color;
import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

/** What a model loader is asked to do: where the model goes and how it is read. */
public class ModelOptions {
    /** The node of the project tree the model goes under. */
    @Nullable
    public Directory directory;
    /** The archive the model is read into, or null for a new one. */
    @Nullable
    public Archive archive;
    /** Whether the file's content is kept with the model. */
    public boolean embedded;
    /** Whether the model merges with what the node holds. */
    public boolean merge;
    /** Whether entries that cannot be read stop the load. */
    public boolean strict;
    /** Colour the model's archives are given, or null. */
    @Nullable
    public Color color;
    @Nullable
    public RenderOptions renderOptions;
    /** Folder of the model's data files, or null. */
    @Nullable
    public Path path;
    /** Most entries read. */
    public int level = Integer.MAX_VALUE;
    /** Whether each entry is reported. */
    public boolean verbose;
    /** The file the model is written to after the load, or null. */
    @Nullable
    public File file;
    /** Entries of the model's zip file by item (TreeLoader#indexZip), or null. */
    @Nullable
    public Map<String, List<ZipEntryRef>> localIndex;

    public boolean isEmbedded() {
        return embedded;
    }

    public ModelOptions() {
    }

    public ModelOptions(ModelOptions other) {
        this.directory = other.directory;
        this.archive = other.archive;
        this.embedded = other.embedded;
        this.merge = other.merge;
        this.strict = other.strict;
        this.color = other.color;
        this.renderOptions = other.renderOptions;
        this.path = other.path;
        this.level = other.level;
        this.verbose = other.verbose;
        this.file = other.file;
        this.localIndex = other.localIndex;
    }
}
