package unnamed;

import geometry.Vector3;

/**
 * The directions a view can be turned to look from at its centre: the four sides, above and below,
 * and the two half-turned sides; each is the direction from the centre to the eye, with the view's up.
 */
public enum ViewDirection {
    FRONT(0, -1, 0), RIGHT(1, 0, 0), BACK(0, 1, 0), LEFT(-1, 0, 0), UP(0, 0, 1), DOWN(0, 0, -1),
    LEFT_45(-1, -1, 0), RIGHT_45(1, -1, 0);

    private final Vector3 toEye;

    ViewDirection(double x, double y, double z) {
        toEye = new Vector3(x, y, z);
        toEye.normalize();
    }

    /** The unit direction from the centre to the eye. */
    public Vector3 toEye() {
        return new Vector3(toEye);
    }

    /** The up vector of the view from this direction: +Z, or +Y looking from above or below. */
    public Vector3 up() {
        return this == UP || this == DOWN ? new Vector3(0, 1, 0) : new Vector3(0, 0, 1);
    }
}
