package geometry;

/** Something with a 3D location: a view of a point. */
public interface Locatable extends Tuple3 {
}
