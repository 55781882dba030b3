package geometry;

/** A read view of a 3D point. */
public interface Point3 extends Tuple3 {
}
