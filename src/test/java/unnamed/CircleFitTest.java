package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class CircleFitTest {

    @Test
    void fitsCentreAndRadiusOfPointsOnACircle() {
        List<ColorSample> points = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            // Twelve steps of 20° cover 220°, so the fit works from an arc, not the whole circle.
            double a = i * Math.PI / 9;
            points.add(new ColorSample(2 + 3 * Math.cos(a), -1 + 3 * Math.sin(a), 0.5));
        }
        PlaneFit fit = CircleFit.fitCircle(points);
        // The coefficients are the centre's x and y, then the radius. The z of 0.5 plays no part.
        double[] c = fit.getCoefficients();
        assertEquals(2, c[0], 1e-4);
        assertEquals(-1, c[1], 1e-4);
        assertEquals(3, c[2], 1e-4);
        assertEquals(0, fit.getResidual(), 1e-4);
        assertEquals(12, fit.getPointCount());
    }
}
