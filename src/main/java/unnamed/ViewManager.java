package unnamed;

import geometry.Point33;

/** Makes a view's standpoints: in a frame, the eye point of the view's camera. */
public class ViewManager {

    /** The field of view of a view's camera, in radians. */
    static final double FIELD_OF_VIEW = Math.PI / 4;

    private final CaptureSource source;

    public ViewManager(CaptureSource source) {
        this.source = source;
    }

    /** The view's standpoint in the frame (no eye point before the view has a camera). */
    public Viewport viewportFor(Options frame) {
        Pose pose = source.getPose();
        Point33 eye = pose == null ? null : pose.getLocation(frame);
        Capturable canvas = source.getCapturable();
        // a view without a canvas yet is taken as 1024 rows high
        int height = canvas == null || canvas.getHeight() <= 0 ? 1024 : canvas.getHeight();
        Viewport viewport = new Viewport(source.getLabel(), eye, height / FIELD_OF_VIEW, true);
        viewport.setActive(source.isActive());
        return viewport;
    }
}
