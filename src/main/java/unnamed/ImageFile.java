package unnamed;

import annotations.Nullable;
import geometry.Matrix2;

import java.nio.file.Path;
import java.util.Arrays;

/**
 * A picture of the project to convert: its folder holds the source image; converting cuts it into
 * its tiles ({@link ImageConverter}) where the project puts them, and marks it converted.
 */
public class ImageFile extends CacheDirectory {

    private PageStatus status = PageStatus.UNCONVERTED;
    @Nullable
    private SceneType sceneType;
    @Nullable
    private Path projectPath;

    public ImageFile(Path path) {
        super(path, null, true);
    }

    /** Why the picture cannot be converted: its folder when it holds no source image; "" when it can. */
    public String getErrorMessage() {
        return getSourcePath() == null ? getPath().toString() : "";
    }

    /** The picture's status and placement now. */
    public ImageState getState() {
        return new ImageState(status, getTransform());
    }

    /** Returns to a kept state (none: nothing changes). */
    public void restoreState(ImageState state) {
        if (state == null || state == ImageState.UNDEFINED) {
            return;
        }
        status = state.status;
        setTransform(state.transform);
    }

    /** Takes the kind of picture it is converted as. */
    public void applySettings(SceneType type) {
        this.sceneType = type;
    }

    @Override
    public SceneType getSettings() {
        return sceneType != null ? sceneType : super.getSettings();
    }

    /** Where the converted picture goes: its tiles are written in that path's folder, which is made. */
    public void prepare(Path path, boolean clean) {
        this.projectPath = path;
        FileUtil.ensureDirectory(path.getParent(), clean);
    }

    @Override
    public Path getProjectPath() {
        return projectPath != null ? projectPath : super.getProjectPath();
    }

    /** Takes the tiles made for it: its path is their description file. */
    public void attachTiles(ImageTiler tiles) {
        this.projectPath = tiles.getOutputFile();
    }

    public PageStatus getStatus() {
        return status;
    }

    public void setStatus(PageStatus status) {
        this.status = status;
    }

    /** Whether the picture's status is one of these. */
    public boolean matchesAny(PageStatus... statuses) {
        return Arrays.asList(statuses).contains(status);
    }

    /** The picture's placement, as the transform to record. */
    public Matrix2 getTransformData() {
        return getTransform();
    }
}
