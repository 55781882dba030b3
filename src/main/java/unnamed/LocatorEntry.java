package unnamed;

import geometry.Point33;

import java.util.Objects;

/**
 * An entry of a POV window's history: the picture shown, the view angle it was shown with, the
 * image asked for and the point the view looked at.
 */
public class LocatorEntry {

    private final Sender view;
    private final CacheDirectory locator;
    private final Double angle;
    private final ImageRequest request;
    private Point33 position;

    public LocatorEntry(Sender view, CacheDirectory locator, Double angle, ImageRequest request) {
        this.view = view;
        this.locator = locator;
        this.angle = angle;
        this.request = request;
    }

    /** The window whose history holds the entry. */
    public Sender getView() {
        return view;
    }

    public CacheDirectory getCacheDirectory() {
        return locator;
    }

    /** The view angle (null: the view's current one). */
    public Double getAngle() {
        return angle;
    }

    public ImageRequest getRequest() {
        return request;
    }

    /** The point the view looked at (null: the picture's own direction). */
    public Point33 getAxis() {
        return position;
    }

    public void setPosition(Point33 position) {
        this.position = position == null ? null : new Point33(position);
    }

    /** The name shown in the back and forward lists: the picture's label. */
    public String getLabel() {
        return locator == null ? "" : locator.getLabel();
    }

    /** Whether the other entry shows the same picture with the same image. */
    public boolean sameAs(LocatorEntry other) {
        return other != null && other.locator != null && locator != null && locator.isSameAs(other.locator)
                && Objects.equals(request, other.request);
    }
}
