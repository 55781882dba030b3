package unnamed;

/**
 * The settings one round of a render job draws a canvas with: the project frame and the clip
 * bounds (null: none), the level of detail and how nodes are found in the view frustum.
 */
public final class Renderer {

    private final Options frame;
    private final Capturable canvas;
    private final Entity clip;
    private final int level;
    private final FrustumMode mode;

    private Renderer(Options frame, Capturable canvas, Entity clip, int level, FrustumMode mode) {
        this.frame = frame;
        this.canvas = canvas;
        this.clip = clip;
        this.level = level;
        this.mode = mode;
    }

    public static Renderer create(Options frame, Capturable canvas, Entity clip, int level, FrustumMode mode) {
        return new Renderer(frame, canvas, clip, level, mode == null ? FrustumMode.DEFAULT : mode);
    }
}
