package unnamed;

/** A node of an imported plant model that is a polyline. */
public interface PolylineNode {
}
