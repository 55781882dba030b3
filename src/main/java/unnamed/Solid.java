package unnamed;

/** A volume of the scene that points are tested against (a clip box, the complement of a volume). */
public interface Solid {

    /** True when the point lies outside the volume. */
    boolean isOutside(double x, double y, double z);
}
