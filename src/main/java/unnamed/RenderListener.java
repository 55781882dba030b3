package unnamed;

import java.awt.Graphics2D;

/**
 * Takes part in the rendering of the 3D and panorama views (registered with the workspace,
 * {@code addRenderListener}): draws a 2D overlay over a view, may hold back a render stage
 * while it is busy, and says whether it lets the user drag in a view. Every hook has a neutral
 * default, so a listener implements only the ones it needs.
 */
public interface RenderListener {

    /**
     * Draws this listener's overlay over the given view.
     *
     * @return true if something was drawn
     */
    default boolean drawOverlay(Graphics2D g, ViewType viewType, CaptureSource source) {
        return false;
    }

    /** Whether this listener takes part in the rendering of the given view. */
    default boolean isActiveFor(CaptureSource source) {
        return true;
    }

    /** Whether the view should postpone the given render stage because this listener is busy. */
    default boolean shouldDelay(RenderStage stage) {
        return false;
    }

    /** Whether the user may drag (move the camera or an object) in the given view. */
    default boolean canDrag(CaptureSource source) {
        return true;
    }
}
