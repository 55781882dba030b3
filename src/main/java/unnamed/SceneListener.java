package unnamed;

import java.util.EventListener;

/** Told when a scene (a scan chosen in the scan selection) is loaded, unloaded or reset. */
public interface SceneListener extends EventListener {

    void onSceneLoaded(SceneEvent event);

    void onSceneUnloaded(SceneEvent event);

    void onSceneReset(SceneEvent event);
}
