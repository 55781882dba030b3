package unnamed;

/** The kind of a plan of a project. */
public enum PlanKind {
    /** A keyplan: a floor plan at an elevation, labelling the levels of the profiles. */
    KEYPLAN
}
