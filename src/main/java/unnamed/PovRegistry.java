package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The point-of-view (picture) views of the current workspace. */
public final class PovRegistry {

    private static final PovRegistry INSTANCE = new PovRegistry();

    private PovRegistry() {
    }

    public static PovRegistry getInstance() {
        return INSTANCE;
    }

    /** The point-of-view views registered with the workspace; only the open ones when asked. */
    public List<CaptureSource> getViews(boolean openOnly) {
        List<CaptureSource> views = new ArrayList<>();
        Workspace workspace = Workspace.getCurrent();
        if (workspace != null) {
            for (CaptureSource view : workspace.getViews()) {
                if (view.getViewType() == ViewType.POV && (!openOnly || view.isOpen())) {
                    views.add(view);
                }
            }
        }
        return views;
    }
}
