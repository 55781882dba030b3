package unnamed;

/** A sample taken into a search's result: a copy of the source's sample, made as the search keeps it. */
public class Builder extends ColorSample {

    /** A sample at the point. */
    public Builder(org.jogamp.vecmath.Tuple3d point) {
        super(point.x, point.y, point.z);
    }

    public Builder(ColorSample sample) {
        x = sample.x;
        y = sample.y;
        z = sample.z;
        intensity = sample.intensity;
        time = sample.time;
        id = sample.id;
        key = sample.key;
        view = sample.view;
        primitive = sample.primitive;
        value = sample.value;
    }
}
