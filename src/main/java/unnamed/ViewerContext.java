package unnamed;

import java.awt.Component;

/** What the navigation settings act on: the controller of the views' cameras and the window messages open over. */
public interface ViewerContext {

    CameraController getCameraController();

    Component getFrame();
}
