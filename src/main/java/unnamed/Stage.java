package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.java3d.Appearance;

/**
 * A layer of fading shapes: the appearance template they start from, and the shapes fading in,
 * advanced each frame by {@link #update(long)}.
 */
public class Stage {
    /** Whether shapes fade in (else they show at once). */
    public static boolean enabled = true;

    public final Appearance template;
    private final List<FadingShape> fading = new ArrayList<>();

    public Stage(Appearance template) {
        this.template = template;
    }

    public synchronized void track(FadingShape shape) {
        if (!fading.contains(shape)) fading.add(shape);
    }

    /** Advances every fading shape to the time now; drops those done. */
    public synchronized void update(long now) {
        fading.removeIf(shape -> shape.updateFade(now));
    }
}
