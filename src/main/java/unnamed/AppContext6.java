package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;

import bibliothek.gui.DockController;
import bibliothek.gui.dock.SplitDockStation;

/**
 * The running program as its windows and a second start see it: the workspace it runs, the
 * application configuration, whether its view is shown, and the handling of the command-line
 * options a second start of the program hands over (RemoteViewerBinder).
 */
public class AppContext6 implements ViewerContext, SettingsProvider {

    private static final int[] FLAGS = new int[0];

    private final Workspace workspace;
    private final List<ViewerPanel> viewers = new ArrayList<>();
    private boolean actualSize;
    private SplitDockStation station;
    private CameraController cameraController;
    private ToolPanel toolPanel;
    private int mode;
    private Settings5 settings;

    public AppContext6(Workspace workspace) {
        this.workspace = workspace;
    }

    /** The window flags of auxiliary frames (never null). */
    public static int[] getFlags() {
        return FLAGS;
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    /** The workspace's frame when it is the program's own (an AuxFrame), else null. */
    @Override
    public AuxFrame getFrame() {
        JFrame frame = workspace == null ? null : workspace.getFrame();
        return frame instanceof AuxFrame ? (AuxFrame) frame : null;
    }

    /** The controller of the views' cameras (made on first use from the saved navigation settings). */
    @Override
    public synchronized CameraController getCameraController() {
        if (cameraController == null) {
            cameraController = new CameraController();
        }
        return cameraController;
    }

    /** The point display settings of the workspace (made on first use). */
    @Override
    public synchronized Settings5 getSettings() {
        if (settings == null) {
            settings = new Settings5(workspace);
        }
        return settings;
    }

    /** The main window of the workspace (null before it opens). */
    public JFrame getMainWindow() {
        return workspace == null ? null : workspace.getMainWindow();
    }

    /** The interface mode (16 simple, 32 mixed, 48 full): the one kept in the settings until set. */
    public int getMode() {
        if (mode == 0) {
            mode = getConfig().getMode();
        }
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** Before the look and feel changes: the workspace's pending changes are applied. */
    public void prepareLookAndFeelChange() {
        if (workspace != null) {
            workspace.prepareForDialog();
        }
    }

    /** Gives the viewers (docked or not) the new look and feel. */
    public void resetComponents() {
        for (ViewerPanel viewer : viewers) {
            javax.swing.SwingUtilities.updateComponentTreeUI(viewer.getComponent());
        }
    }

    /** After the look and feel changed: the views are drawn again. */
    public void completeLookAndFeelChange() {
        if (workspace != null) {
            workspace.repaintViews();
        }
    }

    /** The workspace as the program's own (AppContext3), else the current one. */
    public AppContext3 getModel() {
        return workspace instanceof AppContext3 model ? model : AppContext3.getInstance();
    }

    public AuxFrame getAuxFrame() {
        return getFrame();
    }

    /** The main view: the workspace, which refreshes its windows. */
    public Workspace getMainView() {
        return workspace;
    }

    /** The configuration the workspace runs with, else the application's. */
    public AppConfig getConfig() {
        AppConfig config = workspace == null ? null : workspace.config;
        return config != null ? config : AppConfig.getInstance();
    }

    /** Whether the workspace is running and its window is shown. */
    public boolean isViewActive() {
        if (workspace == null || !workspace.isActive()) {
            return false;
        }
        JFrame frame = workspace.getFrame();
        return frame == null || frame.isShowing();
    }

    /**
     * Takes the command-line options of a second start of the program: they join the workspace's
     * options and its window comes to the front. Answers whether a running workspace took them.
     */
    public boolean handleArguments(Map<String, String> arguments) {
        if (workspace == null || !workspace.isActive()) {
            return false;
        }
        if (arguments != null) {
            workspace.arguments.putAll(arguments);
        }
        JFrame frame = workspace.getFrame();
        if (frame != null) {
            javax.swing.SwingUtilities.invokeLater(() -> {
                frame.setVisible(true);
                frame.toFront();
            });
        }
        return true;
    }

    /** The workspace the tool bars and their listeners work for. */
    public Workspace getContext() {
        return workspace;
    }

    /** The application as the tool bars see it: this context (licence, extra display). */
    public AppContext6 getApplication() {
        return this;
    }

    /** Whether the program runs under a valid licence. */
    public boolean isLicensed() {
        LicenseManager3 licence = getConfig().getLicence();
        return licence != null && licence.isLicensed();
    }

    /** Shows or hides the extra display of the views (the frame rate) and repaints them. */
    public void toggleExtra() {
        GraphicsSettings.showFps = !GraphicsSettings.showFps;
        if (workspace != null) {
            workspace.repaintViews();
        }
    }

    /** Registers an item with the workspace; a viewer joins the viewers and docks in the context's window (its tool strip shows it docked), the 4D timeline docks there left of all. */
    public void register(Object item) {
        if (item instanceof ViewerPanel viewer && !viewers.contains(viewer)) {
            viewers.add(viewer);
            getStation().drop(viewer);
            getToolPanel().updateInput();
        }
        if (item instanceof TimelineDockable timeline) {
            getStation().drop(timeline, bibliothek.gui.dock.station.split.SplitDockProperty.WEST); // its LocationHint: left of all
        }
        if (workspace != null && item != null) {
            workspace.register(item);
        }
    }

    /**
     * The station the viewers dock in (made on first use, shown): it fills the context's own window (an
     * AuxFrame), which its dock controller has as root window.
     */
    public synchronized SplitDockStation getStation() {
        if (station == null) {
            addCutoutWorkaround();
            AuxFrame window = new AuxFrame(this, "");
            DockController controller = new DockController();
            controller.setRootWindow(window);
            station = new SplitDockStation();
            controller.add(station);
            window.add(getToolPanel(), java.awt.BorderLayout.NORTH);
            window.add(station);
            window.setSize(800, 600);
            window.setVisible(true);
        }
        return station;
    }

    private static boolean cutoutWorkaround;

    /**
     * DockingFrames marks each station's overlay as a glass pane through com.sun.awt.AWTUtilities,
     * which Java 11 removed, so the overlay cut the views' heavyweight canvases out of the window:
     * the overlays get an empty cutout through Component.setMixingCutoutShape (once, before the first station).
     */
    private static synchronized void addCutoutWorkaround() {
        if (!cutoutWorkaround) {
            cutoutWorkaround = true;
            bibliothek.util.Workarounds.getDefault().addWorkaround(new bibliothek.util.workarounds.Workaround() {
                @Override
                public void markAsGlassPane(java.awt.Component component) {
                    component.setMixingCutoutShape(new java.awt.Rectangle());
                }

                @Override
                public boolean makeTransparent(java.awt.Window window) {
                    return false;
                }
            });
        }
    }

    /** The tool strip of the context's window (made on first use, for the current project). */
    public synchronized ToolPanel getToolPanel() {
        if (toolPanel == null) {
            toolPanel = new ToolPanel(this);
            toolPanel.setSelection(Session.getContext());
            toolPanel.rebuild();
        }
        return toolPanel;
    }

    /** The working session the tool strip follows. */
    public Session getSession() {
        return Session.getInstance();
    }

    /** Size in pixels of the tool strip's buttons. */
    public int getScale() {
        return AbstractToolBar.BUTTON_SIZE;
    }

    /** Shows the workspace's window in front. */
    public void showForm() {
        JFrame frame = workspace == null ? null : workspace.getFrame();
        if (frame != null) {
            frame.setVisible(true);
            frame.toFront();
        }
    }

    /** The registered viewers, in the order they came. */
    public List<ViewerPanel> getViewers() {
        return Collections.unmodifiableList(viewers);
    }

    public ViewerPanel getViewer(int index) {
        return viewers.get(index);
    }

    /** What docks and undocks the views: the first viewer (null without one). */
    public ViewerPanel getDockHandler() {
        return viewers.isEmpty() ? null : viewers.get(0);
    }

    /** Shows the workspace's window when hidden, hides it when shown. */
    public void toggleView() {
        JFrame frame = workspace == null ? null : workspace.getFrame();
        if (frame != null) {
            frame.setVisible(!frame.isVisible());
        }
    }

    /** Sets whether the workspace shows its 3D view (else its 2D one) and refreshes it. */
    public void setMode(boolean view3d) {
        if (workspace != null) {
            workspace.view3dVisible = view3d;
            workspace.refresh();
        }
    }

    /** Told when editing is locked or unlocked. */
    public Listener getEditLock() {
        return workspace.getLockNotifier();
    }

    public boolean isEditingLocked() {
        return workspace != null && workspace.isLocked();
    }

    /** Whether the views only show (no editing tools). */
    public boolean isViewOnly() {
        return workspace != null && workspace.isViewOnly();
    }

    public boolean isReady() {
        return workspace != null && workspace.isReady();
    }

    /** Whether the views fit their content to the window. */
    public boolean isFitToWindow() {
        return workspace != null && workspace.isAutoFit();
    }

    /** Whether the zoom cannot be changed: the workspace is locked. */
    public boolean isZoomLocked() {
        return isEditingLocked();
    }

    /** Whether the views show their content at its actual size. */
    public boolean isActualSize() {
        return actualSize;
    }

    /** Sets the actual size display; it ends fitting to the window. */
    public void setActualSize(boolean actualSize) {
        this.actualSize = actualSize;
        if (actualSize && workspace != null) {
            workspace.setAutoFit(false, true);
        }
    }

    public boolean isGridVisible() {
        return Workspace.gridEnabled;
    }

    public boolean isRulerVisible() {
        return Workspace.rulerEnabled;
    }

    /** Sets one of the workspace's named settings. */
    public void set(SettingKey key, Object value) {
        if (workspace != null) {
            workspace.getSettings().put(key.name(), value);
        }
    }

    public DetailLevel getDetailLevel() {
        return workspace == null ? DetailLevel.VERY_LOW : workspace.getDetailLevel();
    }

    /** Whether the extra display of the views (the frame rate) is shown. */
    public boolean isExtraEnabled() {
        return GraphicsSettings.showFps;
    }

    /** Whether the first viewer sits docked in the window. */
    public boolean getDockState() {
        return !viewers.isEmpty() && viewers.get(0).getDockParent() != null;
    }

    /** Shows the dialog over the workspace's window. */
    public void showDialog(DialogBase dialog) {
        if (dialog != null) {
            dialog.show(workspace == null ? null : workspace.getFrame());
        }
    }

    /** The file navigator over the program's folders. */
    public Navigator getNavigator() {
        return new Navigator(workspace);
    }
}
