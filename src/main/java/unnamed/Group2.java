package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import geometry.CameraState;
import geometry.Point2d;
import geometry.Point33;

/**
 * A point picked in a view: where it was hit, by what kind of event, the point of the cloud that
 * was hit (when one was), the camera at that moment and, for a panorama, the image coordinates
 * (0..1) of the hit.
 */
public class Group2 implements Node3 {

    private final Point33 position;
    @Nullable
    private final EventType type;
    @Nullable
    private ColorSample sample;
    @Nullable
    private CameraState state;
    @Nullable
    private org.jogamp.java3d.PickInfo.IntersectionInfo intersection;
    /** Image coordinates of the hit in a panorama, or null. */
    @Nullable
    public Point2d imageCoordinates;
    /** The shape drawn at the pick (a marker, a route under way), updated when the pick changes; or null. */
    @Nullable
    public Entry shape;

    public Group2(@NonNull Point33 position, @Nullable EventType type) {
        this.position = new Point33(position);
        this.type = type;
    }

    /** A pick of a point of the cloud: at the sample's position. */
    public Group2(@NonNull ColorSample sample) {
        this(new Point33(sample.x, sample.y, sample.z), null);
        this.sample = sample;
    }

    /** A copy of the pick. */
    public Group2(@NonNull Group2 other) {
        this.position = new Point33(other.position);
        this.type = other.type;
        this.sample = other.sample;
        this.state = other.state;
        this.shape = other.shape;
        this.imageCoordinates = other.imageCoordinates == null ? null : new Point2d(other.imageCoordinates.x, other.imageCoordinates.y);
    }

    public Point33 getPosition() {
        return new Point33(position);
    }

    /** The picked node, as a located thing: this pick, at its hit point. */
    public Group2 getNode() {
        return this;
    }

    public Point33 getLocation() {
        return getPosition();
    }

    /** The Java 3D intersection of the pick ray with the shape hit (distance, point), or null. */
    @Nullable
    public org.jogamp.java3d.PickInfo.IntersectionInfo getIntersection() {
        return intersection;
    }

    public void setIntersection(@Nullable org.jogamp.java3d.PickInfo.IntersectionInfo intersection) {
        this.intersection = intersection;
    }

    public Point33 getHitPoint() {
        return getPosition();
    }

    @Nullable
    public EventType getType() {
        return type;
    }

    @Nullable
    public ColorSample getSample() {
        return sample;
    }

    public void setSample(@Nullable ColorSample sample) {
        this.sample = sample;
    }

    /** The position the pick stands for: the state recorded with it, else its hit point. */
    public CameraState getState() {
        return state != null ? state : new CameraState(position);
    }

    public void setState(@Nullable CameraState state) {
        this.state = state;
    }

    @Nullable
    private CacheDirectory projectionLocator;
    @Nullable
    private ProjectionMode projectionMode;

    /** Notes that the pick was found in the picture's image, projected that way. */
    public void setProjection(@Nullable CacheDirectory locator, @Nullable ProjectionMode mode) {
        this.projectionLocator = locator;
        this.projectionMode = mode;
    }

    /** The picture the pick was found in, or null. */
    public CacheDirectory getProjectionLocator() {
        return projectionLocator;
    }

    public ProjectionMode getProjectionMode() {
        return projectionMode;
    }
}
