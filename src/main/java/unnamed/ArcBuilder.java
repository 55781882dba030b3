package unnamed;

import geometry.Point34;
import geometry.Vector2;

import java.util.ArrayList;
import java.util.List;

/**
 * Computes an elbow (a swept part of a torus) in its own frame: the tube runs round the z axis in
 * the xy plane, from the x axis through the sweep angle (counter-clockwise); its section is the
 * circle between the inner and the outer radius (the tube's radius is half their difference, its
 * centre line lies at their mean).
 */
public final class ArcBuilder {

    private ArcBuilder() {
    }

    /**
     * The elbow of the sweep angle (radians) between the radii: its surface with the given segments
     * round the tube and one ring for each step (at most the given angle) of the sweep.
     */
    public static ArcResult build(float angle, float inner, float outer, int sides, float step) {
        ArcResult result = new ArcResult();
        float r = Math.abs(outer - inner) / 2f;
        float center = (outer + inner) / 2f;
        int u = Math.max(1, (int) Math.ceil(Math.abs(angle) / Math.max(step, 1e-6f)));
        int v = Math.max(3, sides);
        result.halfWidth = r;
        result.centerDistance = center;
        result.divisionsU = u;
        result.divisionsV = v;
        double cos = Math.cos(angle), sin = Math.sin(angle);
        result.startPoint = new Point34(center, 0f, 0f);
        result.startNormal = new Vector2(0f, -1f, 0f);
        result.endPoint = new Point34((float) (center * cos), (float) (center * sin), 0f);
        result.endNormal = new Vector2((float) -sin, (float) cos, 0f);
        // Pappus: the section's perimeter and area swept along the centre line
        result.area = (float) (2.0 * Math.PI * r * center * angle);
        result.volume = (float) (Math.PI * r * r * center * angle);
        result.points = new Point34[(u + 1) * v];
        for (int i = 0; i <= u; i++) {
            double a = angle * i / u;
            for (int j = 0; j < v; j++) {
                double b = 2.0 * Math.PI * j / v;
                double ring = center + r * Math.cos(b);
                result.points[i * v + j] = new Point34((float) (ring * Math.cos(a)), (float) (ring * Math.sin(a)),
                        (float) (r * Math.sin(b)));
            }
        }
        return result;
    }

    /** Points of the elbow's centre line, from its start to its end, one for each step of the sweep. */
    public static List<Point34> sample(float angle, float inner, float outer, float step) {
        float center = (outer + inner) / 2f;
        int u = Math.max(1, (int) Math.ceil(Math.abs(angle) / Math.max(step, 1e-6f)));
        List<Point34> points = new ArrayList<>();
        for (int i = 0; i <= u; i++) {
            double a = angle * i / u;
            points.add(new Point34((float) (center * Math.cos(a)), (float) (center * Math.sin(a)), 0f));
        }
        return points;
    }
}
