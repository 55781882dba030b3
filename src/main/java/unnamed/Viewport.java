package unnamed;

import geometry.Point3;

/**
 * A view's standpoint for choosing what to load: its name, its eye point in one frame, how many
 * pixels a radian covers on its screen, and whether items near the eye always get the highest level.
 * The level of an item is the size in pixels it covers from the eye.
 */
public class Viewport {

    private final String name;
    private final Point3 origin;
    private final double pixelsPerRadian;
    private final boolean nearLimit;
    private volatile boolean active = true;
    private volatile boolean cancelled;

    public Viewport(String name, Point3 origin, double pixelsPerRadian, boolean nearLimit) {
        this.name = name;
        this.origin = origin;
        this.pixelsPerRadian = pixelsPerRadian;
        this.nearLimit = nearLimit;
    }

    public String getName() {
        return name;
    }

    public Point3 getOrigin() {
        return origin;
    }

    /** Whether the view chooses: it is on, not cancelled, and has an eye point. */
    public boolean isActive() {
        return active && !cancelled && origin != null;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /** A cancelled view chooses nothing more. */
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public boolean hasNearLimit() {
        return nearLimit;
    }

    /** The pixels the bounds' sphere covers from the eye (the most an int holds when the eye is inside). */
    public int levelOf(Entity unit) {
        double radius = unit.getRadius();
        double distance = VectorMath.distance(origin, unit.getCenter());
        if (distance <= radius) return Integer.MAX_VALUE;
        return (int) Math.min(Integer.MAX_VALUE, 2 * Math.asin(radius / distance) * pixelsPerRadian);
    }

    /** Whether the bounds cover more than the level's pixels from the eye. */
    public boolean isWithin(Entity bounds, int level) {
        return Entity.isPresent(bounds) && levelOf(bounds) > level;
    }
}
