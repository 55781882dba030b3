package unnamed;

/** Told of each stage of a canvas's frame (before and after it renders). */
@FunctionalInterface
public interface FrameListener {

    /** The frame reached the stage; answers whether the listener wants the frame held back. */
    boolean shouldDelay(RenderStage stage);
}
