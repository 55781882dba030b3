package unnamed;

/** An item whose clip result the segmentation predicates ({@link app.spatial.Predicates}) follow: every entry. */
public interface Trackable {
}
