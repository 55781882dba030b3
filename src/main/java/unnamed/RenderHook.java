package unnamed;

/** A view's own step at each stage of its canvas's frame (a frame listener of the canvas). */
@FunctionalInterface
public interface RenderHook extends FrameListener {
}
