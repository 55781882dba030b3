package unnamed;

import geometry.Vector4;

import java.awt.Color;
import java.util.List;

import javafx.util.Pair;

/** The colour a sample point is exported in. */
public final class ColorLookup {
    private ColorLookup() {
    }

    /**
     * A grey of the sample's intensity (0 to 1, clamped), lit by the lights: each light's weight
     * adds to the brightness, which is at most full.
     * The time the sample was recorded at does not change its colour.
     */
    public static Color colorFor(float intensity, double time, List<Pair<Vector4, Double>> lights) {
        double level = Math.max(0, Math.min(1, intensity));
        double light = 0;
        for (Pair<Vector4, Double> l : lights) {
            light += l.getValue();
        }
        if (lights.isEmpty()) light = 1;
        int g = (int) Math.round(255 * level * Math.min(1, light));
        return new Color(g, g, g);
    }
}
