package unnamed;

import java.awt.Component;

/** A dockable panel that holds a view: the component it shows and the view. */
public interface DockContent {
    Component getComponent();

    CaptureSource getDockableItem();
}
