package unnamed;

import bibliothek.gui.dock.DefaultDockable;
import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.util.Path;

import java.awt.Component;
import java.nio.file.Paths;

/**
 * Base of the dockable panels that show a view of the workspace (3D viewer, POV image session):
 * the workspace they show, the dock path their layout is kept under, whether they are active, and
 * the checks that decide whether their view may start.
 */
public abstract class ClPlatform extends DefaultDockable {

    private final AppContext6 context;
    private final Path path;
    private boolean active;
    private PanelManager panelManager;
    private bibliothek.gui.DockStation homeStation;
    private javax.swing.JFrame undocked;

    protected ClPlatform(AppContext6 context, Path path) {
        this.context = context;
        this.path = path;
    }

    /** The actions the panel offers in its title. */
    protected abstract DefaultDockActionSource createActionSource();

    /** The panels of the panel's workspace (made on first use). */
    public PanelManager getPanelManager() {
        if (panelManager == null) {
            panelManager = new PanelManager(getContext());
        }
        return panelManager;
    }

    /** Takes the panel out of its dock station into a window of its own (the station is kept to dock it back). */
    public void undock() {
        bibliothek.gui.DockStation station = getDockParent();
        if (station == null || undocked != null) {
            return;
        }
        homeStation = station;
        station.drag(this);
        undocked = new javax.swing.JFrame(getTitleText());
        undocked.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        undocked.add(getComponent());
        undocked.pack();
        undocked.setVisible(true);
    }

    /** Puts the panel back into the dock station it was taken from and closes its window. */
    public void dock() {
        if (undocked == null) {
            return;
        }
        undocked.getContentPane().removeAll();
        undocked.dispose();
        undocked = null;
        homeStation.drop(this);
    }

    /** The panel's own action button: shows its view. */
    protected void onAction(java.awt.event.ActionEvent event) {
        showViewer();
    }

    /** The workspace the panel shows. */
    public Workspace getContext() {
        return context == null ? null : context.getWorkspace();
    }

    /** Puts the panel in its first state: not active. */
    protected void initDockable() {
        active = false;
    }

    /** Same as {@link #initDockable()}. */
    protected void initialize() {
        initDockable();
    }

    /** Makes the panel's view live. */
    public void activate() {
        active = true;
        refresh();
    }

    /** Stops the panel's view. */
    public void deactivate() {
        active = false;
        refresh();
    }

    /** Starts the view when it may start and run. */
    public void showViewer() {
        if (canStart() && canRun()) {
            activate();
        }
    }

    /** Shows the panel's current title. */
    public void refresh() {
        setTitleText(getTitleText());
    }

    /** The panel's title. */
    public String getTitle() {
        return getTitleText();
    }

    /** Whether the view may start: the panel has a workspace. */
    protected boolean canStart() {
        return getContext() != null;
    }

    /** Whether the view may run now. */
    protected boolean canRun() {
        return true;
    }

    /** Why the view cannot start, or null when it can. */
    protected String getDisabledReason() {
        return null;
    }

    /** Relative path of the panel's stored data: its dock path's segments. */
    protected java.nio.file.Path getDataPath() {
        int count = path == null ? 0 : path.getSegmentCount();
        if (count == 0) {
            return Paths.get("");
        }
        String[] rest = new String[count - 1];
        for (int i = 1; i < count; i++) {
            rest[i - 1] = path.getSegment(i);
        }
        return Paths.get(path.getSegment(0), rest);
    }

    /** The file the panel restores its view from. */
    protected java.nio.file.Path resolveFile() {
        return getDataPath();
    }

    /** The view's model, or null when the panel shows none. */
    public CaptureSource getViewerModel() {
        return null;
    }

    /** The component that shows the view. */
    public Component getViewerComponent() {
        return getContentPane();
    }
}
