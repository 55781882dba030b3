package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The controller of a workspace's scene: the scene elements tools attach to it, and the project
 * it works on.
 */
public class Controller {

    private final List<SceneElement> elements = new CopyOnWriteArrayList<>();
    private Project project;
    private EventType lastEvent;
    private Config lastSettings;

    public Controller() {
    }

    public Controller(Project project) {
        this.project = project;
    }

    /** Attaches a scene element (once). */
    public void attach(SceneElement element) {
        if (element != null && !elements.contains(element)) {
            elements.add(element);
        }
    }

    public void detach(SceneElement element) {
        elements.remove(element);
    }

    /** Fires an event of the scene: it is kept as the controller's last one, with its settings. */
    public void fireEvent(EventType type) {
        fireEvent(type, null);
    }

    public void fireEvent(EventType type, Config settings) {
        lastEvent = type;
        lastSettings = settings;
    }

    /** The project worked on: the one given, else the current workspace's. */
    public Project getProject() {
        return project != null ? project : Workspace.getCurrentProject();
    }
}
