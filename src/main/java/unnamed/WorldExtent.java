package unnamed;

/** The extent of the world the renderers draw: the bounds of the current project's point data (none: 0). */
public final class WorldExtent {

    private WorldExtent() {
    }

    private static Entity bounds() {
        Project project = Workspace.getCurrentProject();
        DataNode data = project == null ? null : project.getDataNode();
        Entity bounds = data == null ? null : data.getBounds(true);
        return Entity.isValid(bounds) ? bounds : null;
    }

    public static double getWidth() {
        Entity b = bounds();
        return b == null ? 0 : b.getWidth();
    }

    public static double getHeight() {
        Entity b = bounds();
        return b == null ? 0 : b.getHeight();
    }

    public static double getDepth() {
        Entity b = bounds();
        return b == null ? 0 : b.getDepth();
    }
}
