package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Follows an auxiliary frame's size: when it changes, the views of the frame's workspace are drawn again. */
public class ComponentTracker extends ComponentAdapter {

    private final AuxFrame frame;
    private final AppContext6 context;

    public ComponentTracker(AuxFrame frame, AppContext6 context) {
        this.frame = frame;
        this.context = context;
    }

    @Override
    public void componentResized(ComponentEvent event) {
        if (context != null && context.getWorkspace() != null && frame.isShowing()) {
            context.getWorkspace().repaintViews();
        }
    }
}
