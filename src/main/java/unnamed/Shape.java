package unnamed;

/**
 * A volume of the scene that points lie in or not (world coordinates): an entry, or volumes combined
 * by set operations.
 */
public interface Shape {

    /** Whether the point (in world coordinates) lies in the volume. */
    boolean encloses(double x, double y, double z);

    /** The volume of the shapes combined by the operation: the points in any (union) or in all (intersection). */
    static Shape combine(SetOperation operation, Shape... shapes) {
        Shape[] parts = shapes.clone();
        if (operation == SetOperation.UNION) {
            return (x, y, z) -> {
                for (Shape s : parts) {
                    if (s != null && s.encloses(x, y, z)) return true;
                }
                return false;
            };
        }
        return (x, y, z) -> {
            for (Shape s : parts) {
                if (s == null || !s.encloses(x, y, z)) return false;
            }
            return true;
        };
    }

    /** The volume of the points the shape does not hold. */
    static Shape negate(Shape shape) {
        return (x, y, z) -> !shape.encloses(x, y, z);
    }
}
