package unnamed;

import java.util.EventListener;

/** Told when the user drags or clicks a shape on an {@link ImagePanel}. */
public interface PanelListener extends EventListener {
    void onPanelEvent(PanelEvent event);
}
