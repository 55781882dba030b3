package geometry;

/** A read view of a 3D vector (direction and length). */
public interface Vector4 extends Tuple3 {
}
