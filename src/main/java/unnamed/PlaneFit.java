package unnamed;

/** A fitted model (plane, circle, ...) of a set of points. */
public interface PlaneFit {
}
