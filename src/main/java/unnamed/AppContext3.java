package unnamed;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.nio.file.Path;
import java.util.function.Consumer;
import java.util.stream.Stream;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * The program's workspace on the desktop: the Workspace ApplicationLauncher creates (AppContext3::new)
 * and executes behind the licence check. Besides the workspace it keeps the windows it shows
 * (dialogs, viewers, the status button of the main window), the project folder chosen in the
 * scan selection and the running-program context (AppContext6) that a second start of the program
 * hands its options to. Opening the main window is the hook openWindows.
 */
public class AppContext3 extends Workspace {

    private final AppContext6 context = new AppContext6(this);
    private final String[] excludeOptions = new String[0];
    private CaptureSource viewer;
    private Path projectPath;
    private AppModel app;
    private boolean snapEnabled;

    private Document3 scheduleDocument;

    /** The 4D schedule document, made by the workspace's 4D window (MainFrame4). */
    public void setDocument(Document3 document) {
        this.scheduleDocument = document;
    }

    public Document3 getDocument() {
        return scheduleDocument;
    }

    public AppContext3() {
        super();
        register(projectListener);
    }

    /**
     * The project the start opens: the one the command line names, else the one the user chooses
     * (starting from the last project of the record store).
     */
    @Override
    public Options loadOptions(Map<String, String> options, AppConfig config, RecordStore records) {
        String named = options.get(ApplicationLauncher.PROJECT_KEY);
        if (named != null && !named.isEmpty()) {
            return AppInstall.open(Paths.get(named), true);
        }
        List<ProjectInfo> recent = records.sortedEntries();
        AppInstall last = recent.isEmpty() ? null : AppInstall.open(recent.get(0).getDirectory(), false);
        return chooseFile(config, records, last);
    }

    /** Lets the user choose the project (the modal ProjectDialog); null when the user gives none. */
    protected AppInstall chooseFile(AppConfig config, RecordStore records, AppInstall proj) {
        ProjectDialog dialog = new ProjectDialog(config, records, proj);
        return dialog.confirmed ? dialog.getProject() : null;
    }

    /** What shows the progress of the opening: the splash window. */
    protected ProgressReporter createSession(AppConfig config, String message, AppInstall proj) {
        return new SplashFrame(config, message, proj);
    }

    /**
     * Opens the workspace behind the checks: while the progress shows, the project's start goes into
     * the stats and the main window opens (none without a screen), then the workspace starts.
     */
    @Override
    protected ExitCode openWindows() {
        AppInstall install = launchOptions instanceof AppInstall i ? i : null;
        ProgressReporter session = createSessionOnEventThread(install);
        try {
            if (install != null) {
                StatsFileWriter.writeStats(config, install, null);
            }
            if (!GraphicsEnvironment.isHeadless()) {
                MainFrame3.setLaunchArgs(launchArguments());
                SwingUtilities.invokeLater(() -> {
                    MainFrame.launch(this);
                    openFrames();
                });
            }
            onStart(runner);
        } finally {
            session.close();
        }
        return ExitCode.SUCCESS;
    }

    /**
     * Makes what shows the progress on the event thread, as Swing wants: made on another thread, the
     * splash window laid itself out while the event thread revalidated its labels.
     */
    private ProgressReporter createSessionOnEventThread(AppInstall install) {
        if (SwingUtilities.isEventDispatchThread()) {
            return createSession(config, config.getDisplayName(), install);
        }
        AtomicReference<ProgressReporter> session = new AtomicReference<>();
        try {
            SwingUtilities.invokeAndWait(() -> session.set(createSession(config, config.getDisplayName(), install)));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException failure ? failure : new IllegalStateException(e.getCause());
        }
        return session.get();
    }

    /** The start's command-line options as the launch arguments (name, value, name, value...). */
    private String[] launchArguments() {
        List<String> args = new ArrayList<>();
        arguments.forEach((name, value) -> {
            args.add(name);
            args.add(value);
        });
        return args.toArray(new String[0]);
    }

    /**
     * The windows the workspace opens beside its main window: the main window's panel of filters
     * and folders (MainPanel, at its foot), the node table window (MainFrame3) and the shape-catalog
     * window (MainFrame5), each with the workspace's settings and title, and the 4D schedule window
     * (MainFrame4, the workspace's {@link #getMainFrame()}; one a program: a later workspace of the same program
     * finds it open). The context's window then holds the 3D viewer (ViewerPanel, docked in its station)
     * with the 4D timeline (TimelineDockable) left of it, and beside them the group browser (GroupTreeTable
     * over the catalog's groups, with the tree settings).
     */
    private void openFrames() {
        JFrame main = getMainWindow();
        if (main != null) {
            main.getContentPane().add(new MainPanel(this), java.awt.BorderLayout.SOUTH);
            main.revalidate();
        }
        new MainFrame3(this, getConfig(), getTitle(), getSettingsModel()).showWindow(true);
        new MainFrame5(this, getConfig(), getTitle(), getSettingsModel()).setActive(true);
        if (MainFrame4.getInstance() == null) {
            new MainFrame4(this, getConfig()).setVisible(true);
        }
        context.register(new ViewerPanel(context, "", "", 0, ViewerPanel.class.getSimpleName())); // its dock path: a blank one is no path
        context.register(new TimelineDockable(context, new bibliothek.util.Path(TimelineDockable.class.getSimpleName())));
        String[] columns = Settings.getNames();
        GroupTreeTable groups = new GroupTreeTable(this, new TreeModelData(AppContext4.getInstance().getPanel(PanelType.GROUP_STRUCTURE), columns),
                Settings.current, Settings.isUnset(), Settings.getLevel(), TextParser.parseMapped(columns), TextParser.parseIndexed(columns),
                Settings.getEntries(), Settings.getExtra());
        context.register(groups);
        AppContext4.getInstance().addModelListener(groups); // it rebuilds on the model's changes
        javax.swing.JScrollPane browser = new javax.swing.JScrollPane(groups);
        SwingUtilities.getWindowAncestor(context.getStation()).add(browser, java.awt.BorderLayout.WEST);
        Runnable fit = () -> { // the browser widens to the width its rows' names need
            java.awt.Dimension size = groups.getPreferredScrollableViewportSize();
            groups.packAll();
            groups.setPreferredScrollableViewportSize(new java.awt.Dimension(Math.max(size.width, groups.getColumnFactory().getPreferredScrollableViewportWidth(groups)), size.height));
            browser.invalidate();
            browser.getParent().revalidate();
        };
        groups.getModel().addTableModelListener(e -> SwingUtilities.invokeLater(fit));
        fit.run();
    }

    /** The workspace's 4D schedule window, or null before it opens. */
    @Override
    public MainFrame4 getMainFrame() {
        return MainFrame4.getInstance();
    }

    /** The current workspace when it is an AppContext3, else null. */
    public static AppContext3 getInstance() {
        Workspace workspace = Workspace.getInstance();
        return workspace instanceof AppContext3 ? (AppContext3) workspace : null;
    }

    public static AppContext3 current() {
        return getInstance();
    }

    public static AppContext3 getCurrent() {
        return getInstance();
    }

    /** Runs the action on every live workspace. */
    public static void forEachInstance(Consumer<Workspace> action) {
        forEachWorkspace(action);
    }

    /** The running-program context handed to RemoteViewerBinder once the workspace runs. */
    public AppContext6 getCallback() {
        return context;
    }

    public AppContext6 getContext() {
        return context;
    }

    /** What provides the workspace's frames. */
    public AppContext6 getFrameProvider() {
        return context;
    }

    public AppContext6 getWindowManager() {
        return context;
    }

    private EntryTableController shareManager;

    /** The table of the documents shared with the workspace (made on first use). */
    public synchronized EntryTableController getShareManager() {
        if (shareManager == null) {
            shareManager = new EntryTableController(this, AppContext.getInstance());
        }
        return shareManager;
    }

    /** The account documents are shared under: the program's context, which knows the user. */
    public AppContext getAccount() {
        return AppContext.getInstance();
    }

    /** The display settings of the workspace's views and tables (column widths by column name...). */
    public Config getViewOptions() {
        return getAccount().settings();
    }

    /**
     * Opens the archive (of a document) where the main window shows the catalog: one not in the
     * catalog yet goes, with its folders, under the folder of the shared documents; it becomes the
     * catalog's selected archive. Answers the archive's share control.
     */
    @Override
    public ButtonFactory open(Archive archive, ResultCode code) {
        Catalog catalog = Session.getOptions().getCatalog();
        if (archive.getParent() == null && archive != catalog.getRoot()) {
            catalog.getArchive(Category.Subscriptions).getDirectory().addSubdirectory(nodeOf(archive));
        }
        catalog.setSelected(archive, true);
        return archive.getControl(ShareKind.SHARE);
    }

    /** The node of the archive (made when it has none), with the nodes of the archives under it. */
    private static Directory nodeOf(Archive archive) {
        Directory node = archive.getDirectory() != null ? archive.getDirectory() : new Directory(null);
        node.setArchive(archive);
        archive.forEachChild(child -> node.addSubdirectory(nodeOf(child)));
        return node;
    }

    /** The status button of the main window: the workspace's message list. */
    public ActionHandler getStatusButton() {
        return getActionHandler();
    }

    /** The message list where notices are shown. */
    public ActionHandler getNotificationArea() {
        return getActionHandler();
    }

    /** What lays shown messages out again when one changes. */
    public ActionHandler getViewManager() {
        return getActionHandler();
    }

    /** Whether a new project may be made here: the workspace is editable and not limited. */
    public boolean canCreate() {
        return isEditable() && !isLimitedMode();
    }

    /** Called before a file browser opens: the configuration is written so it starts from the saved folders. */
    public void beforeBrowse() {
        if (config != null) {
            config.save();
        }
    }

    public void addWindow(Window window) {
        addDialog(window);
    }

    public void removeWindow(Window window) {
        removeDialog(window);
    }

    public void dialogShown(Window dialog) {
        addDialog(dialog);
    }

    public void dialogHidden(Window dialog) {
        removeDialog(dialog);
    }

    /** The text shown for an image file: its absolute path ("" for none). */
    public String getBitmap(Path image) {
        return image == null ? "" : image.toAbsolutePath().toString();
    }

    /** The options that leave scans out of a selection. */
    public String[] getExcludeOptions() {
        return excludeOptions.clone();
    }

    /** Sets the folder of the project chosen for the scan selection: the project changed. */
    public void setProjectPath(Path path) {
        this.projectPath = path;
        fireProjectEvent(false);
    }

    public Path getProjectPath() {
        return projectPath;
    }

    /** Sets the viewer of the scan selection; it becomes the model with the focus. */
    public void setViewer(CaptureSource viewer) {
        this.viewer = viewer;
        if (viewer != null) {
            onFocus(viewer);
        }
    }

    /** The scan selection closed: its viewer and the listeners of its scenes go. */
    public void onSelectionClosed() {
        sceneListeners.clear();
        if (viewer != null) {
            unregister(viewer);
            viewer = null;
        }
    }

    /** The viewer model of the workspace (made on first use). */
    public synchronized AppModel getApp() {
        if (app == null) {
            app = new AppModel(this);
        }
        return app;
    }

    public ModelProvider getModelProvider() {
        return getApp();
    }

    public JFrame getWindow() {
        return getFrame();
    }

    /** The workspace itself (callers reach it through the program's context). */
    public AppContext3 getWorkspace() {
        return this;
    }

    /** The main window: the workspace's frame when it is a WindowFrame (one showing this workspace), else null. */
    @Override
    public WindowFrame getMainWindow() {
        return frame instanceof WindowFrame window ? window : null;
    }

    /** The main view: the workspace, which shows itself in its frame and refreshes its windows. */
    public Workspace getView() {
        return this;
    }

    /** The configuration the workspace runs with. */
    public AppConfig getConfiguration() {
        return config != null ? config : AppConfig.getInstance();
    }

    private ScanTable scanTable;
    private final List<SceneListener> sceneListeners = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final ProjectListener projectListener = new ProjectListener() {
        @Override
        public void projectLoaded(ProjectEvent event) {
            refreshScans();
        }

        @Override
        public void addListener(SceneListener listener) {
            sceneListeners.add(listener);
        }

        @Override
        public void projectChanged(ProjectEvent event) {
            refreshScans();
        }
    };

    /** What keeps the scan selection in step with the project: it reloads the scan table. */
    public ProjectListener getProjectListener() {
        return projectListener;
    }

    /** The table of the scan selection (made on first use): the scan selected in it is loaded. */
    public synchronized ScanTable getScanTable() {
        if (scanTable == null) {
            scanTable = new ScanTable();
            scanTable.getSelectionModel().addListSelectionListener(e -> {
                if (!e.getValueIsAdjusting()) {
                    loadScan(scanTable.getEntry(scanTable.getSelectedRow()));
                }
            });
        }
        return scanTable;
    }

    /** Reads the scan file in the background, then tells the scene listeners it is loaded. */
    private void loadScan(Path file) {
        if (file == null) {
            return;
        }
        java.util.concurrent.CompletableFuture.supplyAsync(() -> {
            try {
                return new ScanScene(this, file);
            } catch (IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        }).whenComplete((scene, failure) -> SwingUtilities.invokeLater(() -> {
            if (failure != null) {
                Log.logger.error(Log.stackTrace(failure));
                return;
            }
            SceneEvent event = new SceneEvent(this, scene);
            sceneListeners.forEach(listener -> listener.onSceneLoaded(event));
        }));
    }

    /** The scans of the scan selection: the files in the chosen project folder, by name (none without one). */
    public List<Path> getScanEntries() {
        List<Path> entries = new ArrayList<>();
        if (projectPath != null && Files.isDirectory(projectPath)) {
            try (Stream<Path> files = Files.list(projectPath)) {
                files.filter(Files::isRegularFile).sorted().forEach(entries::add);
            } catch (IOException e) {
                Log.logger.error(Log.stackTrace(e));
            }
        }
        return entries;
    }

    private void refreshScans() {
        if (scanTable != null) {
            List<Path> entries = getScanEntries();
            SwingUtilities.invokeLater(() -> scanTable.setEntries(entries));
        }
    }

    private SyncManager syncManager;

    /**
     * What keeps the workspace's project in step with the program's data: made on first use for
     * the project the workspace runs (null without one), its record located at the project's folder.
     */
    public synchronized SyncManager getSyncManager() {
        Path folder = launchOptions == null ? null : launchOptions.getInstancePath();
        if (syncManager == null && folder != null) {
            ProjectInfo record = new ProjectInfo(launchOptions.getName(), launchOptions);
            record.setLocation(folder);
            syncManager = new SyncManager(record);
        }
        return syncManager;
    }

    /** The sync manager if one was made, else null. */
    public synchronized SyncManager getSyncManagerIfPresent() {
        return syncManager;
    }

    /** Whether picked points snap to the items of the views. */
    public void setSnapEnabled(boolean snap) {
        snapEnabled = snap;
    }

    public void setGridEnabled(boolean grid) {
        gridEnabled = grid;
    }
}
