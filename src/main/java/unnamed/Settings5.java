package unnamed;

/**
 * The point display settings of a workspace: the point size, opacity and colouring, the depth,
 * width and spacing of the light, and the ratio among its properties. A change set to be applied
 * puts the point size in force: it becomes the workspace's, and the point clouds' shared point
 * attributes take it.
 */
public class Settings5 {

    private final Workspace workspace;
    private int size;
    private float alpha = 1.0f;
    private boolean enabled = true;
    private int depth;
    private int width;
    private int spacing;
    private final Config properties = new Config();

    public Settings5(Workspace workspace) {
        this.workspace = workspace;
        size = workspace == null ? 1 : Math.round(workspace.getPointSize());
        LightPreset light = new DefaultParameters();
        depth = light.getDepth();
        width = light.getWidth();
        spacing = light.getSpacing();
        properties.set("ratio", ColorSettingsPanel.DEFAULT_RATIO);
    }

    public int getSize() {
        return size;
    }

    /** Sets the point size; applied, the views draw their points at that size. */
    public void setSize(int size, boolean apply) {
        this.size = size;
        if (apply && workspace != null) {
            workspace.setPointSize(size);
            PointCloudNode.applyRenderContext(workspace);
        }
    }

    /** The opacity of the points, 0 to 1. */
    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha, boolean apply) {
        this.alpha = alpha;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** Sets whether the points are coloured (non-zero: on). */
    public void setEnabled(int enabled, boolean apply) {
        this.enabled = enabled != 0;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth, boolean apply) {
        this.depth = depth;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width, boolean apply) {
        this.width = width;
    }

    public int getSpacing() {
        return spacing;
    }

    public int getLightSpacing() {
        return getSpacing();
    }

    public void setSpacing(int spacing, boolean apply) {
        this.spacing = spacing;
    }

    public void setRatio(double ratio, boolean apply) {
        properties.set("ratio", ratio);
    }

    /** The further display properties (the ratio). */
    public Config getProperties() {
        return properties;
    }
}
