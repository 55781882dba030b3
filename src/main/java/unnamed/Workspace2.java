package unnamed;

/**
 * The scan-image workspace whose renderer shows scans in colour or grey. None is opened in this
 * program, so getActive() answers null and the colour tab keeps its own mode (ModeStateHolder).
 */
public final class Workspace2 {
    private static Workspace2 active;
    private final Renderer renderer;

    private Workspace2(Renderer renderer) {
        this.renderer = renderer;
    }

    public static Workspace2 getActive() {
        return active;
    }

    public Renderer getRenderer() {
        return renderer;
    }

    /** Draws the scans in one colour mode. */
    public interface Renderer {
        ColorMode getMode();
    }
}
