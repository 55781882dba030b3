package unnamed;

import annotations.Nullable;

import java.io.File;

/** A model file to read through a plug-in: the request and the plug-in of the file's format. */
public class ModelLoadingRecord extends LoadRequest {
    private final Plugin format;

    public ModelLoadingRecord(File file, @Nullable Directory directory, Plugin format) {
        super(file, directory);
        this.format = format;
    }

    /** The plug-in of the file's format. */
    public Plugin getFormat() {
        return format;
    }
}
