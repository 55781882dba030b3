package unnamed;

import java.util.function.Consumer;

/**
 * Follows the constraint search about a sphere being edited: the part of the search done (shown as
 * an arc by the sphere), the box it found (the sphere's solid), and the changes of the fixed axes,
 * on which the sphere is redrawn at its radius.
 */
public class ConstraintWatcher implements Listener2 {

    private final Sphere2 sphere;
    private final Consumer<Double> onRadius;
    private final Consumer<Match> onSolid;
    private volatile double value;

    public ConstraintWatcher(Sphere2 sphere, Consumer<Double> onRadius, Consumer<Match> onSolid) {
        this.sphere = sphere;
        this.onRadius = onRadius;
        this.onSolid = onSolid;
    }

    /** The part of the search done, 0 to 1. */
    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    /** The search found the box: it becomes the sphere's solid. */
    public void onResult(Match box) {
        value = 1.0;
        if (box != null) {
            onSolid.accept(box);
        }
    }

    /** The constraint's axes changed: the sphere is redrawn at its radius. */
    @Override
    public void onModeChanged(Event3 e) {
        onRadius.accept((double) sphere.getRadius(false));
    }
}
