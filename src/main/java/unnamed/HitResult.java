package unnamed;

import geometry.Point33;

/** A point found on a shape's surface (by a ray or a sampling): its position, colour and packed normal. */
public class HitResult extends ColorSample {

    private int color;
    private int normal;

    public HitResult() {
    }

    public HitResult(Point33 point) {
        super(point.x, point.y, point.z);
    }

    public void setPoint(float x, float y, float z, int color) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.color = color;
    }

    /** The colour, as RGB. */
    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /** The normal, packed as SphereMapRenderer.packDirection packs it. */
    public int getNormal() {
        return normal;
    }

    public void setNormal(int normal) {
        this.normal = normal;
    }
}
