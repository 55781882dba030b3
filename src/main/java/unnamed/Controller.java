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
    private ShareHandler shareHandler;

    public Controller() {
    }

    public Controller(Project project) {
        this.project = project;
    }

    private final ProjectView view = new ProjectView();

    /** The view of the workspace's projects. */
    public ProjectView getView() {
        return view;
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

    /** Fires an event of the scene to the attached elements; it is kept as the controller's last one, with its settings. */
    public void fireEvent(EventType type) {
        fireEvent(type, null);
    }

    public void fireEvent(EventType type, Config settings) {
        lastEvent = type;
        lastSettings = settings;
        ChangeEvent2 event = new ChangeEvent2(type, this, settings);
        for (SceneElement element : elements) element.onEvent(event);
    }

    /**
     * A tool's manipulation (move or turn) with its settings: it becomes the manipulation under way
     * (AxisConstraint's mode, which the view options bar and the workspace read).
     */
    public void onManipulation(ManipulationType type, Config settings) {
        AxisConstraint.getInstance().mode = type;
    }

    /** The project worked on: the one given, else the current workspace's. */
    public Project getProject() {
        return project != null ? project : Workspace.getCurrentProject();
    }

    /**
     * The handler of document sharing (made on first use, for the current workspace): the user is
     * a plain user of the shared folders unless roles are given to the handler.
     */
    public synchronized ShareHandler getShareHandler() {
        if (shareHandler == null) {
            String user = AppContext.getInstance().getUserId();
            ConfigLookup roles = new ConfigLookup(java.util.Map.of(user, AccessRole.USER.name()));
            shareHandler = new ShareHandler(this, AppContext.getInstance(), roles, Workspace.getInstance());
        }
        return shareHandler;
    }

    /** How documents are saved: a validator may ask for validation, others save directly. */
    public DialogMode getMode() {
        return getShareHandler().isValidationMode() ? DialogMode.VALIDATION : DialogMode.DEFAULT;
    }

    /**
     * Puts a shared document forward: its owner asks for validation, a validator validates it;
     * with copy set, the document is also copied to the shared folder.
     */
    public void submit(Document2 document, boolean copy) {
        ShareHandler handler = getShareHandler();
        if (handler.isOwnedBy(document)) handler.askForValidation(document);
        else handler.validateItem(document);
        if (copy) handler.exportFile(document);
    }
}
