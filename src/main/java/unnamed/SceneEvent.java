package unnamed;

import java.util.EventObject;

/** A scene loaded, unloaded or reset: the scene (a scan that can be shown in a view) and what sent it. */
public class SceneEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final transient DropHandler scene;

    public SceneEvent(Object source, DropHandler scene) {
        super(source);
        this.scene = scene;
    }

    public DropHandler getScene() {
        return scene;
    }
}
