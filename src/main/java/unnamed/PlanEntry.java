package unnamed;

/** A plan of a project: its name, its kind and its elevation (metres). */
public class PlanEntry {
    private final String name;
    private final PlanKind kind;
    private final double elevation;

    public PlanEntry(String name, PlanKind kind, double elevation) {
        this.name = name;
        this.kind = kind;
        this.elevation = elevation;
    }

    public String getName() {
        return name;
    }

    public PlanKind getKind() {
        return kind;
    }

    public double getElevation() {
        return elevation;
    }
}
