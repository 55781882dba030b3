package geometry;

/** A read view of any three-component tuple (point or vector, float or double). */
public interface Tuple3 {
}
