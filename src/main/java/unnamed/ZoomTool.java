package unnamed;

import java.util.List;

/** Zooms the 3D view onto the box between two picked corners: the view is centred on it. */
public class ZoomTool extends DrawingTool {

    public ZoomTool(int size, List<ButtonFactory> buttons) {
        super(size, buttons);
    }

    @Override
    public List<ColumnSpec> getColumnSpecs() {
        return points(2);
    }

    /** The box zoomed onto. */
    @Override
    public Object buildResult() {
        Entity box = new Entity(point(0), point(1));
        Match frame = Match.of(box, project());
        Workspace workspace = Workspace.getInstance();
        if (workspace != null && frame != null) {
            workspace.locateIn3d(frame, null, null);
        }
        return box;
    }
}
