package unnamed;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.IntStream;

/**
 * The registry of the program's named services and values, and the view commands of the view
 * options bar: fit to window or actual size, and the grid, ruler, smoothing, translation and
 * rotation toggles (grid and ruler are the workspace's display flags).
 */
public class ServiceRegistry {

    private static ServiceRegistry instance;

    /**
     * The name of the command table of the creation tool bar (RadioButtonPanel): one creation mode a
     * line, its fields key;command;icon;tool tip;mode code. The modes are those the bar's own buttons
     * choose (RadioButtonPanel.createControls); a mode's command is its code, its other names are blank.
     */
    public static final String RADIO_COMMANDS = "radioCmdList";

    private static final int[] CREATION_MODES = {3202, 3204, 3203, 3201, 3105, 3306, 3430, 3413, 3408, 3424, 3425, 1005, 1002};

    private final Map<String, Object> services = new ConcurrentHashMap<>();

    private ServiceRegistry() {
        services.put(RADIO_COMMANDS, IntStream.of(CREATION_MODES).mapToObj(code -> ";" + code + ";;;" + code).toList());
    }

    public static synchronized ServiceRegistry getInstance() {
        if (instance == null) {
            instance = new ServiceRegistry();
        }
        return instance;
    }

    public static ServiceRegistry current() {
        return getInstance();
    }

    /** The service or value registered under the name, or null. */
    public Object get(String name) {
        return services.get(name);
    }

    /** Registers a service or value under a name (null removes it). */
    public void put(String name, Object service) {
        if (service == null) {
            services.remove(name);
        } else {
            services.put(name, service);
        }
    }

    /** Installs the project options the program works in: the registry's service of that kind (null removes it). */
    public static void install(Options options) {
        getInstance().put(Options.class.getName(), options);
    }

    /** The folder of the program's services: its data folder. */
    public static File getDirectory() {
        return AppConfig.getInstance().getDataPath().toFile();
    }

    // ---- view commands: they set what the view options bar shows (ViewOptionsPanel.refreshSelection) ----

    /** The views fit their content to the window (the current workspace's, through its context). */
    public static void fitToWindow() {
        AppContext3 workspace = AppContext3.getInstance();
        if (workspace != null) {
            workspace.getContext().setActualSize(false);
            workspace.setAutoFit(true, true);
        }
    }

    /** The views show their content at its actual size. */
    public static void showActualSize() {
        AppContext3 workspace = AppContext3.getInstance();
        if (workspace != null) {
            workspace.getContext().setActualSize(true);
        }
    }

    public static void toggleGrid() {
        Workspace.gridEnabled = !Workspace.gridEnabled;
    }

    public static void toggleRuler() {
        Workspace.rulerEnabled = !Workspace.rulerEnabled;
    }

    /** Smoothing is the axis constraint's visible state. */
    public static void toggleSmooth() {
        AxisConstraint axis = AxisConstraint.getInstance();
        axis.setVisible(!axis.isVisible());
    }

    /** Translation becomes the manipulation under way, or ends. */
    public static void toggleTranslate() {
        toggle(ManipulationType.TRANSLATE);
    }

    public static void toggleRotate() {
        toggle(ManipulationType.ROTATE);
    }

    private static void toggle(ManipulationType type) {
        AxisConstraint axis = AxisConstraint.getInstance();
        axis.mode = axis.mode == type ? ManipulationType.DEFAULT : type;
    }
}
