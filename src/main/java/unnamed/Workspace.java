package unnamed;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.prefs.Preferences;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import geometry.CameraState;
import geometry.Point33;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.config.Configurator;

/**
 * The running program's workspace. ApplicationLauncher initialises it, runs the licence and project
 * checks against it and then executes it with the application configuration, the launch options and
 * the command-line options; windows, dialogs and tools reach it through getInstance / current.
 * It keeps the program-wide state: the current workspace and every live one, the registered dialogs,
 * key handlers and components, the exit handlers, the log level, and the display flags the settings
 * dialogs read and write. Subclasses (AppContext3, FxWindowHost) are the concrete hosts.
 */
public class Workspace {

    /** Every live workspace, oldest first; the current one is the last made current. */
    private static final List<Workspace> workspaces = new CopyOnWriteArrayList<>();
    /**
     * Volatile, so the static getters on any thread see the last workspace made current.
     */
    private static volatile Workspace current;

    /** Handlers run once when the program exits, with the workspace current at that time. */
    private static final List<Consumer<Workspace>> exitHandlers = new CopyOnWriteArrayList<>();
    /**
     * Kept parallel to exitHandlers: the name at an index belongs to the handler at the same
     * index. onExit adds both under one lock.
     */
    private static final List<Messages> exitHandlerNames = new CopyOnWriteArrayList<>();
    private static Thread exitHook;
    /**
     * Set by the first run of the exit handlers; later runs do nothing.
     */
    private static boolean exited;

    private static Level logLevel = Level.INFO;

    /** The gizmo the selection is moved and turned with (made on first use). */
    private GizmoBase gizmo;

    public GizmoBase getGizmo() {
        if (gizmo == null) {
            gizmo = new AxisGizmo();
        }
        return gizmo;
    }

    /** Debug mode (set from the command line through setDebug). */
    private static final OverlayLabels overlays = new OverlayLabels();

    /** The labels drawn over the 3D views. */
    public static OverlayLabels getOverlays() {
        return overlays;
    }

    /**
     * Static, so setDebug on any workspace sets it for all of them.
     */
    public static boolean debug;
    /** Debug logging, set when the log level option asks for it. */
    public static boolean debugEnabled;

    /** Ids of the items a tree load may accept; null accepts every item. */
    public static Set<Object> allowedIds;

    // display flags, read and written by the view and graphics settings
    public static boolean gridEnabled;
    public static boolean rulerEnabled;
    public static boolean scanAvailable;
    public static boolean uhdAvailable;
    public static boolean outputWindow;
    public static boolean hdrEnabled;
    public static boolean shadowsEnabled;
    public static boolean reflectionsEnabled;
    public static boolean waterEnabled;
    public static boolean fogEnabled;
    public static boolean motionBlur;
    public static boolean lensFlare;
    public static boolean depthOfField;
    public static boolean particlesEnabled;
    public static boolean ambientOcclusion;
    public static boolean vignette;
    public static boolean filmGrain;
    public static boolean sharpen;
    public static boolean chromaticAberration;
    public static boolean colorGrading;
    public static boolean godRays;
    public static boolean softShadows;
    public static boolean bloomEnabled;
    public static boolean lightShafts;
    public static boolean cloudsEnabled;
    public static boolean rainEnabled;

    private static final String[] STRINGS = new String[0];

    // ---- the state of one workspace ----

    protected AppConfig config;
    protected Options launchOptions;
    protected final Map<String, String> arguments = new LinkedHashMap<>();

    /** The frame hosting this workspace; the window opening of the start sets it. */
    protected JFrame frame;
    protected Project project;
    protected Controller controller;
    protected BackgroundTask runner;

    protected boolean initialized;
    protected boolean active;
    protected boolean ready;
    protected boolean started;
    protected boolean busy;
    protected boolean editable = true;
    protected boolean locked;
    private final Dispatcher lockNotifier = new Dispatcher();
    protected boolean portable;
    protected boolean limitedMode;
    protected boolean restricted;
    protected boolean viewOnly;
    protected boolean overlayEnabled = true;
    protected boolean view3dVisible = true;
    protected boolean largeImages = true;
    protected boolean primaryBinding;
    protected boolean secondaryBinding;
    protected float pointSize = 1.0F;
    protected DetailLevel detailLevel = DetailLevel.MEDIUM;

    private final List<Window> dialogs = new CopyOnWriteArrayList<>();
    private final List<KeyHandler> keyHandlers = new CopyOnWriteArrayList<>();
    private Cursor3D cursor3D;
    private TimelineModel timelineModel;
    private final List<Object> registered = new CopyOnWriteArrayList<>();
    private final List<Event2> tracked = new CopyOnWriteArrayList<>();
    private final Map<Command, Object> commands = new HashMap<>();
    private final Map<String, Object> settings = new HashMap<>();
    private final DocumentRegistry documents = new DocumentRegistry();
    private Config configuration;
    private PropertyMap properties;
    private ActionHandler actionHandler;
    private ViewPicker viewPicker;
    private Document2 cursorDocument;
    private Object searchFilter;
    private boolean searching;
    private boolean pendingChanges;
    private boolean autoFit = true;
    private double pointBudget = 1.0;
    private double primaryRate = 10.0;
    private double secondaryRate = 10.0;
    private double primaryStep = 0.1;
    private double secondaryStep = 0.1;

    public Workspace() {
        // Every workspace made is live at once. The first one made also becomes current; later
        // ones become current only through makeCurrent.
        workspaces.add(this);
        if (current == null) {
            current = this;
        }
    }

    // ---- the current workspace ----

    /** The current workspace, or null before one exists. */
    public static Workspace getInstance() {
        return current;
    }

    public static Workspace getCurrent() {
        return current;
    }

    public static Workspace current() {
        return current;
    }

    public static Workspace get() {
        return current;
    }

    /** Makes this workspace the one that getInstance and current answer. */
    protected void makeCurrent() {
        // A workspace stopped and then made current again is added back to the live ones.
        if (!workspaces.contains(this)) {
            workspaces.add(this);
        }
        current = this;
    }

    /** Runs the action on every live workspace. */
    public static void forEachWorkspace(Consumer<Workspace> action) {
        // The list is copy-on-write, so an action that stops a workspace does not disturb the
        // loop.
        for (Workspace workspace : workspaces) {
            action.accept(workspace);
        }
    }

    /** Whether any live workspace matches. */
    public static boolean anyMatch(Predicate<Workspace> test) {
        for (Workspace workspace : workspaces) {
            if (test.test(workspace)) {
                return true;
            }
        }
        return false;
    }

    /** Runs the action on the current workspace, if there is one. */
    public static void ifPresent(Consumer<Workspace> action) {
        Workspace workspace = current;
        if (workspace != null) {
            action.accept(workspace);
        }
    }

    /** The function's answer for the current workspace, empty when there is none. */
    public static <R> Optional<R> map(Function<Workspace, R> function) {
        return Optional.ofNullable(current).map(function);
    }

    /** The function's answer for the current workspace, or the fallback when there is none. */
    public static <T> T query(Function<Workspace, T> function, T fallback) {
        Workspace workspace = current;
        return workspace == null ? fallback : function.apply(workspace);
    }

    public static <T> T applyOr(Function<Workspace, T> function, T fallback) {
        return query(function, fallback);
    }

    /** Like query, but a failure of the function answers the fallback too. */
    public static <T> T getSafely(Function<Workspace, T> function, T fallback) {
        // A null answer gives the fallback too. A runtime failure is logged at debug level; errors
        // that are not runtime exceptions pass through.
        try {
            T value = query(function, fallback);
            return value == null ? fallback : value;
        } catch (RuntimeException e) {
            Log.logger.debug(Log.stackTrace(e));
            return fallback;
        }
    }

    // ---- start and exit ----

    /** Prepares the workspace before the launcher's checks: it becomes the current one. */
    public void initialize() {
        makeCurrent();
        initialized = true;
    }

    /**
     * Runs the workspace with the application configuration, the launch options and the command-line
     * options once every check has passed; answers SUCCESS when the program runs.
     */
    public ExitCode execute(AppConfig config, Options launchOptions, Map<String, String> options) {
        // A workspace the launcher did not initialise becomes current here.
        if (!initialized) {
            initialize();
        }
        this.config = config;
        this.launchOptions = launchOptions;
        // The options replace those of an earlier call rather than being merged with them.
        this.arguments.clear();
        if (options != null) {
            this.arguments.putAll(options);
        }
        // The project is made only once, so a later execute keeps the first project. Listeners
        // registered before this point hear it loaded; windows opened below register too late for
        // this event.
        if (launchOptions != null && project == null) {
            project = new Project(launchOptions);
            fireProjectEvent(true);
        }
        ExitCode code = openWindows();
        // Only a successful opening makes the workspace active and ready.
        if (code == ExitCode.SUCCESS) {
            active = true;
            ready = true;
        }
        return code;
    }

    /** Tells the project listeners registered with the workspace that its project loaded (else that it changed). */
    protected void fireProjectEvent(boolean loaded) {
        ProjectEvent event = new ProjectEvent(project);
        // Iterates a copy of the registered items of that kind.
        for (ProjectListener listener : getRegistered(ProjectListener.class)) {
            if (loaded) {
                listener.projectLoaded(event);
            } else {
                listener.projectChanged(event);
            }
        }
    }

    /**
     * The hook where the program opens its windows once execute holds the configuration (AppContext3
     * fills it in: MainFrame.launch(this) for the main window). The base opens none.
     */
    protected ExitCode openWindows() {
        return ExitCode.SUCCESS;
    }

    /** Called when the workspace starts its work with the given background runner. */
    public void onStart(BackgroundTask runner) {
        this.runner = runner;
        this.started = true;
        // The workspace becomes current before the start handlers run, so handlers that reach the
        // current workspace reach this one.
        makeCurrent();
        for (Consumer<Workspace> handler : startHandlers) {
            handler.accept(this);
        }
    }

    /** Handlers that set up each workspace as it starts (render settings and the like). */
    private static final List<Consumer<Workspace>> startHandlers = new CopyOnWriteArrayList<>();

    /** Registers a handler run on each workspace as it starts, and at once on the current one; the name tells what it sets up. */
    public static void register(Consumer<Workspace> handler, Messages name) {
        // The handler runs now on the current workspace and again on every workspace that starts
        // later. A current workspace not yet started therefore runs it twice.
        startHandlers.add(handler);
        Workspace workspace = current;
        if (workspace != null) {
            handler.accept(workspace);
        }
    }

    /** Stops the workspace: it is no longer live; when it was the last one, the exit handlers run. */
    public void stop() {
        active = false;
        ready = false;
        workspaces.remove(this);
        if (current == this) {
            // The new current one is the live workspace added last, not the one made current
            // before it; makeCurrent does not move a workspace within the list.
            current = workspaces.isEmpty() ? null : workspaces.get(workspaces.size() - 1);
        }
        if (workspaces.isEmpty()) {
            // The exit handlers get the workspace that stopped last.
            runExitHandlers(this);
        }
    }

    /** Registers a handler run once at exit (when the last workspace stops, or when the JVM ends). */
    public static synchronized void onExit(Consumer<Workspace> handler, Messages name) {
        exitHandlers.add(handler);
        exitHandlerNames.add(name);
        // One shutdown hook serves the program, added with the first handler. It gets the
        // workspace current when the JVM ends. When the last workspace stopped first, the handlers
        // have already run and the hook does nothing.
        if (exitHook == null) {
            exitHook = new Thread(() -> runExitHandlers(current));
            Runtime.getRuntime().addShutdownHook(exitHook);
        }
    }

    /**
     * Together with exited, the lock makes the handlers run at most once, whichever comes first:
     * the last stop or the end of the JVM.
     */
    private static synchronized void runExitHandlers(Workspace workspace) {
        if (exited) {
            return;
        }
        exited = true;
        for (int i = 0; i < exitHandlers.size(); i++) {
            // A failing handler is logged under its name and the rest still run; only runtime
            // exceptions are caught.
            try {
                exitHandlers.get(i).accept(workspace);
            } catch (RuntimeException e) {
                Log.logger.error(exitHandlerNames.get(i) + Log.stackTrace(e));
            }
        }
    }

    // ---- logging and modes ----

    /** Sets the program's log level. */
    public static void setLevel(Level level) {
        // The three are kept in step: this class's copy, Log's, and the root logger's level.
        logLevel = level;
        Log.level = level;
        Configurator.setRootLevel(level);
    }

    /** The log level last set. */
    public static Level getLogLevel() {
        return logLevel;
    }

    public void setDebug(boolean debug) {
        Workspace.debug = debug;
    }

    /**
     * Obfuscator residue tested by ProjectDialog in every method: its plain branches run when this
     * holds, so it always holds (and isDisabled never does); setting it changes nothing.
     */
    public static boolean isDormantEnabled() {
        return true;
    }

    public static boolean isDisabled() {
        return false;
    }

    public static void setEnabled(boolean enabled) {
    }

    /** The shared string table of the listeners' loops (never null). */
    public static String[] getStrings() {
        return STRINGS;
    }

    /** Whether more than one workspace holds a project. */
    public static boolean hasMultipleProjects() {
        // Two workspaces on the same project count twice.
        int count = 0;
        for (Workspace workspace : workspaces) {
            if (workspace.project != null) {
                count++;
            }
        }
        return count > 1;
    }

    /** The project of the current workspace, or null. */
    public static Project getCurrentProject() {
        Workspace workspace = current;
        return workspace == null ? null : workspace.project;
    }

    /**
     * The project folder of a project file or folder: a file answers the folder holding it, a folder
     * itself (made when create is set and it is missing); null for null.
     */
    public static File findProjectFile(File file, boolean create) {
        if (file == null) {
            return null;
        }
        // An existing file answers its folder, made absolute: a/b.txt gives a.
        if (file.isFile()) {
            return file.getAbsoluteFile().getParentFile();
        }
        // Only a path that does not exist is made, and a failure to make it answers null. Without
        // create, a missing path is answered as it is.
        if (create && !file.exists() && !file.mkdirs()) {
            return null;
        }
        return file.getAbsoluteFile();
    }

    /** Whether this workspace conflicts with another live one over the same project folder. */
    public boolean hasConflict() {
        if (project == null || project.getDirectory() == null) {
            return false;
        }
        for (Workspace other : workspaces) {
            // Folders are compared with equals as they are held, without making them absolute.
            if (other != this && other.project != null && project.getDirectory().equals(other.project.getDirectory())) {
                return true;
            }
        }
        return false;
    }

    // ---- windows ----

    public JFrame getFrame() {
        return frame;
    }

    public JFrame getMainFrame() {
        return getFrame();
    }

    public JFrame getMainWindow() {
        return getFrame();
    }

    /** The component the workspace shows itself in (the frame's content pane), or null. */
    public Component getComponent() {
        return frame == null ? null : frame.getContentPane();
    }

    public Component getMainComponent() {
        return getComponent();
    }

    /** The last registered dialog still shown, or null. */
    @Deprecated
    public JDialog getDialog() {
        // Newest first; windows that are hidden or are not a JDialog are passed over.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Window window = dialogs.get(i);
            if (window instanceof JDialog && window.isShowing()) {
                return (JDialog) window;
            }
        }
        return null;
    }

    public void addDialog(Window dialog) {
        // Null and duplicates are ignored; the list keeps the order of adding.
        if (dialog != null && !dialogs.contains(dialog)) {
            dialogs.add(dialog);
        }
    }

    public void removeDialog(Window dialog) {
        dialogs.remove(dialog);
    }

    public void addKeyHandler(KeyHandler handler) {
        if (handler != null && !keyHandlers.contains(handler)) {
            keyHandlers.add(handler);
        }
    }

    public void removeKeyHandler(KeyHandler handler) {
        keyHandlers.remove(handler);
    }

    /**
     * Makes the view the active one of the workspace's views (the others become inactive); on the
     * desktop (the view tool bar's screenshot button) opens the screenshot of the view to annotate.
     */
    public void setActiveSource(CaptureSource source) {
        // Every registered view gets its flag, so null makes them all inactive and opens no
        // screenshot.
        for (CaptureSource view : getRegistered(CaptureSource.class)) {
            view.setActive(view == source);
        }
        // Only an AppContext3 host opens the screenshot dialog; a failure to make it is logged.
        if (source != null && this instanceof AppContext3 app) {
            try {
                new ScreenshotDialog(javax.swing.SwingUtilities.getWindowAncestor(source), source, app).setVisible(true);
            } catch (java.awt.AWTException e) {
                Log.logger.error(Log.describe(e));
            }
        }
    }

    /** Shows the workspace's views of the kind (hiding its other views), or the other views (hiding those of the kind). */
    public void setViewType(boolean show, ViewType type) {
        for (CaptureSource view : getRegistered(CaptureSource.class)) {
            // With show false the choice is reversed: the views of the kind hide and the others
            // show.
            view.setVisible(view.getViewType() == type ? show : !show);
        }
    }

    /** Registers a window, view, listener or tool with the workspace. */
    public void register(Object item) {
        // Null and items already registered are ignored, so an item keeps its first place in the
        // order.
        if (item != null && !registered.contains(item)) {
            registered.add(item);
        }
    }

    public void unregister(Object item) {
        registered.remove(item);
    }

    /** Removes an item from the workspace. */
    public void remove(Object item) {
        registered.remove(item);
        dialogs.remove(item);
    }

    /** The registered items of the given kind. */
    /** Runs the action on each view registered with the workspace, on the event thread when asked. */
    public void broadcast(Consumer<CaptureSource> action, boolean onEventThread) {
        for (CaptureSource view : getRegistered(CaptureSource.class)) {
            // Off the event thread, each view's action is queued on its own. On it, or when not
            // asked, the actions run at once, in turn.
            if (onEventThread && !javax.swing.SwingUtilities.isEventDispatchThread()) {
                javax.swing.SwingUtilities.invokeLater(() -> action.accept(view));
            } else {
                action.accept(view);
            }
        }
    }

    private static Dispatcher2 dispatcher;

    /** The application's key-handler registry (made on first use). */
    public static synchronized Dispatcher2 getDispatcher() {
        // Synchronized, so the program makes a single registry.
        if (dispatcher == null) {
            dispatcher = new Dispatcher2();
        }
        return dispatcher;
    }

    /** Registers the controller of the workspace's node table window. */
    public void setController(MainController controller) {
        // The controller is only registered; getController still answers the controller it makes
        // itself.
        register(controller);
    }

    /** The settings the workspace's tables filter with. */
    public Config getSettingsModel() {
        return getConfig();
    }

    /** The filters the workspace's filter panels offer: the settings' stored labels, else the main window's defaults. */
    public String[] getFilterNames() {
        String stored = Settings.getLabel();
        return stored != null ? stored.split("") : MainFrame.defaultLabels;
    }

    /** The workspace's 4D timeline (made on first use). */
    public synchronized TimelineModel getTimelineModel() {
        if (timelineModel == null) {
            timelineModel = new TimelineModel(this);
        }
        return timelineModel;
    }

    /** The workspace's 3D cursor (made on first use). */
    public synchronized Cursor3D getCursor3D() {
        if (cursor3D == null) {
            cursor3D = new Cursor3D(this);
        }
        return cursor3D;
    }

    /** The views registered with the workspace. */
    public List<CaptureSource> getViews() {
        return getRegistered(CaptureSource.class);
    }

    /** The registered views of that kind. */
    public List<CaptureSource> getViews(ViewType type) {
        List<CaptureSource> views = new ArrayList<>();
        for (CaptureSource view : getViews()) {
            if (view.getViewType() == type) {
                views.add(view);
            }
        }
        return views;
    }

    public List<CaptureSource> getAllViews() {
        return getViews();
    }

    /** Every view forgets what it drew and draws anew; a POV window loads its picture again in the background. */
    public void clearCache() {
        for (CaptureSource view : getViews()) {
            view.clearCache();
            // A POV window's picture is loaded again by a background task of its own, one per
            // window.
            if (view instanceof Sender sender) {
                new NotifyTask(this, getProgressPanel(), sender).execute();
            }
        }
    }

    private <T> List<T> getRegistered(Class<T> kind) {
        List<T> result = new ArrayList<>();
        // A copy in order of registration, so callers may register or unregister while they walk
        // it.
        for (Object item : registered) {
            if (kind.isInstance(item)) {
                result.add(kind.cast(item));
            }
        }
        return result;
    }

    public String getTitle() {
        return frame == null ? getName() : frame.getTitle();
    }

    public String getSubtitle() {
        return project == null ? "" : project.getName();
    }

    public String getFooter() {
        return getPath();
    }

    public String getHelpText() {
        return getDetails();
    }

    public boolean isModal() {
        return false;
    }

    /** Attaches the workspace to an owner window. */
    public void attachTo(Window owner, Messages panelTitle, Messages menuTitle, String docMenuTitle) {
        // Only a JFrame owner becomes the frame; the titles are not kept.
        if (owner instanceof JFrame) {
            frame = (JFrame) owner;
        }
    }

    // ---- state ----

    public boolean isEnabled() {
        return frame != null && frame.isEnabled();
    }

    public boolean isActive() {
        return active;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isStarted() {
        return started;
    }

    /** Makes sure the workspace has started; answers whether it has. */
    public boolean ensureStarted() {
        if (!started) {
            onStart(runner);
        }
        return started;
    }

    public boolean isBusy() {
        return busy;
    }

    public boolean isEditable() {
        // Locking the workspace or making it view-only makes it uneditable, whatever editable
        // holds.
        return editable && !locked && !viewOnly;
    }

    public boolean isLocked() {
        return locked;
    }

    // ---- the tool and item-creation mode the tool bars choose ----

    /** Whether the tool bars show only their reduced set of buttons (in limited mode). */
    public boolean isSimpleMode() {
        return limitedMode;
    }

    /** Whether the tool bars show their extended buttons (a full, unrestricted workspace). */
    public boolean isExtendedMode() {
        return !limitedMode && !restricted;
    }

    /** The entry worked on now (that of the session). */
    public Entry getCurrentEntry() {
        return Session.getCurrentEntry();
    }

    public ToolMode getDefaultTool() {
        return ToolMode.MOVE_AROUND;
    }

    /** Makes the tool (a navigation tool of the views) the active one: the item-creation mode ends. */
    public void setActiveTool(ToolMode tool) {
        // The tool itself is not kept. Handling null keeps the command's key, so query on
        // SET_ITEM_CREATE_MODE_CLASS still answers true afterwards.
        handle(Command.SET_ITEM_CREATE_MODE_CLASS, null);
        settings.remove(SettingKey.SET_ITEM_CREATE_MODE_CLASS.name());
    }

    /**
     * Sets the mode in which the views create items: its code becomes the current value of
     * SET_ITEM_CREATE_MODE_CLASS and its extras the setting of that name. Refused (false) while the
     * workspace cannot be edited.
     */
    public boolean applyMode(int code, String extras) {
        // While refused, the previous mode and its extras stay.
        if (!isEditable()) {
            return false;
        }
        handle(Command.SET_ITEM_CREATE_MODE_CLASS, code);
        settings.put(SettingKey.SET_ITEM_CREATE_MODE_CLASS.name(), extras);
        return true;
    }

    /** Whether the workspace's data is frozen (it is while the workspace is locked). */
    public boolean isFrozen() {
        return locked;
    }

    /** Whether the picture views preview scans (the scan display flag of the settings). */
    public boolean isScanPreviewEnabled() {
        return scanAvailable;
    }

    /** Told when the workspace is locked or unlocked (the trees then stop or resume taking input). */
    public Listener getLockNotifier() {
        return lockNotifier;
    }

    /** Imports files dropped on the workspace's trees: logs those it cannot read and opens the import dialog (ImportDialog2) with them. */
    public void importFiles(List<File> files) {
        for (File file : files) {
            // Unreadable files are only logged; the dialog gets every file, those included.
            if (!isReadable(file.toPath())) {
                Log.logger.warn(file);
            }
        }
        new ImportDialog2(getFrame(), AppContext3.getInstance(), config).setFiles(files);
    }

    public boolean isPortable() {
        return portable;
    }

    public boolean isLimitedMode() {
        return limitedMode;
    }

    public boolean isRestricted() {
        return restricted;
    }

    public boolean isViewOnly() {
        return viewOnly;
    }

    public boolean isOverlayEnabled() {
        return overlayEnabled;
    }

    public boolean is3dViewVisible() {
        return view3dVisible;
    }

    public boolean allowsLargeImages() {
        return largeImages;
    }

    /** Whether the user asks for interaction (a console host may answer otherwise). */
    public boolean isInteractive() {
        // Headless means not interactive and so quiet: messages go to the log only and questions
        // are answered no.
        return !java.awt.GraphicsEnvironment.isHeadless();
    }

    /** Whether messages are kept quiet (no window asks). */
    public boolean isQuiet() {
        return !isInteractive();
    }

    // ---- messages and questions of the start ----

    /** Tells the user something: it goes into the log and, unless the workspace is quiet, is shown. */
    public void showMessage(Messages title, Messages message, MessageType type, Icon icon) {
        // Always logged. ERROR maps to Level.ERROR, WARNING to Level.WARN, and every other type to
        // Level.INFO.
        Log.logger.log(type == MessageType.ERROR ? Level.ERROR : type == MessageType.WARNING ? Level.WARN : Level.INFO,
                title + " " + message);
        if (!isQuiet()) {
            report(title, message, type, icon);
        }
    }

    /** Warns the user (as showMessage). */
    public void showAlert(Messages title, Messages message, MessageType type, Icon icon) {
        showMessage(title, message, type, icon);
    }

    /** Asks the user a yes/no question (logged); a quiet workspace answers no. */
    public boolean askQuestion(Messages title, Messages message, MessageType type) {
        Log.logger.info(title + " " + message);
        // A quiet workspace answers no without asking.
        return !isQuiet() && handleAnswer(title, message, type);
    }

    /** Shows a message: a dialog over the workspace's frame. */
    public void report(Messages title, Messages message, MessageType type, Icon icon) {
        JOptionPane.showMessageDialog(getFrame(), String.valueOf(message), String.valueOf(title), type.optionPaneType(), icon);
    }

    /** Asks a yes/no question in a dialog over the workspace's frame; answers whether the user said yes. */
    public boolean handleAnswer(Messages title, Messages message, MessageType type) {
        return JOptionPane.showConfirmDialog(getFrame(), String.valueOf(message), String.valueOf(title),
                JOptionPane.YES_NO_OPTION, type.optionPaneType()) == JOptionPane.YES_OPTION;
    }

    /** The project the start opens; the base workspace chooses none (the start then ends). */
    public Options loadOptions(Map<String, String> options, AppConfig config, RecordStore records) {
        return null;
    }

    /** How the start gets its project: preset on the command line (ConfigOptions), or chosen. */
    public static LaunchState getLaunchState() {
        return ConfigOptions.isPreset() ? LaunchState.PRESET : LaunchState.CHOSEN;
    }

    public void setPrimaryBindingFlag(boolean flag) {
        primaryBinding = flag;
    }

    public void setSecondaryBindingFlag(boolean flag) {
        secondaryBinding = flag;
    }

    public float getPointSize() {
        return pointSize;
    }

    public void setPointSize(float pointSize) {
        this.pointSize = pointSize;
    }

    public DetailLevel getLevel() {
        return detailLevel;
    }

    public void setDetailLevel(DetailLevel level) {
        detailLevel = level;
    }

    /** What picks the views of the workspace (made on first use). */
    public synchronized ViewPicker getSpec() {
        if (viewPicker == null) {
            viewPicker = new ViewPicker();
        }
        return viewPicker;
    }

    /** Sets the document under the cursor. */
    public void setCursor(Document2 document) {
        cursorDocument = document;
    }

    // ---- lifecycle hooks of a hosted panel ----

    @Deprecated
    public void onShow() {
        active = true;
        if (frame != null) {
            frame.setVisible(true);
        }
    }

    @Deprecated
    public void onHide() {
        active = false;
        if (frame != null) {
            frame.setVisible(false);
        }
    }

    public void onRefresh() {
        if (frame != null) {
            frame.revalidate();
            frame.repaint();
        }
    }

    /** Forgets the commands, the searches and the tracked events. */
    public void onReset() {
        // After this, query answers false for every command; the registered items, dialogs and
        // settings stay.
        commands.clear();
        tracked.clear();
        searchFilter = null;
        searching = false;
    }

    public void onDispose() {
        // The frame goes before stop, which runs the exit handlers when this is the last
        // workspace.
        if (frame != null) {
            frame.dispose();
        }
        stop();
    }

    public void onClose() {
        onHide();
    }

    public void onAttach(Object owner) {
        register(owner);
    }

    public void onDetach(Object owner) {
        unregister(owner);
    }

    public void onFocus(CaptureSource model) {
        // register ignores items already there, so a view registered earlier does not move to the
        // end, and getModel may answer another view.
        if (model != null) {
            register(model);
        }
    }

    /** The model with the focus: the last registered capture source, or null. */
    public CaptureSource getModel() {
        List<CaptureSource> models = getRegistered(CaptureSource.class);
        return models.isEmpty() ? null : models.get(models.size() - 1);
    }

    /** Notes the event dropped on the workspace. */
    public void onDrop(Event2 event) {
        track(event);
    }

    /** Keeps the event for the workspace's history. */
    public void track(Event2 event) {
        if (event != null) {
            tracked.add(event);
        }
    }

    /** Handles a command: the value becomes the command's current one; answers the previous. */
    public Object handle(Command command, Object value) {
        // The map is a HashMap, so every use goes through its lock; a null value is kept like any
        // other.
        synchronized (commands) {
            return commands.put(command, value);
        }
    }

    /** The command's current value (the last one handled), or null. */
    public Object getValue(Command command) {
        synchronized (commands) {
            return commands.get(command);
        }
    }

    public void onEvent(Command command, Object value) {
        handle(command, value);
    }

    /** Handles a key for a view; the base binds no keys. */
    public boolean onKey(int key, ViewType view) {
        return false;
    }

    /** Whether the workspace can show the model (it has data). */
    public boolean accepts(SceneModel model) {
        return model != null && model.hasData();
    }

    /** Whether the file can be read into the workspace. */
    public boolean isReadable(Path path) {
        // Folders answer false.
        return path != null && Files.isRegularFile(path) && Files.isReadable(path);
    }

    /** Applies shared data to an item; the base applies none. */
    public boolean tryApply(ItemState item, Options data) {
        return false;
    }

    // ---- panels, views and exports a host may offer (the base offers none) ----

    /** Shows the panel of the key with its title, menu entry and icon; the base has no panels. */
    public void showWith(Messages title, Messages menu, PanelKey key, javax.swing.Icon icon) {
    }

    /** Shows the panel of the key; false when the workspace has none. */
    public boolean show(Messages title, Messages menu, PanelKey key) {
        return false;
    }

    /** Opens a view of the archive; the base opens none. */
    public ButtonFactory open(Archive archive, ResultCode code) {
        return null;
    }

    public void close(Archive archive, ResultCode code) {
    }

    /** Exports the project in the format; the base has nothing to export. */
    public ExportResult export(ExportFormat format, Options options, Map<String, String> params) {
        return ExportResult.ERROR_INVALID_SOURCE;
    }

    /** The project options an export with these parameters writes; the base makes none. */
    public Options createOptions(Map<String, String> params, ExportFormat format, ExportContext context) {
        return null;
    }

    public PanelStyle getStyle() {
        return null;
    }

    public void searchApplied(Object filter) {
        searchFilter = filter;
        searching = true;
    }

    public void searchCancelled() {
        searchFilter = null;
        searching = false;
    }

    // ---- what the workspace holds ----

    /** The controller of the workspace's scene (made on first use, for the workspace's project). */
    public synchronized Controller getController() {
        // Made for the project held at the first call; a later project does not replace it.
        if (controller == null) {
            controller = new Controller(project);
        }
        return controller;
    }

    public Controller getMenu() {
        return getController();
    }

    /** The handler of the shared-folder review of the workspace's documents (its controller's). */
    public ShareHandler getToolbar() {
        return getController().getShareHandler();
    }

    /** Shows the dialog over the workspace's window. */
    public void apply(DialogBase dialog) {
        dialog.show(getFrame());
    }

    /** The controller of the workspace's list of imported files (made on first use). */
    public synchronized EntryTableController getHandler() {
        if (entryTable == null) {
            entryTable = new EntryTableController(this, AppContext.getInstance());
        }
        return entryTable;
    }

    private EntryTableController entryTable;

    /**
     * The projects the workspace offers: the folders under the camera folder of the current context,
     * read on first use.
     */
    public ProjectModel getProjectModel() {
        ProjectModel model = ProjectModel.getInstance();
        // The flag is static and set before the load. The folders are read once for the program,
        // for all workspaces, and not again when the load throws.
        if (!projectsRead) {
            projectsRead = true;
            model.load(AppConfig.getInstance().getCameraPath(AppContext4.instance().getContext()));
        }
        return model;
    }

    private static boolean projectsRead;

    /** The workspace's settings (made on first use). */
    /** The documents the workspace follows. */
    public DocumentRegistry getDocuments() {
        return documents;
    }

    public DocumentRegistry getDocumentStore() {
        return documents;
    }

    public DocumentRegistry getDocumentList() {
        return documents;
    }

    public void openDocument(Document2 document) {
        documents.open(document);
    }

    /** Opens the archive worked in: the selected one of the catalog, else its root. */
    public void openItem() {
        open(Catalog.getDefault().getSelected(true), ResultCode.NONE);
    }

    /** Shows the documents the workspace follows, one a line. */
    public void showDetails() {
        StringBuilder text = new StringBuilder();
        documents.forEachDocument(d -> text.append(d.toLine(" ")).append(System.lineSeparator()));
        showReport(new Messages(""), new Messages(""), text.toString());
    }

    /** The default name of what the workspace makes (the configuration's). */
    public String getDefaultName() {
        return (config != null ? config : AppConfig.getInstance()).getDefaultName();
    }

    public synchronized Config getConfig() {
        if (configuration == null) {
            configuration = new Config();
        }
        return configuration;
    }

    /** Named settings of the workspace. */
    public Map<String, Object> getSettings() {
        return settings;
    }

    public synchronized PropertyMap getProperties() {
        if (properties == null) {
            properties = new PropertyMap();
        }
        return properties;
    }

    public synchronized ActionHandler getActionHandler() {
        if (actionHandler == null) {
            // with a screen, the main window's status button; without one (the console), the plain list
            actionHandler = java.awt.GraphicsEnvironment.isHeadless() ? new ActionHandler() : DirectoryStatusButton.getInstance();
        }
        return actionHandler;
    }

    public ActionHandler getTheme() {
        return getActionHandler();
    }

    /** The user's preferences node of the program. */
    public Preferences getPreferences() {
        return Preferences.userNodeForPackage(Workspace.class);
    }

    /** The workspace's name: its project's, else its configuration's. */
    public String getName() {
        if (project != null && project.getName() != null) {
            return project.getName();
        }
        return config == null ? "" : config.getDisplayName();
    }

    /** The folder of the workspace's project, as text ("" without a project). */
    public String getPath() {
        return project == null || project.getDirectory() == null ? "" : project.getDirectory().toString();
    }

    /** A one-line description: name and folder. */
    public String getDetails() {
        String path = getPath();
        // Name and folder are joined with one space; without a folder the name stands alone.
        return path.isEmpty() ? getName() : getName() + " " + path;
    }

    public String getUserName() {
        return System.getProperty("user.name", "");
    }

    /** Gives back a database connection the workspace lent. */
    public void release(Connection connection) {
        if (connection == null) {
            return;
        }
        try {
            // A failure to close is logged as a warning and not passed on.
            connection.close();
        } catch (SQLException e) {
            Log.logger.warn(Log.stackTrace(e));
        }
    }

    // ---- listeners, commands and views ----

    public void addRenderListener(RenderListener listener) {
        register(listener);
    }

    /** Registers a listener of the changes of the nodes the views show (see fireNodeChanged). */
    public void addViewListener(ViewListener listener) {
        register(listener);
    }

    /** Tells the registered view listeners that a node of the views changed. */
    public void fireNodeChanged(NodeHolder node) {
        for (ViewListener listener : getRegistered(ViewListener.class)) {
            listener.onNodeChanged(node);
        }
    }

    /** Shows the picture in a POV window of its own when asked (see openPovWindow). */
    public void showImage(CacheDirectory picture, boolean show, boolean focus) {
        if (show && picture != null) {
            // The window opens only for a shown, non-null picture.
            Sender view = openPovWindow(picture);
            if (focus) {
                view.requestFocusInWindow();
            }
        }
    }

    /**
     * Opens a POV window on the picture: a POV panel docked in a window of its own, which shows the
     * picture (made the current one) as its panorama; answers the panel's view.
     */
    public Sender openPovWindow(CacheDirectory picture) {
        // The picture becomes current first. The window is then registered as a dialog and its
        // view as a viewer before the panorama opens.
        images.show(picture);
        AppContext6 docks = new AppContext6(this);
        PovPanel panel = new PovPanel(docks, Sender.getAllInstances().length, "");
        docks.getStation().drop(panel);
        addDialog(javax.swing.SwingUtilities.getWindowAncestor(docks.getStation()));
        addViewer(panel.getSession());
        panel.openPov(true);
        return panel.getSession();
    }

    /** The registered views of the kind, in the order they came. */
    public List<CaptureSource> getWindows(ViewType type) {
        List<CaptureSource> views = new ArrayList<>();
        for (CaptureSource view : getRegistered(CaptureSource.class)) {
            if (view.getViewType() == type) {
                views.add(view);
            }
        }
        return views;
    }

    /** Registers a view of the workspace (a mini-view's site view). */
    public void addView(ViewBase view) {
        register(view);
    }

    /** Registers a docked viewer's view. */
    public void addViewer(CaptureSource viewer) {
        register(viewer);
    }

    public void removeViewer(CaptureSource viewer) {
        unregister(viewer);
    }

    /** Registers a listener of the workspace. */
    public void addListener(Object listener) {
        register(listener);
    }

    public void removeListener(Object listener) {
        unregister(listener);
    }

    private String lastUrl;

    /** Opens the address (a page of a dataset, a site) in the system's browser when asked; it becomes the last address opened. */
    public void openUrl(String url, boolean show) {
        // The address is kept even when it is not opened. URI.create throws
        // IllegalArgumentException on a malformed address; that and IO failures are logged.
        lastUrl = url;
        if (show && url != null && java.awt.Desktop.isDesktopSupported()
                && java.awt.Desktop.getDesktop().isSupported(java.awt.Desktop.Action.BROWSE)) {
            try {
                java.awt.Desktop.getDesktop().browse(java.net.URI.create(url));
            } catch (java.io.IOException | RuntimeException e) {
                Log.logger.error(Log.describe(e));
            }
        }
    }

    /** The last address opened (openUrl), or null. */
    public String getLastUrl() {
        return lastUrl;
    }

    /** Runs the command's job on the event thread; the job is the command's current value meanwhile. */
    public void addCommand(Command command, Runnable job) {
        // The value is set at once. invokeLater always queues the job, even on the event thread,
        // so it runs after the caller returns.
        handle(command, job);
        javax.swing.SwingUtilities.invokeLater(job);
    }

    /** Dispatches a command with its argument to the workspace. */
    public void dispatch(Command command, Object argument) {
        handle(command, argument);
        // Only a CacheDirectory argument opens a window, later, on the event thread.
        if (command == Command.CREATE_POV_WINDOW && argument instanceof CacheDirectory picture) {
            javax.swing.SwingUtilities.invokeLater(() -> openPovWindow(picture));
        }
    }

    /**
     * Fires an event of the workspace to its host (onEvent); after an item group is deleted, the views
     * hear that each entry it held is deleted.
     */
    public void fireEvent(Command command, Config argument) {
        onEvent(command, argument);
        if (command == Command.AFTER_DELETE_ITEM_GROUP && argument != null) {
            // Values that are not entries are passed over.
            for (Object item : argument.values.values()) {
                if (item instanceof Entry entry) {
                    fireNodeChanged(new NodeHolder(EventType.ITEM_DELETED, entry, false));
                }
            }
        }
    }

    /**
     * Deletes an item group: the archive of each folder node it holds goes to the recycle bin (marked
     * deleted, it can be restored in its place), telling the progress (values done, total) as it goes;
     * answers what was deleted: the group with the entries of its archives.
     */
    public Config deleteItemGroup(Config group, java.util.function.BiConsumer<Long, Long> progress) {
        // The answer starts as a copy of the group; each archive's entries are added to it, keyed
        // by themselves.
        Config deleted = new Config(group);
        long done = 0;
        for (Object item : group.values.values()) {
            Archive archive = item instanceof Directory node ? node.getArchive() : null;
            if (archive != null) {
                // Archives are marked deleted, not removed.
                archive.setDeleted(true);
                Archive.entriesOf(archive).forEach(entry -> deleted.set(entry, entry));
            }
            if (progress != null) {
                // Progress comes once per value, folder or not, so it ends at the total: a group
                // of three values reports (1, 3), (2, 3), (3, 3).
                progress.accept(++done, (long) group.values.size());
            }
        }
        return deleted;
    }

    /** Tells the workspace's host of the event (onEvent). */
    public void notifyListeners(Command command, Object source) {
        onEvent(command, source);
    }

    /** Makes the item the selection of the session worked in. */
    public void setSelection(Object item) {
        Session.getInstance().select(item);
    }

    /** Repaints the workspace's views. */
    public void repaintViews() {
        if (frame != null) {
            frame.repaint();
        }
    }

    public void refresh() {
        onRefresh();
    }

    public void refreshCurrentEntry() {
        onRefresh();
    }

    public ActionHandler actions() {
        return getActionHandler();
    }

    public Component getParentComponent() {
        return frame;
    }

    /**
     * Edits the fields of a target in a dialog: a text field for each of its keys (read-only where
     * the target refuses a change); OK writes the changed ones back.
     */
    public void edit(Context5 target) {
        javax.swing.JPanel panel = new javax.swing.JPanel(new java.awt.GridLayout(0, 2, 8, 2));
        Map<Column, javax.swing.JTextField> fields = new LinkedHashMap<>();
        target.getKeys().forEach(column -> {
            javax.swing.JTextField field = new javax.swing.JTextField(target.getDisplayValue(column), 20);
            // A field is editable only when the target answers ENABLED for the column's current
            // value.
            field.setEditable(target.getStatus(column, target.getValue(column)) == AccessMode.ENABLED);
            panel.add(new javax.swing.JLabel(column.getLabel().toString()));
            panel.add(field);
            fields.put(column, field);
        });
        if (JOptionPane.showConfirmDialog(getFrame(), panel, target.getTitle(), JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
            fields.forEach((column, field) -> {
                // Only editable fields whose text differs from the display value at that moment
                // are written; Cancel writes nothing.
                if (field.isEditable() && !field.getText().equals(target.getDisplayValue(column))) {
                    target.update(column, field.getText(), false);
                }
            });
        }
    }

    public void registerDialog(Window dialog) {
        addDialog(dialog);
    }

    public void unregisterDialog(Window dialog) {
        removeDialog(dialog);
    }

    /** Gets the workspace ready for a modal dialog: pending changes are applied first. */
    public void prepareForDialog() {
        flushPending();
    }

    /** Notes that the workspace has changes not applied yet. */
    public void markPending() {
        pendingChanges = true;
    }

    public boolean hasPendingChanges() {
        return pendingChanges;
    }

    /** Applies the pending changes and repaints the views. */
    public void flushPending() {
        // Nothing is repainted when no change is pending.
        if (pendingChanges) {
            pendingChanges = false;
            repaintViews();
        }
    }

    public boolean isReadOnly() {
        return !isEditable();
    }

    public boolean isAutoFit() {
        return autoFit;
    }

    /** Sets whether the views fit their content (switched on, they fit it now); repaints when asked. */
    public void setAutoFit(boolean autoFit, boolean repaint) {
        this.autoFit = autoFit;
        if (autoFit) { // the views fit what they have loaded at once
            getAllViews().forEach(view -> view.getCapturable().fitToContent());
        }
        if (repaint) {
            repaintViews();
        }
    }

    /** The point budget of the views, in millions of points. */
    public double getPointBudget() {
        return pointBudget;
    }

    /** Sets the point budget of the views, in millions of points; repaints when asked. */
    public void setPointBudget(double millions, boolean repaint) {
        this.pointBudget = millions;
        if (repaint) {
            repaintViews();
        }
    }

    /** The folder of the workspace's settings: the configuration's home, else the user's home. */
    public Path getConfigDir() {
        return config != null ? config.getHomeDir() : AppConfig.getInstance().getHomeDir();
    }

    /** Shows a message in a box of the given JOptionPane message type, over the workspace's frame. */
    public void show(Messages message, int type, Messages style) {
        JOptionPane.showMessageDialog(frame, String.valueOf(message), getTitle(), type);
    }

    /** Shows a report: its message and its text, over the workspace's frame. */
    public void showReport(Messages title, Messages message, String text) {
        showReport(frame, title, message, text);
    }

    /** Shows a report over the parent: its message and its text. */
    public void showReport(Component parent, Messages title, Messages message, String text) {
        JTextArea area = new JTextArea(String.valueOf(message) + System.lineSeparator() + text, 20, 60);
        area.setEditable(false);
        JOptionPane.showMessageDialog(parent, new JScrollPane(area), String.valueOf(title), JOptionPane.INFORMATION_MESSAGE);
    }

    /** Starts the workspace (once). */
    public void start() {
        ensureStarted();
    }

    /** Whether the workspace's 3D view can be used: the workspace is ready and the view shown. */
    public boolean isAvailable() {
        return ready && view3dVisible;
    }

    /**
     * Runs a command with its argument in the workspace; answers that the workspace lets it go on
     * (true). Deleting items (a list of entries) takes each out of its archive; deleting an item group
     * (the named arguments holding its folder node) runs in the background (DeleteItemGroupTask).
     */
    public Object execute(Command command, Object argument) {
        handle(command, argument);
        // The values are read from the map when the queued call runs on the event thread, not now.
        if (command == Command.SET_POV_PANEL && argument instanceof PropertyMap values
                && values.get(Sender.VIEW_KEY) instanceof Sender view) {
            // the window shows the picture once its history moved (see Sender.moveHistory)
            javax.swing.SwingUtilities.invokeLater(() -> view.showLocator((CacheDirectory) values.get(Sender.LOCATOR_KEY),
                    (geometry.Point33) values.get(Sender.AXIS_KEY), null, false, (Double) values.get(Sender.ANGLE_KEY), null,
                    Boolean.TRUE.equals(values.get(Sender.FOLLOW_KEY))));
        }
        if (command == Command.UPDATE_3DVIEW) { // the views load anew, as the performance settings' apply has them do
            getAllViews().forEach(view -> view.invalidate(true));
        }
        // Entries with no parent are passed over.
        if (command == Command.DELETE_ITEMS && argument instanceof java.util.Collection<?> items) {
            for (Object item : items) {
                if (item instanceof Entry entry && entry.getParent() != null) {
                    entry.getParent().removeEntry(entry);
                }
            }
        }
        if (command == Command.DELETE_ITEM_GROUP && argument instanceof Map<?, ?> params) {
            // The named arguments are copied into a new group, which the background task deletes.
            Config group = new Config();
            group.putAllFrom(params);
            new DeleteItemGroupTask(this, group).execute();
        }
        // Every command answers TRUE, whether it did anything or not.
        return Boolean.TRUE;
    }

    /** Runs a view command: letting go of the manipulator ends the manipulation (no mode chosen) and redraws the views. */
    public Object execute(ViewCommand command, Object argument) {
        // Other view commands do nothing.
        if (command == ViewCommand.RELEASE_MANIPULATOR) {
            AxisConstraint.getInstance().mode = ManipulationType.DEFAULT;
            repaintViews();
        }
        return Boolean.TRUE;
    }

    /** Whether the command has run in the workspace (it has a current value). */
    public Object query(Command command, Object argument) {
        synchronized (commands) {
            // The argument is not used. A command handled with a null value counts as run; onReset
            // forgets them all.
            return Boolean.valueOf(commands.containsKey(command));
        }
    }

    public void runCommand(Command command, CommandParams params) {
        execute(command, params);
    }

    public DetailLevel getDetailLevel() {
        return getLevel();
    }

    public void removeViewListener(ViewListener listener) {
        unregister(listener);
    }

    /** Sets the rate of the primary navigation (repaints when asked). */
    public void setPrimaryRate(double rate, boolean repaint) {
        primaryRate = rate;
        if (repaint) {
            repaintViews();
        }
    }

    public void setSecondaryRate(double rate, boolean repaint) {
        secondaryRate = rate;
        if (repaint) {
            repaintViews();
        }
    }

    public void setPrimaryStep(double step, boolean repaint) {
        primaryStep = step;
        if (repaint) {
            repaintViews();
        }
    }

    public void setSecondaryStep(double step, boolean repaint) {
        secondaryStep = step;
        if (repaint) {
            repaintViews();
        }
    }

    // ---- views, pictures and tools of the workspace ----

    /** The name of the default workspace (blank, like every name of the program). */
    public static final String DEFAULT = "";

    private static final Images images = new Images();
    private static final UndoStack undoStack = new UndoStack();
    private ProgressPanel progressPanel;
    private Resources resources;
    private SessionHolder sessionHolder;

    /** Registers a view holding a session of its own (a map); it becomes the workspace's session holder. */
    public void addSession(SessionHolder holder) {
        register(holder);
        // A later holder replaces this one. getSessionHolder then answers null once the newest is
        // unregistered, even while an earlier holder is still registered.
        sessionHolder = holder;
    }

    /** The view holding a session of its own that was added last, while still registered; else null. */
    public SessionHolder getSessionHolder() {
        return registered.contains(sessionHolder) ? sessionHolder : null;
    }

    /** The workspace's 3D view: the last registered one, or null. */
    public Selection getSelection() {
        List<Selection> views = getRegistered(Selection.class);
        return views.isEmpty() ? null : views.get(views.size() - 1);
    }

    public Selection getViewer() {
        return getSelection();
    }

    /** The group browser of the workspace: the last registered one, or null. */
    public GroupTreeTable getGroupTreeTable() {
        List<GroupTreeTable> tables = getRegistered(GroupTreeTable.class);
        return tables.isEmpty() ? null : tables.get(tables.size() - 1);
    }

    /** The last registered view of the kind, or null. */
    private CaptureSource getView(ViewType type) {
        CaptureSource found = null;
        // The loop runs to the end, so the last registered view of the kind wins.
        for (CaptureSource view : getRegistered(CaptureSource.class)) {
            if (view.getViewType() == type) {
                found = view;
            }
        }
        return found;
    }

    /** The store of the items of the options worked with (those of the current context, else the launch options). */
    public ItemStore getStore() {
        Options options = Session.getOptions();
        return options == null ? null : options.getRepository();
    }

    /**
     * Takes an entry passed on to the workspace into the store: one in no archive yet is added to the
     * directory's layer (the store's active archive's directory when none is given).
     */
    public void syncEntry(Entry entry, ItemStore store, Directory into) {
        // An entry already in an archive is left where it is.
        if (entry == null || store == null || entry.getParent() != null) {
            return;
        }
        Directory target = into;
        // With no active archive, the target stays null and is passed on as null.
        if (target == null) {
            Archive active = store.getActiveArchive();
            target = active == null ? null : active.getDirectory();
        }
        store.add(entry, target, null, false, -1, this::repaintViews);
    }

    /**
     * Takes an archive passed on to the workspace into the store: one in none of the project's folders
     * yet gets a folder of its own under the directory (the catalog's root folder when none is given).
     */
    public void syncArchive(Archive archive, ItemStore store, Directory into) {
        if (archive == null || store == null || archive.getDirectory() != null) {
            return;
        }
        Directory target = into;
        if (target == null) {
            Archive root = store.getArchive(true);
            target = root == null ? null : root.getRoot();
        }
        // Without a target folder, nothing is added.
        if (target != null) {
            Directory directory = new Directory(archive.getOwner());
            directory.setArchive(archive);
            target.addSubdirectory(directory);
            repaintViews();
        }
    }

    public ViewPicker getViewPicker() {
        return getSpec();
    }

    public ViewPicker getPicker() {
        return getSpec();
    }

    /** The settings of the columns of the workspace's tables (its configuration). */
    public Config getColumnSettings() {
        return getConfig();
    }

    /** The progress panel of the workspace's long tasks (made on first use): it follows the detection runs' reports (TaskManager). */
    public synchronized ProgressPanel getProgressPanel() {
        if (progressPanel == null) {
            // The listener is added once, together with the panel, so showProgress always finds
            // the field set.
            progressPanel = new ProgressPanel();
            TaskManager.addListener(this::showProgress);
        }
        return progressPanel;
    }

    /** Shows a detection run's report on the progress panel: a running step shows it going, the end of the run hides it. */
    private void showProgress(ProgressEvent event) {
        PhaseTask task = event.getTask();
        // ONGOING shows a running bar of no known length; PENDING changes nothing; every other
        // status hides the bar.
        if (task.getStatus() == Outcome.ONGOING) {
            ProgressPanel.startTask(progressPanel, task.getMessage(), 0.0);
            progressPanel.setIndeterminate(true);
        } else if (task.getStatus() != Outcome.PENDING) {
            ProgressPanel.hideProgress(progressPanel);
        }
    }

    public synchronized Resources getResources() {
        if (resources == null) {
            resources = new Resources();
        }
        return resources;
    }

    /** Where views register with the program: the current workspace. */
    public static Workspace getRegistry() {
        return current();
    }

    /** Where windows taking keys register: the application's key-handler registry. */
    public static Dispatcher2 getWindowRegistry() {
        return getDispatcher();
    }

    public static Dispatcher2 getKeyHandlerRegistry() {
        return getDispatcher();
    }

    /** The stack of the program's undoable commands. */
    public static UndoStack getUndoStack() {
        return undoStack;
    }

    /** The pictures shown in the workspaces' picture views. */
    public static Images getImages() {
        return images;
    }

    /** The state of the workspace's life: made, initialised, started. */
    public LifecycleState getState() {
        // Started wins over initialised, so a workspace started through ensureStarted without
        // initialize reports STARTED.
        return started ? LifecycleState.STARTED : initialized ? LifecycleState.INITIALIZED : LifecycleState.CREATED;
    }

    /** Whether a manipulation of the scene is under way (a manipulation mode is chosen). */
    public boolean isEditing() {
        return AxisConstraint.getCurrentMode() != ManipulationType.DEFAULT;
    }

    /** Whether a measurement is under way. */
    public boolean isMeasuring() {
        return AxisConstraint.getInstance().isMeasuring();
    }

    /** Told by a picture view that it now shows another picture: that one becomes the current picture. */
    public void locatorChanged(CaptureSource view, CacheDirectory previous, CacheDirectory shown) {
        register(view);
        showCurrent(shown);
    }

    /** Makes the picture the current one; the registered tool bar items show it when it belongs to a data set. */
    private void showCurrent(CacheDirectory picture) {
        // A null picture clears the current one. The tool bar items are told only about a picture
        // with a link target.
        images.show(picture);
        if (picture == null || picture.getLinkTarget() == null) {
            return;
        }
        ItemState state = new ItemState(picture.getPath(), null);
        state.item = picture;
        for (Object item : registered) {
            if (item instanceof ToolbarItem toolbarItem) {
                toolbarItem.updateState(state);
            }
        }
    }

    /**
     * Selects what a picture is linked to: its data set becomes the session's active one; when asked,
     * its picture is opened too (in front when asked). False without a data set.
     */
    public boolean selectTarget(LinkTarget target, boolean open, boolean toFront) {
        if (target == null || target.getDataset() == null) {
            return false;
        }
        // The data set is attached even when the picture is not opened; toFront also decides the
        // focus.
        Session.getInstance().attach(target.getDataset());
        RootElement root = target.getRoot();
        if (open && root != null && root.getOwnerLocator() != null) {
            openCacheDirectory(root.getOwnerLocator(), toFront, toFront);
        }
        return true;
    }

    /** Opens the picture: it becomes the current one, and the workspace's picture view shows it (in front when asked). */
    public void openCacheDirectory(CacheDirectory picture, boolean toFront, boolean focus) {
        showCurrent(picture);
        // The last registered POV view is used; without one, only the frame may come to the front.
        CaptureSource view = getView(ViewType.POV);
        if (view != null) {
            view.setOpen(true);
            if (focus) {
                view.requestFocusInWindow();
            }
        }
        if (toFront && frame != null) {
            frame.toFront();
        }
    }

    /** The project a picture belongs to: that of the live workspace whose project folder holds it, else the current one. */
    public static Project projectOf(CacheDirectory picture) {
        Path path = picture == null ? null : picture.getPath();
        if (path != null) {
            for (Workspace workspace : workspaces) {
                Project p = workspace.project;
                // Both paths are made absolute, and Path.startsWith compares whole name elements,
                // so a/bc is not inside a/b. The first live workspace that matches, in order of
                // adding, wins.
                if (p != null && p.getDirectory() != null && path.toAbsolutePath().startsWith(p.getDirectory().toAbsolutePath())) {
                    return p;
                }
            }
        }
        return getCurrentProject();
    }

    // ---- locating items in the views ----

    /** Centres the 3D view (the workspace's when none is given) on the point, or on the item's centre. */
    public void locateIn3d(SceneItem item, Selection view, CameraState at) {
        centre(view != null ? view : getSelection(), at, item.getEntity(), item.getLevel());
    }

    public void locateIn3d(Entry entry, Selection view, CameraState at) {
        centre(view != null ? view : getSelection(), at, entry.getEntity(), entry.getOptions());
    }

    /** Centres the 3D view on the items together. */
    public void locateAllIn3d(Selection view, List<SceneItem> items) {
        Entity bounds = new Entity();
        Options frame = null;
        for (SceneItem item : items) {
            // Items with invalid boxes are left out; the frame is that of the last valid item,
            // null when none is valid.
            if (Entity.isValid(item.getEntity())) {
                bounds.include(item.getEntity());
                frame = item.getLevel();
            }
        }
        centre(view != null ? view : getSelection(), null, bounds, frame);
    }

    /** Centres the picture view on the point, or on the item's centre. */
    public void locateInPov(SceneItem item, CameraState at, boolean newView, boolean raw) {
        centre(getView(ViewType.POV), at, item.getEntity(), item.getLevel());
    }

    public void locateInPov(Entry entry, CameraState at, boolean newView, boolean raw) {
        centre(getView(ViewType.POV), at, entry.getEntity(), entry.getOptions());
    }

    /** Centres the picture view on the items together (their frame is the given options). */
    public void locateAllInPov(List<SceneItem> items, Options frame) {
        Entity bounds = new Entity();
        for (SceneItem item : items) {
            if (Entity.isValid(item.getEntity())) {
                bounds.include(item.getEntity());
            }
        }
        centre(getView(ViewType.POV), null, bounds, frame);
    }

    /** Draws the item and shows it where the option says (V: the 3D view centres on it, at the point if given). */
    public void applyDrawing(Event2 item, CameraState at, boolean notify, DrawOption option) {
        item.setDrawMode(DrawMode.DRAWN, true, notify);
        if (option == DrawOption.V && item instanceof Archive archive) {
            applySelection(archive, null, at);
        } else if (option == DrawOption.V && item instanceof Entry entry) {
            locateIn3d(entry, null, at);
        }
    }

    /** Shows the archive in the 3D view: the view centres on its entries together. */
    public void applySelection(Archive archive, Selection view, CameraState at) {
        Entity bounds = new Entity();
        // A one-element array, so the lambda can set it; it ends as the options of the last valid
        // entry.
        Options[] frame = new Options[1];
        archive.forEachEntity(entry -> {
            if (Entity.isValid(entry.getEntity())) {
                bounds.include(entry.getEntity());
                frame[0] = entry.getOptions();
            }
        });
        centre(view != null ? view : getSelection(), at, bounds, frame[0]);
    }

    /** Opens the entry in the picture view (as locateInPov). */
    public void open(Entry entry, CameraState at, boolean newView, boolean raw) {
        locateInPov(entry, at, newView, raw);
    }

    /** Opens the entry in the picture view to look at it in the mode. */
    public void open(Entry entry, CameraState at, boolean newView, OpenMode mode) {
        locateInPov(entry, at, newView, false);
    }

    /** Takes a point of interest's scan request once its scan is saved: answered as opened. */
    public void open(ScanRequest request) {
        request.complete(true, true);
    }

    /** Opens the entry in the 3D view (as locateIn3d). */
    public void open(Entry entry, Selection view, CameraState at) {
        locateIn3d(entry, view, at);
    }

    /** Shows the shape in the 3D view (as locateIn3d). */
    public void openWith(Entry shape, Selection view, CameraState at) {
        locateIn3d(shape, view, at);
    }

    /** Centres the view on the point, else on the centre of the bounds (in the frame); nothing without a view or a place. */
    private static void centre(CaptureSource view, CameraState at, Entity bounds, Options frame) {
        if (view == null || view.getCamera() == null) {
            return;
        }
        // A given point wins and is passed without a frame; the centre of the bounds is passed
        // with the frame. An invalid box gives no point, so the view does not move.
        Point33 point = at != null ? new Point33(at.x, at.y, at.z) : Entity.isValid(bounds) ? bounds.getCenter() : null;
        if (point != null) {
            view.getCamera().centerOn(point, at != null ? null : frame);
        }
    }

    /** The pictures shown: the current one, and those opened before it (oldest first). */
    public static final class Images {

        private final List<CacheDirectory> opened = new CopyOnWriteArrayList<>();
        private volatile CacheDirectory current;

        /** Makes the picture the current one (null: none is shown now). */
        void show(CacheDirectory picture) {
            current = picture;
            if (picture != null) {
                // The picture is removed and added again, so the list holds each picture once,
                // with the last shown at the end. null clears the current one but keeps the list.
                opened.remove(picture);
                opened.add(picture);
            }
        }

        /** The picture shown now; when none is and asked, the one opened last (null when none was). */
        public CacheDirectory getCurrent(boolean orLast) {
            CacheDirectory picture = current;
            // Asking for the last gives the picture shown most recently, even after show(null).
            if (picture == null && orLast && !opened.isEmpty()) {
                picture = opened.get(opened.size() - 1);
            }
            return picture;
        }
    }

    /** The commands that can be undone, the last done on top, each with the items it acted on. */
    public static final class UndoStack {

        private final java.util.Deque<Map.Entry<Command, Object>> commands = new java.util.concurrent.ConcurrentLinkedDeque<>();

        /** Puts the command with its items on top. */
        public void push(Command command, Object items) {
            // push puts the command at the head; the deque is concurrent, so any thread may push.
            commands.push(new java.util.AbstractMap.SimpleImmutableEntry<>(command, items));
        }
    }

    /** The icons of the workspace's panels. */
    public static final class Resources {

        /** The named icon of the folder at its own size (a blank one when the image is missing). */
        public Icon loadIcon(Object dir, String name) {
            // A null folder is passed as null rather than as the text "null" that String.valueOf
            // would make.
            return IconLoader.load(dir == null ? null : String.valueOf(dir), name, 0);
        }
    }

}
