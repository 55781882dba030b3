package unnamed;

import geometry.Point33;
import geometry.PolarCoords;
import geometry.Vector2;

/** Directions of the pixels of an equirectangular panorama (azimuth across, elevation down from the top), as the normal maps take them. */
public final class PixelRays {

    private PixelRays() {
    }

    /** Sets out to the unit direction through the centre of pixel (x, y) of a width by height panorama. */
    public static void direction(int x, int y, int width, int height, Vector2 out) {
        double azimuth = 2.0 * Math.PI * (x + 0.5) / width;
        double elevation = 0.5 * Math.PI - Math.PI * (y + 0.5) / height;
        Point33 u = Angles.toCartesian(new PolarCoords(azimuth, elevation));
        out.set((float) -u.x, (float) u.z, (float) u.y);
    }
}
