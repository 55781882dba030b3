package geometry;

/** A read view of a 3D direction vector. */
public interface Direction extends Tuple3 {
}
