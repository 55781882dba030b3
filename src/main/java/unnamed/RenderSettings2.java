package unnamed;

import java.util.function.Predicate;

/**
 * The view of a render pass through a perspective camera: the nodes a ray tracer from its eye
 * would visit that also meet the frustum, are not smaller than the minimum size and are not
 * skipped; the frustum mode it names tells the renderer how it chose them.
 */
public class RenderSettings2 extends RayTracer {

    private final PerspectiveModel model;
    private final double minSize;
    private final Predicate<Event4> skip;
    private final FrustumMode mode;

    public RenderSettings2(PerspectiveModel model, Entity clip, double pixelAngle, double minSize,
            Predicate<Event4> skip, FrustumMode mode) {
        super(model.getEye(), clip, pixelAngle);
        this.model = model;
        this.minSize = minSize;
        this.skip = skip;
        this.mode = mode;
    }

    @Override
    public FrustumMode getFrustumMode() {
        return mode;
    }

    @Override
    public boolean test(Event4 node) {
        final Entity cell = node.getBounds(false);
        return !skip.test(node) && cell.getRadius() >= minSize && model.intersects(cell) && super.test(node);
    }
}
