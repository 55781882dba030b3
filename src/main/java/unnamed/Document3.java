package unnamed;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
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
    /**
     * getPaths, getBudgets and getEntries answer this list itself. Changing it directly rebuilds
     * no tree and tells no observer.
     */
    private final List<Budget2> paths = new ArrayList<>();
    /**
     * Each observer is kept once, in the order it was added.
     */
    private final List<EventSource> observers = new ArrayList<>();
    private final List<CameraSequence> sequences = new ArrayList<>();
    private TreeRoot treeRoot;
    private TreeEventSource propertySource;
    private final List<Link> links = new ArrayList<>();
    private final List<String> files = new ArrayList<>();
    /**
     * Keeps bars in read order, which save writes back. A bar read again under the same name
     * replaces the old one but keeps its place.
     */
    private final Map<String, CurveSelection> curves = new LinkedHashMap<>();
    /**
     * After a load this holds one key, the whole header line, mapped to 0.
     */
    private final HashMap<String, Integer> metadata = new HashMap<>();
    private TripTree tripTree;
    private ColumnTree logicalTable;
    private SlotModel slotModel;
    private ColumnContextTree physicalTable;
    private RecordGroup referenceModel;
    private boolean tracking;
    private PageNode selectedPage;
    private final java.util.Set<String> filters = new java.util.HashSet<>();
    private final List<Task3> scheduleItems = new ArrayList<>();
    private Task3 activeItem;
    /** Obfuscator residue: a holder its callers test in dead branches; never set. */
    private static Config[] configs;
    private ValueModel valueModel;
    private TreeOwner treeOwner;
    private NodeSelectModel nodeSelectModel;
    private Session session;
    private ReferenceTree referenceTable;
    private Calendar selectedDate;
    private final List<SequenceGroup> groups = new ArrayList<>();
    /** What the chart shows, as {@link #refreshView} was last told: the page messages show the same. */
    private boolean showTitle = true;
    private boolean showThresholds = true;
    private boolean showFilters = true;
    private final EditorManager editorManager = new EditorManager();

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
        // Each call adds a new link, even for an entry that already has one.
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
    public void notifyChanged(Task2 bar) {
        List<CurvePoint> bars = new ArrayList<>();
        for (Link link : links) {
            for (CurvePoint linked : link.getBars()) {
                // A bar linked through several links is counted once.
                if (!bars.contains(linked)) {
                    bars.add(linked);
                }
            }
        }
        // Sorting needs CurvePoint to be comparable; the order is by start.
        java.util.Collections.sort(bars);
        List<Task2> segments = new ArrayList<>(bars);
        getTripTree().setTrips(Item5.buildTrips(segments));
        Map<String, Object> values = new HashMap<>();
        // The "" key carries the document to every observer.
        values.put("", this); // the document, as its observers (TreeRoot) read it
        DialogEvent event = new DialogEvent(values);
        if (logicalTable != null) {
            logicalTable.dataChanged(event);
        }
        // A copy is walked, so an observer may add observers while it is being told.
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
        // addPath already rebuilds the tree and tells the observers; returning avoids telling them
        // twice.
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
            // Tasks without an element are skipped, and an element shared by several tasks is
            // listed once.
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
        // A new list on every call, with tasks in sequence order and then in task order.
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
        tasksChanged();
    }

    /** An id no sequence of the document has: one past the largest. */
    public int nextId() {
        // Ids 0 and 4 give 5, and no sequence gives 0. Gaps are never reused.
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
        tasksChanged();
    }

    /** A page of the document was edited (its link to a bar): the same as {@link #updateSequence}. */
    public void updatePage(PageNode page) {
        updateSequence(page);
    }

    public void addObserver(EventSource observer) {
        // Adding an observer that is already there does nothing.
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

    /**
     * The tasks that move their elements along the path: with {@code attached}, only those of sequences attached to the
     * playback clock (being played); with {@code current}, only those whose time span holds the chart's playback time.
     */
    public List<Task3> findMatches(Budget2 path, boolean attached, boolean current) {
        List<Task3> found = new ArrayList<>();
        for (CameraSequence sequence : sequences) {
            if (attached && !sequence.isAttached()) {
                continue;
            }
            for (Task3 task : sequence.getElements()) {
                // Paths are compared by identity, not by name.
                if (task.getSchedule() != path) {
                    continue;
                }
                // Both ends count: a date equal to the start or end matches. A null date with
                // current set matches nothing.
                if (current && (selectedDate == null
                        || selectedDate.before(task.getStartCalendar()) || selectedDate.after(task.getEndCalendar()))) {
                    continue;
                }
                found.add(task);
            }
        }
        return found;
    }

    /** Takes the path out of the document's paths, telling no one yet, and answers it (null when it was not there). */
    public Budget2 remove(Budget2 path) {
        // The caller must rebuild the tree and tell the observers.
        return paths.remove(path) ? path : null;
    }

    /** Adds the path at the end of the document's paths; with {@code notify}, the paths' tree is built again and the observers told. */
    public void add(Budget2 path, boolean notify) {
        if (path == null) {
            return;
        }
        paths.add(path);
        if (notify) {
            if (treeRoot != null) {
                treeRoot.rebuild(paths);
            }
            notifyPathsChanged();
        }
    }

    /** Deletes the path: the tasks that moved along it move no more, and it leaves the document's paths. */
    public void delete(Budget2 path) {
        // Tasks are detached even when the path is not among the document's.
        for (Task3 task : findMatches(path, false, false)) {
            task.setSchedule(null);
        }
        if (remove(path) != null) {
            if (treeRoot != null) {
                treeRoot.rebuild(paths);
            }
            notifyPathsChanged();
        }
    }

    private void notifyPathsChanged() {
        Map<String, Object> values = new HashMap<>();
        values.put("", this);
        DialogEvent event = new DialogEvent(values);
        for (EventSource observer : new ArrayList<>(observers)) {
            observer.notifyVisit(event);
        }
    }

    /** The schedule files added to the document, in the order added. */
    public List<String> getFiles() {
        return files;
    }

    /** The columns of the schedule's files, by their place in the header line. */
    public HashMap<String, Integer> getMetadata() {
        return metadata;
    }

    /** The document's bars, by name, in the order read. */
    public Map<String, CurveSelection> getCurves() {
        return curves;
    }

    /** Adds a schedule file: it is kept among the document's files and its bars are read in. */
    public boolean addFile(String path) {
        // The path joins the files only when its load succeeds, and the stream is closed either
        // way.
        try (FileInputStream in = new FileInputStream(path)) {
            boolean read = load(new BufferedInput(in), path);
            if (read) {
                files.add(path);
            }
            return read;
        } catch (IOException e) {
            Log.logger.error(Log.describe(e));
            return false;
        }
    }

    /**
     * Reads a schedule file (as {@code ExportAction} writes it): its header line of columns (kept whole), then a
     * bar a line (name, start and end in ms, weight, row and, where the file has it, the mark, tab-separated,
     * as {@link CurveSelection#serialize()} writes it). The bars join the document's, a bar of the same name
     * replaced; the observers are told.
     */
    public boolean load(BufferedInput in, Object source) {
        try {
            // ISO-8859-1 maps each byte to one char, so any file reads. save writes with the same
            // charset.
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.ISO_8859_1));
            String header = reader.readLine();
            if (header == null) {
                return false;
            }
            // The header's columns are joined by TimeFormat.writeMapLines' separator, which is blank:
            // the line is kept whole, so that it is written back as read.
            metadata.clear();
            metadata.put(header, 0);
            String line;
            while ((line = reader.readLine()) != null) {
                String[] fields = line.split("\t");
                // Lines with fewer than five tab-separated fields are skipped without a word.
                if (fields.length < 5) {
                    continue;
                }
                CurvePoint bar = new CurvePoint(this, fields[0]);
                // A bad number ends the load with false. Bars read before it stay in curves, and
                // the observers are not told.
                bar.start.setTimeInMillis(Long.parseLong(fields[1]));
                bar.end.setTimeInMillis(Long.parseLong(fields[2]));
                bar.weight = Integer.parseInt(fields[3]);
                bar.setOffset(Integer.parseInt(fields[4]));
                // A missing sixth field reads as unmarked.
                bar.marked = fields.length > 5 && Boolean.parseBoolean(fields[5]);
                curves.put(fields[0], bar);
            }
        } catch (IOException | NumberFormatException e) {
            Log.logger.error(Log.describe(e));
            return false;
        }
        // The observers are told only after a load that reaches the end.
        fireBarsLoaded();
        return true;
    }

    /** The time slots of the document's tasks (the 4D window's physical table), made on first use. */
    public SlotModel getSlotModel() {
        if (slotModel == null) {
            slotModel = new SlotModel(workspace);
            // Slots are built here once and then again in tasksChanged.
            slotModel.setSlots(TimeSlot.buildSlots(getTasks()));
        }
        return slotModel;
    }

    /** The time slots' tree table, refreshed when the tasks change. */
    public void setPhysicalTable(ColumnContextTree table) {
        this.physicalTable = table;
    }

    /** The records of the document's references (the 4D window's reference table), made on first use. */
    public RecordGroup getReferenceModel() {
        if (referenceModel == null) {
            referenceModel = new RecordGroup(workspace);
        }
        return referenceModel;
    }

    /** Whether the chart follows the playback time. */
    public boolean isTracking() {
        return tracking;
    }

    public void setTracking(boolean tracking) {
        this.tracking = tracking;
    }

    /** The earliest start of the document's sequences, or null without a sequence. */
    public Calendar getStartTime() {
        Calendar start = null;
        for (CameraSequence sequence : sequences) {
            Calendar time = sequence.getStartCalendar();
            // Sequences without a start are skipped, and if none has one the answer is null.
            if (time != null && (start == null || time.before(start))) {
                start = time;
            }
        }
        return start;
    }

    /** The latest end of the document's sequences, or null without a sequence. */
    public Calendar getEndTime() {
        Calendar end = null;
        for (CameraSequence sequence : sequences) {
            Calendar time = sequence.getEndCalendar();
            if (time != null && (end == null || time.after(end))) {
                end = time;
            }
        }
        return end;
    }

    public void setSelectedPage(PageNode page) {
        this.selectedPage = page;
    }

    /** Switches the chart's filter of the key: answers whether it now filters. */
    public boolean setFilter(String key) {
        // A toggle: the first call adds the key and answers true, and the next removes it and
        // answers false.
        if (!filters.remove(key)) {
            filters.add(key);
            return true;
        }
        return false;
    }

    /** Obfuscator residue (see {@link #configs}): always null, so its callers take their live branch. */
    public static Config[] getConfigs() {
        return configs;
    }

    /** The document's bars read from its files (the 4D window's bar table), made on first use. */
    public ValueModel getValueModel() {
        if (valueModel == null) {
            valueModel = new ValueModel(this);
        }
        return valueModel;
    }

    /** The bars' model hears the document load files. */
    public void addValueModel(ValueModel model) {
        addObserver(model);
    }

    /** The tree of the elements the tasks move (the 4D window's selection table), made on first use. */
    public TreeOwner getTreeOwner() {
        if (treeOwner == null) {
            treeOwner = new TreeOwner(this);
        }
        return treeOwner;
    }

    /** The elements' tree hears the document's sequences change. */
    public void addTreeOwner(TreeOwner owner) {
        addObserver(owner);
    }

    /** The tasks' tree of the node-select table, made on first use. */
    public NodeSelectModel getNodeSelectModel() {
        if (nodeSelectModel == null) {
            nodeSelectModel = new NodeSelectModel(this, workspace);
        }
        return nodeSelectModel;
    }

    /** The node-select tree hears the document's sequences change. */
    public void addNodeSelectModel(NodeSelectModel model) {
        addObserver(model);
    }

    /** The session whose project the document belongs to (the 4D window's project table). */
    public Session getSession() {
        // With no session set, the global session is used.
        return session != null ? session : Session.getInstance();
    }

    public void addSession(Session session) {
        this.session = session;
    }

    /** The references' tree table, refreshed when the view is refreshed. */
    public void setReferenceTable(ReferenceTree table) {
        this.referenceTable = table;
    }

    /** The date the chart shows (the playback's time), or null before the playback moves. */
    public Calendar getSelectedDate() {
        return selectedDate;
    }

    public void setSelectedDate(Calendar date) {
        this.selectedDate = date;
    }

    /**
     * The chart's view changed (tracking or filters): the tables are refreshed and the observers told the view
     * changed. Each flag says whether that part of the chart (roots, nodes, labels, times, values, details) shows.
     */
    public void refreshView(boolean roots, boolean nodes, boolean labels, boolean times, boolean values, boolean details) {
        showTitle = labels;
        showThresholds = times;
        showFilters = values;
        if (logicalTable != null) {
            logicalTable.refresh();
        }
        if (physicalTable != null) {
            physicalTable.refresh();
        }
        if (referenceTable != null) {
            referenceTable.refresh();
        }
        Map<String, Object> map = new HashMap<>();
        map.put("", this);
        DialogEvent event = new DialogEvent(map);
        // Observers hear notifyEdit, as they do for changed links.
        for (EventSource observer : new ArrayList<>(observers)) {
            observer.notifyEdit(event);
        }
    }

    /** Reads a schedule file with the load's options (see {@link #load(BufferedInput, Object)}). */
    public boolean load(BufferedInput in, Object source, Config options) {
        return load(in, source);
    }

    /**
     * Writes the document's schedule file, as {@link #load} reads it: its header line, then every bar's line
     * ({@link CurveSelection#serialize()}).
     */
    public boolean save(String path) {
        // Uses the same charset as load and overwrites the file.
        try (java.io.Writer out = new java.io.OutputStreamWriter(new java.io.FileOutputStream(path), StandardCharsets.ISO_8859_1)) {
            // The header is "" when no file was read; load leaves at most one key.
            String header = metadata.isEmpty() ? "" : metadata.keySet().iterator().next();
            // Written with "\n" on every platform.
            out.write(header + "\n");
            for (CurveSelection bar : curves.values()) {
                out.write(bar.serialize());
            }
            return true;
        } catch (IOException e) {
            Log.logger.error(Log.describe(e));
            return false;
        }
    }

    /** Reads the document's files again: its bars are those of its files as they are now. */
    public boolean reload() {
        // A snapshot is taken because addFile adds the paths again. Files that fail to load are
        // dropped from the list.
        List<String> read = new ArrayList<>(files);
        files.clear();
        curves.clear();
        boolean all = true;
        for (String path : read) {
            // &= does not short-circuit, so every file is tried even after a failure.
            all &= addFile(path);
        }
        return all;
    }

    /** Closes the document's files: no file, no bar, no header; the observers are told. */
    public void close() {
        files.clear();
        curves.clear();
        metadata.clear();
        // The observers are told even when nothing was open.
        fireBarsLoaded();
    }

    /**
     * Tells the observers that the bars changed (a file loaded or closed). The event carries no paths (the paths'
     * tree, which reads a load event's paths, is left as it is).
     */
    private void fireBarsLoaded() {
        // The empty map carries no "" key, unlike the other events.
        DialogEvent event = new DialogEvent(new HashMap<>());
        for (EventSource observer : new ArrayList<>(observers)) {
            observer.load(event);
        }
    }

    /** The calendar items synchronized into the schedule ({@link ScheduleSync}), in the order they came. */
    public List<Task3> getScheduleItems() {
        return scheduleItems;
    }

    /** The sequence new items go to: the document's first, made and added when it has none. */
    public CameraSequence getSequence() {
        if (sequences.isEmpty()) {
            geometry.Transform identity = new geometry.Transform();
            identity.setIdentity();
            // An empty document's first sequence gets id 0 and an identity transform.
            addSequence(new CameraSequence(nextId(), "", "", 0L, identity));
        }
        return sequences.get(0);
    }

    /** What a new item's own sequence is made from: the sequence new items go to. */
    public CameraSequence getSequenceData() {
        return getSequence();
    }

    /** The item the document works on (the last one synchronized). */
    public void setActiveItem(Task3 item) {
        this.activeItem = item;
    }

    /** Takes a page out of the document (the same as {@link #deleteNode}). */
    public void removePage(PageNode page) {
        deleteNode(page);
    }

    /** Takes a sequence out of the document and its folders: the tasks' tree is built again and the observers told. */
    public void deleteNode(CameraSequence page) {
        // A sequence not in the document changes nothing and tells no one.
        if (!sequences.remove(page)) {
            return;
        }
        for (SequenceGroup group : groups) {
            for (SequenceFolder folder : group.getFolders()) {
                // Taken out of every folder too, so no folder keeps a removed sequence.
                folder.getSequences().remove(page);
            }
        }
        tasksChanged();
    }

    /** The tasks changed: their tree and time slots are built again and the observers told. */
    private void tasksChanged() {
        if (propertySource != null) {
            propertySource.loadNodes(getTasks());
        }
        if (slotModel != null) {
            slotModel.setSlots(TimeSlot.buildSlots(getTasks()));
            if (physicalTable != null) {
                physicalTable.refresh();
            }
        }
        // Map.of makes an immutable map, with the document under "".
        Notification notice = new Notification(Map.of("", this));
        for (EventSource observer : new ArrayList<>(observers)) {
            observer.onVisibilityChanged(notice);
        }
    }

    /** The document's pages that pass the test. */
    public List<PageNode> findPages(java.util.function.Predicate<PageNode> test) {
        List<PageNode> found = new ArrayList<>();
        for (CameraSequence sequence : sequences) {
            if (sequence instanceof PageNode page && test.test(page)) {
                found.add(page);
            }
        }
        return found;
    }

    /** A scene item a removed page's task moved: shown no more in the views. */
    public void removeSceneItem(SceneItem item) {
        item.setVisibleInAll(false, true);
    }

    /** An item a page moved: the views drawn again with it where it is. */
    public void refreshItem(Event2 item) {
        workspace.repaintViews();
    }

    /** The groups of page folders: one group, made on first use, whose folder holds the document's pages. */
    public List<SequenceGroup> getGroups() {
        if (groups.isEmpty()) {
            SequenceGroup group = new SequenceGroup("");
            group.getFolders().add(new SequenceFolder("", sequences, true));
            groups.add(group);
        }
        return groups;
    }

    /** The navigator of the document's workspace: it selects and shows what the tasks move. */
    public Navigator getNavigator() {
        // A new navigator on every call.
        return new Navigator(workspace);
    }

    /** A dialog of the document, registered with its workspace. */
    public void registerDialog(java.awt.Window dialog) {
        // Without a workspace the dialog is not registered.
        if (workspace != null) {
            workspace.registerDialog(dialog);
        }
    }

    /** Takes the task out of its sequence: the tasks' tree is built again and the observers told. */
    public void deleteTask(Task3 task) {
        for (CameraSequence sequence : sequences) {
            // Only the first sequence holding the task loses it.
            if (sequence.getElements().contains(task)) {
                sequence.removeTask(task);
                updateSequence(sequence);
                return;
            }
        }
    }

    /** Takes the task out of the schedule: no more a synchronized item nor the active one, and out of its sequence. */
    public void removeTask(Task3 task) {
        // The task leaves the synchronized items, the active slot and then its sequence, in that
        // order.
        scheduleItems.remove(task);
        if (activeItem == task) {
            activeItem = null;
        }
        deleteTask(task);
    }

    /** A copy of the sequence holding its tasks (a page's copy is a page linked to the same entry). */
    public CameraSequence duplicate(CameraSequence sequence) {
        CameraSequence copy;
        if (sequence instanceof PageNode page) {
            PageNode pageCopy = new PageNode(page);
            // Both pages are linked to the same entry.
            pageCopy.setEntry(page.getEntry());
            copy = pageCopy;
        } else {
            copy = new CameraSequence(sequence);
        }
        copy.setType(sequence.getType());
        if (sequence.getPayload() != null) {
            copy.save(sequence.getPayload());
        }
        copy.setChildren(sequence.getElements());
        return copy;
    }

    /** Puts the sequence in place of the document's sequence of the same id; added when there is none and add is set. */
    public void updateNode(CameraSequence sequence, boolean add) {
        for (int i = 0; i < sequences.size(); i++) {
            if (sequences.get(i).getId() == sequence.getId()) {
                // A replacement tells no one; only adding rebuilds the tasks' tree and tells the
                // observers.
                sequences.set(i, sequence);
                return;
            }
        }
        if (add) {
            addSequence(sequence);
        }
    }

    /** The sequence's tasks work out their times again, the tasks' tree is built again and the observers told. */
    public void refreshNode(CameraSequence sequence) {
        // Times are worked out before updateSequence, so the tree sees them. A sequence not in the
        // document is not told.
        sequence.onAttached();
        updateSequence(sequence);
    }

    /** The sequence the document works on: the selected page. */
    public void focusNode(CameraSequence sequence) {
        if (sequence instanceof PageNode page) {
            setSelectedPage(page);
        }
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public boolean isShowThresholds() {
        return showThresholds;
    }

    public boolean isShowFilters() {
        return showFilters;
    }

    /** The keys the chart filters by ({@link #setFilter}). */
    public java.util.Set<String> getFilters() {
        return filters;
    }

    /** The configuration of the body with that data key (where its placement is read and written), or null. */
    public Config getPropertyMap(String dataKey) {
        for (Account body : getBodies()) {
            // Objects.equals lets a null key match a body whose data key is null.
            if (java.util.Objects.equals(body.getDataKey(), dataKey)) {
                return body.getConfig();
            }
        }
        return null;
    }

    /** What opens the editors of the document's elements. */
    public EditorManager getEditorManager() {
        return editorManager;
    }
}
