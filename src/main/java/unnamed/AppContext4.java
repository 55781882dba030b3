package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import geometry.Matrix2;
import geometry.Point33;
import geometry.Vector3;

/**
 * The program's open contexts (AppContext5): it keeps them in the order they were opened, knows
 * the current one and the services registered with it, and transforms points and directions
 * between the coordinates of two project options.
 */
public class AppContext4 {

    /**
     * Made lazily by the synchronized getInstance.
     */
    private static AppContext4 instance;

    /**
     * Copy-on-write, so loops over the contexts never fail when one is opened or closed meanwhile.
     */
    private final List<AppContext5> contexts = new CopyOnWriteArrayList<>();
    private final List<Object> services = new CopyOnWriteArrayList<>();
    private AppContext5 current;
    private Camera camera;
    private boolean enabled = true;
    private boolean rulerSupported = true;

    /** The data tree of that kind of the current context (of the current options when there is none). */
    public TreeNode3 getPanel(PanelType type) {
        Options options = current != null ? current : Session.getOptions();
        Directory top = options == null ? null : options.getCatalog().getRoot().getDirectory();
        return top == null ? null : Workbook.tree(top);
    }

    /** The program's contexts (made on first use). */
    public static synchronized AppContext4 getInstance() {
        if (instance == null) {
            instance = new AppContext4();
        }
        return instance;
    }

    public static AppContext4 instance() {
        return getInstance();
    }

    public static AppContext4 current() {
        return getInstance();
    }

    /** Whether a context is open. */
    /** The registry of the objects told of model changes. */
    public static ItemManager getManager() {
        return ItemManager.INSTANCE;
    }

    public static boolean isReady() {
        // Reads the field directly, so asking never creates the instance.
        AppContext4 manager = instance;
        return manager != null && manager.current != null;
    }

    // ---- contexts ----

    /** Opens a context: it becomes the current one. */
    public void open(AppContext5 context) {
        // Reopening an open context keeps its place in the order and only makes it current.
        if (!contexts.contains(context)) {
            contexts.add(context);
        }
        setCurrent(context);
    }

    /** Closes a context; the last one opened before becomes current. */
    public void close(AppContext5 context) {
        // Closing a context that is not current leaves the current one unchanged.
        contexts.remove(context);
        if (current == context) {
            // Falls back to the last context in the list; reopening never moves a context, so this
            // is the latest first opened.
            current = contexts.isEmpty() ? null : contexts.get(contexts.size() - 1);
            if (current != null) {
                current.setActive(true);
            }
        }
    }

    public void setCurrent(AppContext5 context) {
        // Deactivates the old one unless it is the same; null leaves no context current.
        if (current != null && current != context) {
            current.setActive(false);
        }
        current = context;
        if (context != null) {
            context.setActive(true);
        }
    }

    public AppContext5 getCurrent() {
        return current;
    }

    /** The project of the current context; null without one. */
    public Project getProject() {
        // A new Project wraps the context on each call.
        return current == null ? null : new Project(current);
    }

    /** The current context's project options, seen as the owner of their store; null without one. */
    public StoreOwner getCurrentProject() {
        return current;
    }

    public AppContext5 getContext() {
        return current;
    }

    public AppContext5 getCurrentContext() {
        return current;
    }

    public AppContext5 getActiveContext() {
        return current;
    }

    public AppContext5 getCurrentScope() {
        return current;
    }

    /** The open contexts; with all unset, only those that are configured. */
    public List<AppContext5> getItems(boolean all) {
        if (all) {
            // A read-only view of the live list: later opens and closes show through it. The
            // filtered list below is a snapshot.
            return Collections.unmodifiableList(contexts);
        }
        List<AppContext5> result = new ArrayList<>();
        for (AppContext5 context : contexts) {
            if (context.isConfigured()) {
                result.add(context);
            }
        }
        return result;
    }

    public List<AppContext5> getScopes() {
        return getItems(true);
    }

    /**
     * Opens a context for the project options (or makes its existing one current); the project becomes
     * the service of its kind, the session gets the world system (the one with no matrix) and the
     * viewer the project's file.
     */
    public void newProject(Options project, Object source) {
        AppContext5 context = findFor(project);
        if (context == null) {
            context = new AppContext5(project.getName(), project.getInstancePath());
        }
        open(context);
        // Drops the same object, then puts it first so getService finds it before services of its
        // kind registered earlier.
        services.removeIf(service -> service == project);
        services.add(0, project);
        Session.getInstance().addItem(new SelectedKey(null, null, null, null, null));
        Session2.getInstance().setOpenFile(project.getFilePath());
    }

    /**
     * The project the start opens for the launch options: the options themselves when they are an
     * install, else the install in their folder (its store made); it gets its record in the session's
     * store and its context is opened. Null when the options name no folder.
     */
    public static Options createProject(Options options, AppConfig config, RecordStore records) {
        // An install is used as is; without an instance path there is no project, no record and no
        // context.
        AppInstall project = options instanceof AppInstall install ? install
                : options.getInstancePath() == null ? null : AppInstall.open(options.getInstancePath(), true);
        if (project != null) {
            records.getOrCreateEntry(config, project);
            getInstance().newProject(project, config);
        }
        return project;
    }

    /** Closes the context of the project options. */
    public void closeProject(Options project) {
        // Drops the same object and any options with the same instance path and name, the same
        // match findFor uses.
        services.removeIf(service -> service == project || service instanceof Options options
                && Objects.equals(options.getInstancePath(), project.getInstancePath())
                && Objects.equals(options.getName(), project.getName()));
        AppContext5 context = findFor(project);
        if (context != null) {
            close(context);
        }
    }

    private AppContext5 findFor(Options project) {
        // A context is its own match even when it is not in the list.
        if (project instanceof AppContext5) {
            return (AppContext5) project;
        }
        for (AppContext5 context : contexts) {
            if (Objects.equals(context.getInstancePath(), project.getInstancePath())
                    && Objects.equals(context.getName(), project.getName())) {
                return context;
            }
        }
        return null;
    }

    /** The open project options whose output folder is the given one, as the given kind; else null. */
    public static <T extends Options> T lookup(String directory, Class<T> kind) {
        if (directory == null) {
            return null;
        }
        // Both sides are made absolute and normalized, so relative or "." paths match; the first
        // match in open order wins.
        Path wanted = Paths.get(directory).toAbsolutePath().normalize();
        for (AppContext5 context : getInstance().contexts) {
            Path path = Paths.get(context.getOutputDirectory()).toAbsolutePath().normalize();
            if (path.equals(wanted) && kind.isInstance(context)) {
                return kind.cast(context);
            }
        }
        return null;
    }

    /** The project options of the directory, as the given kind; else null. */
    public static <T extends Options> T lookup(Directory directory, Class<T> kind) {
        Options options = directory == null ? null : directory.getOptions();
        return kind.isInstance(options) ? kind.cast(options) : null;
    }

    /** The open context of the archive's project, else null. */
    public static AppContext5 find(Archive archive) {
        Options options = archive == null ? null : archive.getOwnerOptions();
        return options == null ? null : getInstance().findFor(options);
    }

    /** The open context whose catalog the node's workbook shows, else null. */
    public static AppContext5 forNode(TreeNode node) {
        Catalog catalog = node.getTree().getCatalog();
        for (AppContext5 context : getInstance().contexts) {
            if (context.getCatalog() == catalog) {
                return context;
            }
        }
        return null;
    }

    /** The open context of the directory's project, else null. */
    public static AppContext5 forDirectory(Directory directory) {
        Options options = directory == null ? null : directory.getOptions();
        return options == null ? null : getInstance().findFor(options);
    }

    /**
     * The service of that kind for the registry: the one it holds under the kind's name, else the
     * current context or a service of that kind registered here; null when none.
     */
    public static <T> T forType(ServiceRegistry registry, Class<T> kind) {
        // The registry's entry counts only when it is of the kind; otherwise the search falls back
        // to this registry.
        Object named = registry == null ? null : registry.get(kind.getName());
        return kind.isInstance(named) ? kind.cast(named) : getInstance().getService(kind);
    }

    /**
     * The project options of that kind a picture folder belongs to: its own frame's, else the open
     * context whose folder holds it (the innermost); null when none.
     */
    public static <T extends Options> T findAncestor(CacheDirectory directory, Class<T> kind) {
        if (directory == null) {
            return null;
        }
        if (kind.isInstance(directory.getLocalOptions())) {
            return kind.cast(directory.getLocalOptions());
        }
        Path path = directory.resolvePath();
        T found = null;
        // Starting at -1 lets even a root with no name elements match. The strict greater-than
        // keeps the earliest opened context on a tie.
        int depth = -1;
        for (AppContext5 context : getInstance().contexts) {
            Path root = context.getInstancePath();
            if (root != null && kind.isInstance(context)) {
                Path normal = root.toAbsolutePath().normalize();
                // Path.startsWith compares whole name elements, so /p holds /p/sub/x but not /pq.
                // Of roots /p and /p/sub, the deeper one (2 names) wins.
                if (path.startsWith(normal) && normal.getNameCount() > depth) {
                    found = kind.cast(context);
                    depth = normal.getNameCount();
                }
            }
        }
        return found;
    }

    /** The locator of a picture folder as saved: its key (see findLocator). */
    public String getPath(CacheDirectory directory) {
        return directory.getKey();
    }

    /** The picture folder a saved locator names, with the context it belongs to; null when it is no folder. */
    public CacheDirectory findLocator(String locator) {
        // A null or blank locator names nothing; surrounding spaces are dropped before parsing.
        if (locator == null || locator.trim().isEmpty()) {
            return null;
        }
        Path path = Paths.get(locator.trim());
        if (!CacheDirectory.isValid(path)) {
            return null;
        }
        CacheDirectory directory = new CacheDirectory(path);
        AppContext5 context = findAncestor(directory, AppContext5.class);
        // Without an owning context the folder stands alone; otherwise it is bound to that
        // context.
        return context == null ? directory : new CacheDirectory(path, context, true);
    }

    /** The key an object is told apart by in refresh events: a picture folder's key, else the object. */
    public static Object getKey(Object item) {
        return item instanceof CacheDirectory directory ? directory.getKey() : item;
    }

    /** Whether the data set (any open context when null) holds the picture folder. */
    public boolean holds(Dataset dataset, CacheDirectory directory) {
        if (directory == null) {
            return false;
        }
        // A given data set alone decides; without one, any open context holding the folder counts.
        return dataset != null ? dataset.matches(directory) : findAncestor(directory, AppContext5.class) != null;
    }

    private static final ConfigDefaults DEFAULTS = new ConfigDefaults();

    /** The defaults exports and bulk edits start from. */
    public static ConfigDefaults getDefaults() {
        return DEFAULTS;
    }

    /**
     * The point sources of the project worked in (of the current context, else of the session's
     * options): its scan source, as fits take their points from; none without one.
     */
    public static List<Diagnostics> getEntries() {
        AppContext5 context = getInstance().current;
        Options options = context != null ? context : Session.getOptions();
        SceneModel scene = options == null ? null : options.getSceneModel();
        Diagnostics source = scene == null ? null : scene.getModel();
        return source == null ? Collections.emptyList() : List.of(source);
    }

    /**
     * Weak keys let a workspace that is gone take its panel manager with it. WeakHashMap is not
     * synchronized, hence the lock below.
     */
    private final java.util.Map<Workspace, PanelManager> panels = new java.util.WeakHashMap<>();

    /** The settings dialog of the current workspace (made on first use); null without a workspace. */
    public static SettingsDialog getSettingsDialog() {
        AppContext3 workspace = AppContext3.getInstance();
        if (workspace == null) {
            return null;
        }
        synchronized (getInstance().panels) {
            return getInstance().panels.computeIfAbsent(workspace, PanelManager::new).getSettingsDialog();
        }
    }

    /**
     * A point of the options' coordinates in the frame given (a matrix from the frame's
     * coordinates to the world): into world coordinates, then into the frame's.
     */
    public static Point33 transform(Point33 point, Options options, Matrix2 frame) {
        Point33 result = AppContext5.toWorld(point, options);
        // Goes to the world first, then into the frame by the frame's inverse; without a frame the
        // world point is returned.
        if (frame != null) {
            Matrix2 inverse = new Matrix2(frame);
            inverse.invert();
            inverse.transform(result);
        }
        return result;
    }

    /** Whether the options let their folders be read: they are not disabled. */
    public static boolean isAccessible(Directory directory, Options options) {
        return directory != null && (options == null || options.getAccessMode() != AccessMode.DISABLED);
    }

    // ---- services ----

    /** Registers a service (a context of the kind counts too). */
    public void addService(Object service) {
        // Null and already registered services are ignored.
        if (service != null && !services.contains(service)) {
            services.add(service);
        }
    }

    /** The current context or the service of the given kind, or null. */
    public <T> T getService(Class<T> kind) {
        // Order: the current context, then services in registration order, then any open context.
        if (kind.isInstance(current)) {
            return kind.cast(current);
        }
        for (Object service : services) {
            if (kind.isInstance(service)) {
                return kind.cast(service);
            }
        }
        for (AppContext5 context : contexts) {
            if (kind.isInstance(context)) {
                return kind.cast(context);
            }
        }
        return null;
    }

    public <T> T get(Class<T> kind) {
        return getService(kind);
    }

    /** Registers a listener of the model's changes (with the registry of those told of them). */
    public void addModelListener(Selectable listener) {
        getManager().addSelectable(listener);
    }

    /** Registers a table that shows the model: it rebuilds on each change of the model. */
    public void registerTable(BaseTree table) {
        getManager().addTable(table);
    }

    // ---- view ----

    /** The camera of the views (made on first use). */
    public synchronized Camera getCamera() {
        if (camera == null) {
            camera = new Camera();
        }
        return camera;
    }

    public Camera getActiveCamera() {
        return getCamera();
    }

    /** Whether editing is enabled; with needContext set, only while a context is open. */
    public boolean isEnabled(boolean needContext) {
        return enabled && (!needContext || current != null);
    }

    public boolean isRulerSupported() {
        return rulerSupported && current != null;
    }

    // ---- coordinates ----

    /** A point of the source options' coordinates in the target options' coordinates. */
    public static Point33 transformPoint(Point33 point, Options source, Options target) {
        Point33 result = new Point33(point);
        // Steps apply in list order, source to world then world to target. A missing side is
        // skipped, so with neither the point is only copied.
        for (Matrix2 step : toTarget(source, target)) {
            step.transform(result);
        }
        return result;
    }

    /** A direction of the source options' coordinates in the target options' coordinates. */
    public static Vector3 transformVector(Vector3 vector, Options source, Options target) {
        Vector3 result = new Vector3(vector);
        for (Matrix2 step : toTarget(source, target)) {
            step.transform(result);
        }
        return result;
    }

    /** The transforms from the source options' coordinates to the world, then from the world to the target's. */
    private static List<Matrix2> toTarget(Options source, Options target) {
        List<Matrix2> steps = new ArrayList<>(2);
        if (source != null) {
            steps.add(source.getTransform(false));
        }
        if (target != null) {
            // Asked with true because the matrix is inverted in place below; the source's is only
            // read.
            Matrix2 inverse = target.getTransform(true);
            inverse.invert();
            steps.add(inverse);
        }
        return steps;
    }
}
