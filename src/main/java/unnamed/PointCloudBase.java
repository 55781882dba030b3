package unnamed;
public abstract class PointCloudBase extends Entry {
    protected PointCloudBase(Workspace w, Project p) { super(w, null); }
}
