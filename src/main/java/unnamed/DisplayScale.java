package unnamed;

/** Scales of the 3D display: how high above a floor the walking eye stands. */
public final class DisplayScale {

    private DisplayScale() {
    }

    /** The eye height above the floor in metres. */
    public static float getScale() {
        return (float) Camera.getEyeHeight();
    }
}
