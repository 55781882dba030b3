package unnamed;

/**
 * What a panorama view shows at one moment, for choosing its tiles: the angles it spans across
 * (width) and down (height) and how far its centre is tilted from the horizon (elevation), in radians.
 */
public class Sample {

    public final double width;
    public final double height;
    public final double elevation;

    public Sample(double width, double height, double elevation) {
        this.width = width;
        this.height = height;
        this.elevation = elevation;
    }
}
