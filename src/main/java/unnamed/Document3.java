package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The 4D schedule document of the 4D window: its sequences and their tasks, the camera paths
 * ({@link Budget2}) that tasks move elements along, and the parts of the window it tells of its
 * changes ({@link EventSource}s), among them the paths' tree ({@link TreeRoot}) and the tasks' tree
 * ({@link TreeEventSource}).
 */
public class Document3 implements Editable {
    private final Workspace workspace;
    private final List<Budget2> paths = new ArrayList<>();
    private final List<EventSource> observers = new ArrayList<>();
    private final List<CameraSequence> sequences = new ArrayList<>();
    private TreeRoot treeRoot;
    private TreeEventSource propertySource;
    private final List<Link> links = new ArrayList<>();
    private TripTree tripTree;
    private ColumnTree logicalTable;

    /** The document of the workspace's 4D window. */
    public Document3(Workspace workspace) {
        this.workspace = workspace;
    }

    /** The document itself: the bars of its chart belong to it. */
    @Override
    public Document3 getDocument() {
        return this;
    }

    /** A link of the document's bars to the entry. */
    public Link createLink(Entry entry) {
        Link link = new Link(entry);
        links.add(link);
        return link;
    }

    /** The overlaps of the document's bars, made on first use. */
    public TripTree getTripTree() {
        if (tripTree == null) {
            tripTree = new TripTree(workspace);
        }
        return tripTree;
    }

    /** The overlaps' tree table, told when the overlaps change. */
    public void setLogicalTable(ColumnTree table) {
        this.logicalTable = table;
    }

    /**
     * A bar's links changed: the overlaps of the bars linked to the document's entries are found
     * again, in order of their starts, the overlaps' table refreshed and the observers told.
     */
    public void notifyChanged(CurveSelection bar) {
        List<CurvePoint> bars = new ArrayList<>();
        for (Link link : links) {
            for (CurvePoint linked : link.getBars()) {
                if (!bars.contains(linked)) {
                    bars.add(linked);
                }
            }
        }
        java.util.Collections.sort(bars);
        List<Task2> segments = new ArrayList<>(bars);
        getTripTree().setTrips(Item5.buildTrips(segments));
        Map<String, Object> values = new HashMap<>();
        values.put("", bar);
        DialogEvent event = new DialogEvent(values);
        if (logicalTable != null) {
            logicalTable.dataChanged(event);
        }
        for (EventSource observer : new ArrayList<>(observers)) {
            observer.notifyEdit(event);
        }
    }

    /** The workspace the document belongs to. */
    public Workspace getWorkspace() {
        return workspace;
    }

    public List<Budget2> getPaths() {
        return paths;
    }

    /** The camera paths (the same as {@link #getPaths()}). */
    public List<Budget2> getBudgets() {
        return paths;
    }

    /** A new, empty path for the editor to fill. */
    public Budget2 getDefaultBudget() {
        return new Budget2();
    }

    /** Adds a path (the same as {@link #addPath}). */
    public void addBudget(Budget2 path) {
        addPath(path);
    }

    /** Keeps a path's edits in the document: added if it is new, and the paths' tree told. */
    public void saveBudget(Budget2 path) {
        if (!paths.contains(path)) {
            addPath(path);
            return;
        }
        if (treeRoot != null) {
            treeRoot.rebuild(paths);
        }
        notifyPathsChanged();
    }

    /** The paths (the same as {@link #getPaths()}). */
    public List<Budget2> getEntries() {
        return paths;
    }

    /** The same as {@link #getDefaultBudget()}. */
    public Budget2 getDefaultEntry() {
        return getDefaultBudget();
    }

    /** The same as {@link #addPath}. */
    public void addEntry(Budget2 path) {
        addPath(path);
    }

    /** The same as {@link #saveBudget}. */
    public void updateEntry(Budget2 path) {
        saveBudget(path);
    }

    /** The bodies the document's tasks move: each task's element, once, in the tasks' order. */
    public List<Account> getBodies() {
        List<Account> bodies = new ArrayList<>();
        for (Task3 task : getTasks()) {
            if (task.getElement() != null && !bodies.contains(task.getElement())) {
                bodies.add(task.getElement());
            }
        }
        return bodies;
    }

    /** The body of that name (see {@link #getBodies()}), or null. */
    public Account getAccount(String name) {
        for (Account body : getBodies()) {
            if (body.getName().equals(name)) {
                return body;
            }
        }
        return null;
    }

    /** The path of that name, or null. */
    public Budget2 getBudget(String name) {
        for (Budget2 path : paths) {
            if (path.getName().equals(name)) {
                return path;
            }
        }
        return null;
    }

    /** The tree of the document's paths, made on first use and told of the document's changes. */
    public TreeRoot getTreeRoot() {
        if (treeRoot == null) {
            treeRoot = new TreeRoot(this, workspace, paths);
            addObserver(treeRoot);
        }
        return treeRoot;
    }

    public List<CameraSequence> getSequences() {
        return sequences;
    }

    /** The tasks of all the document's sequences. */
    public List<Task3> getTasks() {
        List<Task3> tasks = new ArrayList<>();
        for (CameraSequence sequence : sequences) {
            tasks.addAll(sequence.getElements());
        }
        return tasks;
    }

    /** The tree of the document's tasks, made on first use and told of the document's changes. */
    public TreeEventSource getPropertySource() {
        if (propertySource == null) {
            propertySource = new TreeEventSource(this, workspace, getTasks());
            addObserver(propertySource);
        }
        return propertySource;
    }

    /** Adds a sequence: the tasks' tree is built again and the observers told that the tasks changed. */
    public void addSequence(CameraSequence sequence) {
        sequences.add(sequence);
        if (propertySource != null) {
            propertySource.loadNodes(getTasks());
        }
        Notification notice = new Notification(Map.of("", this));
        for (EventSource observer : new ArrayList<>(observers)) {
            observer.onVisibilityChanged(notice);
        }
    }

    /** An id no sequence of the document has: one past the largest. */
    public int nextId() {
        int next = 0;
        for (CameraSequence sequence : sequences) {
            next = Math.max(next, sequence.getId() + 1);
        }
        return next;
    }

    /** A sequence of the document was edited: the tasks' tree is built again and the observers told. */
    public void updateSequence(CameraSequence sequence) {
        if (!sequences.contains(sequence)) {
            return;
        }
        if (propertySource != null) {
            propertySource.loadNodes(getTasks());
        }
        Notification notice = new Notification(Map.of("", this));
        for (EventSource observer : new ArrayList<>(observers)) {
            observer.onVisibilityChanged(notice);
        }
    }

    public void addObserver(EventSource observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    /** Adds a path: the paths' tree is built again and the observers told that it changed. */
    public void addPath(Budget2 path) {
        paths.add(path);
        if (treeRoot != null) {
            treeRoot.rebuild(paths);
        }
        notifyPathsChanged();
    }

    private void notifyPathsChanged() {
        Map<String, Object> values = new HashMap<>();
        values.put("", this);
        DialogEvent event = new DialogEvent(values);
        for (EventSource observer : new ArrayList<>(observers)) {
            observer.notifyVisit(event);
        }
    }
}
