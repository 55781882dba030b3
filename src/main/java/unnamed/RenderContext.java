package unnamed;

/**
 * What a shape is drawn for when it adds its Java 3D nodes: the options (frame) of the scene and
 * whether the drawing is a preview.
 */
public class RenderContext {

    private final Options options;
    private final boolean preview;

    public RenderContext(Options options, boolean preview) {
        this.options = options;
        this.preview = preview;
    }

    public Options getOptions() {
        return options;
    }

    public boolean isPreview() {
        return preview;
    }
}
