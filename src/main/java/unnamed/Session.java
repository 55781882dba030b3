package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The working session: what the user works on now in the current workspace. It keeps the
 * selection (the selected item, archive, entry and key), the last event, the datasets attached to
 * it, the input sources, the registered views and tables, and whether it is busy; its options and
 * context are those of the current context of AppContext4 (else the options the workspace was
 * started with). Sessions are opened through open / getInstance; the last opened is current.
 */
public class Session {

    private static final List<Session> sessions = new CopyOnWriteArrayList<>();
    private static volatile Session current;

    private final String name;
    private final List<Object> registered = new CopyOnWriteArrayList<>();
    private final List<Object> tracked = new CopyOnWriteArrayList<>();
    private final List<Dataset> datasets = new CopyOnWriteArrayList<>();
    private final List<InputSource2> items = new CopyOnWriteArrayList<>();
    /** The files the session's runs have written. */
    public final FileRegistry files = new FileRegistry();
    private Options defaultOptions;
    private Object selected;
    private Archive archive;
    private Entry entry;
    private Document2 document;
    private Dataset active;
    /** Size in pixels of the handles drawn on the shape being edited. */
    private final int handleSize = 6;
    private SelectedKey selectedKey;
    private Event2 lastEvent;
    private BaseTree table;
    private Camera camera;
    private boolean busy;
    /** The tool running in the session: the views hand it the points picked. */
    private BaseTool tool;

    public Session(String name) {
        this.name = name == null ? "" : name;
    }

    // ---- the current session ----

    /**
     * The current session; when there is none and create is set, a new one is opened (named after
     * the current context) and becomes current.
     */
    public static synchronized Session open(boolean create) {
        if (current == null && create) {
            AppContext5 context = getContext();
            Session session = new Session(context == null ? "" : context.getName());
            sessions.add(session);
            current = session;
        }
        return current;
    }

    /** The current session (opened when there is none). */
    /** The frame (origin and axes) of the coordinate context in world coordinates; the world frame for none. */
    public static Bounds2 getBoundsFor(AppContext5 context) {
        return context == null ? new Bounds2() : new Bounds2(context.getMatrix(true));
    }

    public static Session getInstance() {
        return open(true);
    }

    public static Session current() {
        return getInstance();
    }

    public static Session get() {
        return getInstance();
    }

    public static Session getDefault() {
        return getInstance();
    }

    /** The open sessions. */
    public static List<Session> getSessions() {
        return Collections.unmodifiableList(sessions);
    }

    /** Closes the session; the one opened before it becomes current. */
    public void close() {
        synchronized (Session.class) {
            sessions.remove(this);
            if (current == this) {
                current = sessions.isEmpty() ? null : sessions.get(sessions.size() - 1);
            }
        }
    }

    public String getName() {
        return name;
    }

    // ---- options and context ----

    /** The context worked in: the current one of AppContext4, or null. */
    public static AppContext5 getContext() {
        return AppContext4.getInstance().getCurrent();
    }

    public static AppContext5 getCurrentItem() {
        return getContext();
    }

    public AppContext5 getAppContext() {
        return getContext();
    }

    /** The options worked with: the current context's, else the workspace's launch options, else the session's own. */
    public static Options getOptions() {
        AppContext5 context = getContext();
        if (context != null) {
            return context;
        }
        Workspace workspace = Workspace.getInstance();
        if (workspace != null && workspace.launchOptions != null) {
            return workspace.launchOptions;
        }
        return getInstance().ownOptions();
    }

    public static Options getCurrentOptions() {
        return getOptions();
    }

    public static Options currentOptions() {
        return getOptions();
    }

    private synchronized Options ownOptions() {
        if (defaultOptions == null) {
            defaultOptions = new Options(name, null, false);
        }
        return defaultOptions;
    }

    /** The project of the current workspace. */
    public Project getProject() {
        return Workspace.getCurrentProject();
    }

    /** The root folder of the options' catalog archive is not known here; the current archive's root folder is. */
    public Directory getRootDirectory() {
        Archive current = getArchive();
        return current == null ? null : current.getRootDirectory();
    }

    // ---- selection ----

    /** Selects an item: an archive or an entry becomes the current one of its kind. */
    public void select(Object item) {
        selected = item;
        if (item instanceof Archive) {
            archive = (Archive) item;
        }
        if (item instanceof Entry) {
            entry = (Entry) item;
        }
        if (item instanceof SelectedKey) {
            selectedKey = (SelectedKey) item;
        }
        if (item instanceof Document2) {
            document = (Document2) item;
        }
    }

    /** Whether the item is the one selected last (of its kind or of any). */
    public boolean isSelected(Object item) {
        return item != null && (item == selected || item == entry || item == archive);
    }

    /** The item selected last (of any kind), or null. */
    /** Lets go of the item: it is no longer the session's selected one. */
    public void release(Object item) {
        if (item != null && item == getSelectedItem()) select(null);
    }

    public Object getSelectedItem() {
        return selected;
    }

    /** The document selected last in the current session, or null. */
    public static Document2 getDocument() {
        return getInstance().document;
    }

    /** The session that keeps the selection: the current one. */
    public static Session getSelectionManager() {
        return getInstance();
    }

    /** Makes the item (an archive, an entry...) the current one of its kind; null clears the selection. */
    public void setCurrent(Object item) {
        select(item);
    }

    /**
     * Selects the items in turn, the last one of each kind becoming current; the source is the view
     * that selected them. With notify set, the other views and tables of the session hear of it.
     */
    public void selectAll(List<? extends Event2> items, boolean notify, Object source) {
        for (Event2 item : items) {
            select(item);
        }
        if (notify) {
            fireSelection(source, items);
        }
    }

    /** Tells the session an item was selected in a view: it is selected, and the views and tables of the session hear of it. */
    public void notifySelected(Object item) {
        select(item);
        fireSelection(this, item == null ? List.of() : List.of(item));
    }

    /** Tells the views and tables registered with the session (but the source) which entries and archives are selected now. */
    private void fireSelection(Object source, List<?> items) {
        List<Entry> entries = new ArrayList<>();
        List<Archive> archives = new ArrayList<>();
        for (Object item : items) {
            if (item instanceof Entry e) {
                entries.add(e);
            } else if (item instanceof Archive a) {
                archives.add(a);
            }
        }
        SelectionEvent event = new SelectionEvent(source,
                items.size() > 1 ? SelectionType.MULTI_SELECTION : SelectionType.SELECTION_CHANGED, entries, archives);
        for (Object view : registered) {
            if (view instanceof Dropable listener && view != source) {
                listener.onSelectionChanged(event);
            }
        }
    }

    /** The current archive of the current session. */
    /** Where views and tables of the session register: the current workspace. */
    public static Workspace getRegistry() {
        return Workspace.current();
    }

    public static Archive getArchive() {
        return getInstance().archive;
    }

    public static Archive getCurrent() {
        return getArchive();
    }

    public static Archive getCurrentArchive() {
        return getArchive();
    }

    public static Archive getActiveArchive() {
        return getArchive();
    }

    public static Entry getCurrentEntry() {
        return getInstance().entry;
    }

    /** The selected entry of this session. */
    public Entry getSelectedEntry() {
        return entry;
    }

    /** Handles a tool action chosen in the session: it is kept as a result of the session. */
    public void handle(javax.swing.Action action) {
        track(action);
    }

    public SelectedKey getSelectedKey() {
        return selectedKey;
    }

    public SelectedKey getSelected() {
        return selectedKey;
    }

    public SelectedKey selectedKey() {
        return selectedKey;
    }

    /** The choice of the current session's reference system. */
    public static KeySelection getSelection() {
        return getInstance().new KeySelection();
    }

    /** The settings positions are shown with: the choice of the current session's reference system. */
    public static KeySelection getSettings() {
        return getSelection();
    }

    /** The reference system coordinates are shown in: the current one of the session (null: the world). */
    public SelectedKey getCoordinateSystem() {
        return new KeySelection().getCurrent();
    }

    /** The current reference system of a session, as a list of systems chooses it. */
    public final class KeySelection {

        /** The selected system; without one, the session's first (null when it has none). */
        public SelectedKey getCurrent() {
            if (selectedKey != null) {
                return selectedKey;
            }
            return (SelectedKey) items.stream().filter(SelectedKey.class::isInstance).findFirst().orElse(null);
        }

        public void setCurrent(InputSource2 item) {
            select(item);
        }

        /** The source that positions are given in by default: the current system. */
        public InputSource2 getDefaultSource() {
            return getCurrent();
        }
    }

    // ---- events ----

    /** Keeps the event as the session's last one. */
    public void setLastEvent(Event2 event) {
        lastEvent = event;
    }

    /** Handles an event of a view: it becomes the last one. */
    public void handle(Event2 event) {
        setLastEvent(event);
    }

    /** The last event of the current session. */
    public static Event2 getActiveEvent() {
        return getInstance().lastEvent;
    }

    public static Event2 getToolState() {
        return getActiveEvent();
    }

    // ---- what the session holds ----

    /** Registers a view, table or layer with the session. */
    public void register(Object item) {
        if (item != null && !registered.contains(item)) {
            registered.add(item);
        }
    }

    public void addTable(Object table) {
        register(table);
    }

    /** Keeps a result made in the session so that it is found again. */
    public void track(Object result) {
        if (result != null) {
            tracked.add(result);
        }
    }

    /** Attaches a dataset to the session; answers whether it is attached. */
    public boolean attach(Dataset dataset) {
        if (dataset == null) {
            return false;
        }
        if (!datasets.contains(dataset)) {
            datasets.add(dataset);
        }
        active = dataset;
        return true;
    }

    /** The data set attached last to the current session, or null. */
    public static Dataset getActive() {
        return getInstance().active;
    }

    /** The format of the current session's data: that of its active data set. */
    public static FormatNode getActiveFormat() {
        return new FormatNode(getActive());
    }

    public boolean holds(Dataset dataset) {
        return datasets.contains(dataset);
    }

    /** The attached dataset whose name is the reference, or null. */
    public Dataset getDataset(String reference) {
        for (Dataset dataset : datasets) {
            if (String.valueOf(dataset).equals(reference)) {
                return dataset;
            }
        }
        return null;
    }

    /** Adds an input source to the session. */
    public void addItem(InputSource2 item) {
        if (item != null && !items.contains(item)) {
            items.add(item);
        }
    }

    /** The input sources of the current session. */
    public static InputSource2[] getItems(boolean all) {
        List<InputSource2> list = new ArrayList<>(getInstance().items);
        return list.toArray(new InputSource2[0]);
    }

    public static InputSource2[] getSources(boolean all) {
        return getItems(all);
    }

    /** The camera of the session's views (made on first use). */
    public synchronized Camera getCamera() {
        if (camera == null) {
            camera = AppContext4.getInstance().getCamera();
        }
        return camera;
    }

    /** The state of the session's features: the display session's. */
    public FeatureState getFeatureState() {
        return Session2.getInstance();
    }

    /** The archives of the options worked with. */
    public Catalog getArchives() {
        return getOptions().getCatalog();
    }

    /** The tree of the data worked with: that of the root folder of the options' catalog. */
    public TreeNode3 getRoot() {
        Archive root = getArchives().getRoot();
        Directory top = root == null ? null : root.getDirectory();
        return top == null ? null : Workbook.tree(top);
    }

    /** The 4D window's table of the session's data, refreshed when an edit is carried out. */
    public void setTable(BaseTree table) {
        this.table = table;
    }

    public int getHandleSize() {
        return handleSize;
    }

    /** Carries out the edit in progress: it ends (the selection stays), the session is no longer busy and the views repaint. */
    public void execute() {
        stopEditing(false);
        setBusy(false);
        if (table != null) {
            table.refresh();
        }
        Workspace.ifPresent(Workspace::repaintViews);
    }

    /**
     * Runs the tool in the session: it starts (from the anchor, if one is given), the session is
     * busy, and each result it builds goes to the handler on the event thread, once the pick that
     * completed it is handled.
     */
    public void begin(BaseTool tool, geometry.Point33 anchor, java.util.function.Function<Object, ActionResult> handler) {
        tool.setResultHandler(result -> javax.swing.SwingUtilities.invokeLater(() -> handler.apply(result)));
        tool.start();
        setBusy(true);
    }

    /** The tool running in the session, or null. */
    public BaseTool getTool() {
        return tool;
    }

    /** Makes the tool the one running (null: none); a tool starting or stopping sets it. */
    public void setTool(BaseTool tool) {
        this.tool = tool;
    }

    public boolean isBusy() {
        return busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    /** Ends the edit in progress (the selection goes with it when asked). */
    public void stopEditing(boolean clearSelection) {
        if (clearSelection) {
            selected = null;
        }
    }

    // ---- what the tool panel shows ----

    /** Whether a scan project is worked on: a project context is current. */
    public boolean isScanActive() {
        return getContext() != null;
    }

    /** Whether the tool bars take commands: the current workspace can be edited. */
    public boolean isCommandInputActive() {
        Workspace workspace = Workspace.getInstance();
        return workspace != null && workspace.isEditable();
    }

    /** Whether an item-creation command is in force in the current workspace. */
    public boolean isCommandPending() {
        Workspace workspace = Workspace.getInstance();
        return workspace != null && workspace.getSettings().containsKey(SettingKey.SET_ITEM_CREATE_MODE_CLASS.name());
    }

    /** The listener (a tool bar item) is told of the current workspace's items from now on. */
    public void addListener(Object listener) {
        Workspace.ifPresent(workspace -> workspace.register(listener));
    }

    public void removeListener(Object listener) {
        Workspace.ifPresent(workspace -> workspace.unregister(listener));
    }

    @Override
    public String toString() {
        return name;
    }
}
