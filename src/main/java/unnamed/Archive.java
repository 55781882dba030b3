package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import geometry.Transform;

import java.awt.Color;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;
import java.util.stream.Stream;

/**
 * A folder of the project's data: it holds entries and sub-archives, has a name, a colour, dates,
 * a state and flags, and a {@link Directory} node that shows it in the project tree. Its values
 * are shown and edited by column ({@link ColumnFactory2}); rule lookups climb from an entry to its
 * archive and up the archives ({@link Selector}).
 */
public class Archive extends Event2 implements ColumnFactory2, Selector, ArchiveHolder {

    private static final AtomicLong NEXT_ID = new AtomicLong(2);

    @Nullable
    private final OwnerInfo owner;
    @Nullable
    private final Workspace workspace;
    private long id = NEXT_ID.getAndIncrement();
    /** The archive's unique identifier (kept in its record, unlike the id it is never reused). */
    private java.util.UUID uuid = java.util.UUID.randomUUID();
    private String name = "";
    private String title = "";
    private String description = "";
    private String note = "";
    private String label = "";
    @Nullable
    private ResultCode result;
    @Nullable
    private AtomicLong progressCounter;
    private int progressStep = 1;
    private Color color;
    private Date created = new Date();
    private Date modified;
    private Date beginDate;
    private Date endDate;
    private int priority;
    private int sortOrder;
    private int level;
    private int category;
    private long size;
    /** Bits of {@link #hasFlag}: 0 folder, 1 editable (entries may be dropped in), 3 hidden from lists, 4 attachments allowed. */
    private int flags = (1 << 1) | (1 << 4);
    private int progress = 100;
    private boolean active = true;
    private boolean locked;
    private boolean deleted;
    private boolean published;
    private boolean temporary;
    private boolean shared;
    private boolean dirty;
    private boolean isModified;
    private Boolean stateA;
    private Boolean stateB;
    private Boolean stateC;
    private Boolean stateD;
    private Boolean stateE;
    @Nullable
    private Archive parent;
    private long revision;
    @Nullable
    private Directory directory;
    @Nullable
    private Catalog catalog;
    @Nullable
    private Options options;
    @Nullable
    private ItemState state;
    @Nullable
    private Entry activeItem;
    private Transform baseTransform = identity();
    /** The file the archive was opened for, if any. */
    @Nullable
    private Path file;
    private final List<Archive> children = new CopyOnWriteArrayList<>();
    private final List<Entry> entries = new CopyOnWriteArrayList<>();
    /** The archive's metadata: its attributes and the values of its free properties and columns, by name. */
    private final Config meta = new Config();

    public Archive(@Nullable OwnerInfo owner) {
        this.owner = owner;
        this.workspace = null;
    }

    public Archive(@Nullable Workspace workspace) {
        this.owner = null;
        this.workspace = workspace;
    }

    /** A new archive for the file, under the given archive (named after the file). */
    @NonNull
    public static Archive open(@Nullable Archive parent, @NonNull Path file) {
        Archive archive = new Archive(parent != null ? parent.workspace : null);
        Path fileName = file.getFileName();
        archive.setName(fileName == null ? file.toString() : fileName.toString(), false);
        archive.file = file.toAbsolutePath().normalize();
        if (parent != null) parent.addChild(archive);
        return archive;
    }

    /** The archive under the given one (itself included) that was opened for the file, or null. */
    @Nullable
    public static Archive findGroup(@Nullable Archive archive, @NonNull Path file) {
        if (archive == null) return null;
        if (file.toAbsolutePath().normalize().equals(archive.file)) return archive;
        for (Archive child : archive.children) {
            Archive found = findGroup(child, file);
            if (found != null) return found;
        }
        return null;
    }

    /** The entries an item stands for: all those under an archive, the entry itself, or none. */
    @NonNull
    public static List<Entry> entriesOf(@Nullable Event2 item) {
        List<Entry> list = new ArrayList<>();
        if (item instanceof Archive a) a.forEachEntryDeep(list::add);
        else if (item instanceof Entry e) list.add(e);
        return list;
    }

    // ---- identity ----

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name, boolean notify) {
        this.name = name == null ? "" : name;
        changed(notify);
    }

    @Override
    public String getTitle() {
        return title.isEmpty() ? name : title;
    }

    public void setTitle(String title, boolean notify) {
        this.title = title == null ? "" : title;
        changed(notify);
    }

    public String getDisplayName() {
        return getTitle();
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label == null ? "" : label;
    }

    public String getText() {
        return getTitle();
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description, boolean notify) {
        this.description = description == null ? "" : description;
        changed(notify);
    }

    public String getNote() {
        return note;
    }

    /** One line about the archive: its description, else its title. */
    public String getSummary() {
        return description.isEmpty() ? getTitle() : description;
    }

    public String getClassName() {
        return getClass().getSimpleName();
    }

    /** The sharing state of the archive (a {@link ResultCode} name), or null. */
    @Nullable
    public String getStatus() {
        return result == null ? null : result.name();
    }

    /** Sets the sharing state of the archive. */
    public void setResult(@Nullable ResultCode result, boolean notify) {
        this.result = result;
        changed(notify);
    }

    /** Records a sharing event: it becomes the archive's state. */
    public void addEvent(@Nullable ResultCode event, boolean notify) {
        setResult(event, notify);
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
        changed(false);
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public Date getModified() {
        return modified;
    }

    public void setModified(Date modified, boolean notify) {
        this.modified = modified;
        changed(notify);
    }

    public void setModified(boolean modified) {
        this.isModified = modified;
        if (modified) this.modified = new Date();
    }

    public boolean isModified() {
        return isModified;
    }

    public Date getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(Date beginDate) {
        this.beginDate = beginDate;
    }

    @Override
    public Date getStartDate() {
        return beginDate;
    }

    @Override
    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public int getLevel() {
        return level;
    }

    /** Id of the {@link Category} the archive is the folder of (0 for none). */
    @Override
    public Integer getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /** How far the archive's content is loaded (or exported), in percent. */
    public int getProgress() {
        AtomicLong counter = progressCounter;
        if (counter == null) return progress;
        long total = Math.max(1L, (long) getCount() * progressStep);
        return (int) Math.min(100L, counter.get() * 100L / total);
    }

    /**
     * Follows a task over the archive's entries: the progress becomes the counter's share of the
     * entries, each counting step units.
     */
    public void initProgress(@NonNull AtomicLong counter, int step) {
        this.progressCounter = counter;
        this.progressStep = Math.max(1, step);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
    }

    public boolean isComplete() {
        return getProgress() >= 100;
    }

    // ---- flags ----

    public boolean hasFlag(int flag) {
        return (flags & (1 << flag)) != 0;
    }

    public void setFlag(int flag, boolean on) {
        if (on) flags |= 1 << flag;
        else flags &= ~(1 << flag);
    }

    /** Whether the operation (a flag) is allowed on the archive: it has the flag and is not locked. */
    public boolean isAllowed(int flag) {
        return !isLocked() && hasFlag(flag);
    }

    public boolean isFolder() {
        return hasFlag(0) || !children.isEmpty();
    }

    public boolean isItem() {
        return !entries.isEmpty();
    }

    public boolean isList() {
        return children.isEmpty();
    }

    public boolean isActive() {
        return active;
    }

    /** True when the archive is there to work with: not deleted, and holding entries or archives. */
    public boolean isAvailable() {
        return !deleted && (!entries.isEmpty() || !children.isEmpty());
    }

    /** Makes the archive the active one (and its parents, when asked). */
    public void activate(boolean active, boolean parents) {
        this.active = active;
        if (parents && parent != null) parent.activate(active, true);
        changed(true);
    }

    public boolean isLocked() {
        return locked || (parent != null && parent.isLocked());
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isReadOnly() {
        return isLocked() || deleted || !hasFlag(1);
    }

    @Override
    public boolean isDeleted() {
        return deleted;
    }

    /** An archive holds entries and archives. */
    @Override
    public boolean isContainer() {
        return true;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /** True for a deleted archive whose parent still exists (it can go back there). */
    public boolean isRestorable() {
        return deleted && parent != null && !parent.isDeleted();
    }

    public boolean isPublished() {
        return published;
    }

    public void setPublished(boolean published) {
        this.published = published;
    }

    public boolean isTemporary() {
        return temporary;
    }

    public void setTemporary(boolean temporary) {
        this.temporary = temporary;
    }

    public boolean isSelectable() {
        return active && !deleted;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    // the five states the menus toggle (null: not set)

    public Boolean getStateA() {
        return stateA;
    }

    public Boolean getStateB() {
        return stateB;
    }

    public Boolean getStateC() {
        return stateC;
    }

    public Boolean getStateD() {
        return stateD;
    }

    public Boolean getStateE() {
        return stateE;
    }

    public void setStates(Boolean a, Boolean b, Boolean c, Boolean d, Boolean e, boolean notify) {
        stateA = a;
        stateB = b;
        stateC = c;
        stateD = d;
        stateE = e;
        changed(notify);
    }

    @Nullable
    public ItemState getState() {
        return state;
    }

    public void setState(@Nullable ItemState state) {
        this.state = state;
    }

    public void setItemState(@Nullable ItemState state) {
        setState(state);
    }

    // ---- tree ----

    @Nullable
    public OwnerInfo getOwner() {
        return owner;
    }

    @Nullable
    public Workspace getWorkspace() {
        return workspace;
    }

    /** The options (project) of the archive: its own, else those of its parent. */
    @Nullable
    public Options getOwnerOptions() {
        if (options != null) return options;
        return parent != null ? parent.getOwnerOptions() : null;
    }

    public void setOwnerOptions(@Nullable Options options) {
        this.options = options;
    }

    @Nullable
    public Catalog getCatalog() {
        if (catalog != null) return catalog;
        if (parent != null) return parent.getCatalog();
        Options o = getOwnerOptions();
        return o != null ? o.getCatalog() : null;
    }

    void setCatalog(@Nullable Catalog catalog) {
        this.catalog = catalog;
    }

    @Nullable
    public Archive getParent() {
        return parent;
    }

    /** The file the archive was opened for, or null. */
    @Nullable
    public Path getPath() {
        return file;
    }

    /** The archive that holds this one. */
    @Nullable
    public Archive getContainer() {
        return parent;
    }

    /** The text put before the names of the item's entries: the archive's name, when asked. */
    public String prefixFor(@Nullable Event2 item, boolean include) {
        return include ? getName() : "";
    }

    @Nullable
    public Directory getDirectory() {
        return directory;
    }

    /** Links the archive with its tree node (done by {@link Directory#setArchive}). */
    void setDirectory(@Nullable Directory directory) {
        this.directory = directory;
    }

    @Nullable
    public ConfigNode getNode() {
        return directory;
    }

    /** The node of the top archive of this one's tree. */
    @Nullable
    public Directory getRoot() {
        Archive top = this;
        while (top.parent != null) top = top.parent;
        return top.directory;
    }

    @Nullable
    public Directory getRootDirectory() {
        return getRoot();
    }

    /** The tree of directories this archive belongs to: its top node. */
    public Directory getDirectoryTree() {
        return getRoot();
    }

    public List<Archive> getChildren() {
        return Collections.unmodifiableList(children);
    }

    public void addChild(@NonNull Archive child) {
        addChild(child, true);
    }

    public void addChild(@NonNull Archive child, boolean notify) {
        if (child == this || children.contains(child)) return;
        if (child.parent != null) child.parent.children.remove(child);
        child.parent = this;
        children.add(child);
        changed(notify);
    }

    /** Puts the archive under the target (its node under the target's), telling the listeners. */
    public void attach(@NonNull Archive target) {
        if (target == this || target.parent == this) return;
        target.addChild(this, true);
        if (owner != null && directory != null && target.getDirectory() != null && target.getOwner() == owner) {
            owner.move(directory, target.getDirectory(), true);
        }
    }

    /** The key of the archive in its tree: its id. */
    public long getKey() {
        return getId();
    }

    public void appendChild(@NonNull Archive child) {
        addChild(child, false);
    }

    public void removeChild(@NonNull Archive child) {
        if (children.remove(child)) child.parent = null;
    }

    public int getGroupCount() {
        return children.size();
    }

    public int getChildCount() {
        return getGroupCount();
    }

    public Archive getChild(int index) {
        return getGroup(index);
    }

    /** How often the archive announced a change (postEvent). */
    public long getRevision() {
        return revision;
    }

    /**
     * Announces a change of the given kind: the archive's revision grows and it is modified; when
     * notify is set and the scope is global, the archives above it hear of it too.
     */
    public void postEvent(EventType type, boolean notify, EventScope scope) {
        revision++;
        dirty = true;
        isModified = true;
        if (notify && scope == EventScope.globally && parent != null) {
            parent.postEvent(type, true, scope);
        }
    }

    public Archive getGroup(int index) {
        return children.get(index);
    }

    /** The archive's properties as a property store (writes go into the archive). */
    public PropertyStore getPropertyStore() {
        return new PropertyStore() {
            @Override
            public void set(String property, Object value) {
                setProperty(property, value);
            }

            @Override
            public Object getRaw(String property) {
                return getProperty(property);
            }
        };
    }

    /** Age of the archive in milliseconds (since it was last modified, else created). */
    public long getAge() {
        Date d = modified != null ? modified : created;
        return d == null ? 0L : System.currentTimeMillis() - d.getTime();
    }

    // ---- entries ----

    public List<Entry> getEntries() {
        return Collections.unmodifiableList(entries);
    }

    /** The entries the filter accepts, in order. */
    public List<Entry> getEntries(java.util.function.Predicate<? super Entry> filter) {
        return entries.stream().filter(filter).collect(java.util.stream.Collectors.toList());
    }

    public int getCount() {
        return entries.size();
    }

    public void addEntry(@NonNull Entry entry) {
        if (entries.contains(entry)) return;
        Archive previous = entry.getParent();
        if (previous != null && previous != this) previous.entries.remove(entry);
        entry.setParent(this);
        entry.setIndex(entries.size());
        entries.add(entry);
        changed(false);
    }

    /** Adds the entry at the position among the entries (kept within them); the entries after it move on. */
    public void addEntry(@NonNull Entry entry, int position) {
        addEntry(entry);
        entries.remove(entry);
        entries.add(Math.max(0, Math.min(position, entries.size())), entry);
        for (int i = 0; i < entries.size(); i++) {
            entries.get(i).setIndex(i);
        }
    }

    public void addObject(@NonNull Entry entry) {
        addEntry(entry);
    }

    public void removeEntry(@NonNull Entry entry) {
        if (entries.remove(entry)) {
            if (activeItem == entry) activeItem = null;
            entry.setParent(null);
            changed(false);
        }
    }

    /** Called by an entry of the archive that changed. */
    void entryChanged(@NonNull Entry entry) {
        dirty = true;
        isModified = true;
    }

    /** The active item as (kind id, entry id), or null. */
    @Nullable
    public javafx.util.Pair<Integer, Integer> getActiveItem() {
        return activeItem == null ? null : itemOf(activeItem);
    }

    public void setActiveItem(@Nullable Entry entry) {
        this.activeItem = entry;
    }

    /** Makes the entry the item names (kind id, entry id) active; none when it names none. */
    public void setActiveItem(@Nullable javafx.util.Pair<Integer, Integer> item) {
        this.activeItem = item == null ? null : findItem(item);
    }

    /** The archive's entries as (kind id, entry id). */
    public List<javafx.util.Pair<Integer, Integer>> getItems() {
        List<javafx.util.Pair<Integer, Integer>> items = new ArrayList<>();
        for (Entry entry : entries) {
            items.add(itemOf(entry));
        }
        return items;
    }

    /** The entry of the item (kind id, entry id), or null. */
    @Nullable
    public Entry findItem(javafx.util.Pair<Integer, Integer> item) {
        for (Entry entry : entries) {
            if (itemOf(entry).equals(item)) {
                return entry;
            }
        }
        return null;
    }

    private static javafx.util.Pair<Integer, Integer> itemOf(Entry entry) {
        return new javafx.util.Pair<>(entry.getTypeId(), entry.getId());
    }

    public void forEachEntry(@NonNull Consumer<? super Entry> action) {
        entries.forEach(action);
    }

    public void forEachEntity(@NonNull Consumer<? super Entry> action) {
        forEachEntry(action);
    }

    public void forEachArchive(@NonNull Consumer<? super Archive> action) {
        children.forEach(action);
    }

    public void forEachChild(@NonNull Consumer<? super Archive> action) {
        forEachArchive(action);
    }

    public void forEach(@NonNull Consumer<? super Entry> action) {
        forEachEntryDeep(action);
    }

    /** Every entry of the archive and of the archives under it. */
    public void forEachNode(@NonNull Consumer<? super Entry> action) {
        forEachEntryDeep(action);
    }

    private void forEachEntryDeep(Consumer<? super Entry> action) {
        entries.forEach(action);
        children.forEach(c -> c.forEachEntryDeep(action));
    }

    // ---- placement ----

    /** Transform of the archive's frame (applied to its entries). */
    public Transform getBaseTransform() {
        Transform t = new Transform(baseTransform);
        if (parent != null) {
            Transform p = parent.getBaseTransform();
            p.mul(t);
            return p;
        }
        return t;
    }

    public Transform getMatrix() {
        return new Transform(baseTransform);
    }

    /** The placement the properties give, else the archive's frame. */
    @Override
    public Transform getTransform(@Nullable Map<String, Object> properties) {
        Transform t = super.getTransform(properties);
        return t != null ? t : getMatrix();
    }

    public void setMatrix(Transform transform) {
        this.baseTransform = transform == null ? identity() : new Transform(transform);
        dirty = true;
    }

    /** True when the archive changed since its entries were last refreshed. */
    public boolean needsUpdate() {
        return dirty;
    }

    /** Refreshes the entries of the archive (and of those under it). */
    public void update() {
        entries.forEach(Entry::refresh);
        children.forEach(Archive::update);
        dirty = false;
    }

    public void refresh() {
        update();
    }

    /** Makes sure the entries are read and ready. */
    public void prepare() {
        entries.forEach(Entry::prepare);
    }

    private void changed(boolean notify) {
        dirty = true;
        if (notify) isModified = true;
    }

    // ---- properties ----

    /** The archive's metadata by name (a copy). */
    @Override
    public ArchiveProperties getProperties() {
        ArchiveProperties map = new ArchiveProperties(this);
        meta.entries().forEach(e -> map.put(String.valueOf(e.getKey()), e.getValue()));
        return map;
    }

    /** A value of the archive's metadata. */
    public Object getProperty(String key) {
        return meta.get(key);
    }

    public void setProperty(String key, Object value) {
        if (value == null) meta.remove(key);
        else meta.set(key, value);
    }

    /** Sets the value of the column (a free property for a column the archive has no field for). */
    public void setProperty(Column column, Object value) {
        setValue(column, value, false);
    }

    /** The archive's metadata. */
    public Config getMeta() {
        return meta;
    }

    public String getAttribute(String key) {
        return meta.getText(key);
    }

    public void setAttribute(String key, String value) {
        meta.set(key, value);
    }

    /** An option of the archive: its attribute, else that of the archives above it. */
    public String getOption(String key) {
        String value = meta.getText(key);
        if (value == null && parent != null) return parent.getOption(key);
        return value;
    }

    // ---- columns (ColumnFactory2 / Context5 / Selector) ----

    @Override
    public Stream<Column> getKeys() {
        return Stream.concat(Stream.of(ItemField.values()),
                Stream.of(meta.keys()).map(key -> new PropertyColumn(String.valueOf(key))));
    }

    @Override
    public Stream<Column> columns() {
        return getKeys();
    }

    @Override
    public Object getValue(Column column) {
        if (column == ShareKind.LOCK) return isLocked();
        ItemField field = column == null ? null : column.as(ItemField.class);
        if (field != null) {
            switch (field) {
                case ID:
                    return id;
                case NAME:
                    return name;
                case DATE_CREATED:
                    return created;
                default:
                    return null;
            }
        }
        return column == null ? null : meta.get(column.name());
    }

    /** The archive's object actions (export, share, lock, its assembly, pivots), as its panel shows them. */
    @Override
    public ObserverEntry[] getOptions() {
        return new ObjectActionProvider().createMenu(this).toArray(new ObserverEntry[0]);
    }

    /** Sets the column's value (as {@link #setValue}). */
    public boolean setColumnValue(ColumnValue value, boolean notify) {
        return value != null && setValue(value.getColumn(), value.getValue(), notify);
    }

    @Override
    public Object getColumnValue(Column column) {
        return getValue(column);
    }

    @Override
    public boolean setValue(Column column, Object value, boolean isSet) {
        if (column == ShareKind.LOCK) {
            setLocked(Boolean.TRUE.equals(value));
            changed(isSet);
            return true;
        }
        if (column == null || getAccessMode(column, value) != AccessMode.ENABLED) return false;
        if (column == ItemField.NAME) {
            setName(value == null ? "" : value.toString(), isSet);
        } else if (column.as(ItemField.class) != null) {
            return false;
        } else {
            setProperty(column.name(), value);
        }
        changed(isSet);
        return true;
    }

    @Override
    public AccessMode getAccessMode(Column column, Object value) {
        if (column == ItemField.ID || column == ItemField.DATE_CREATED) return AccessMode.READ_ONLY;
        return isReadOnly() ? AccessMode.READ_ONLY : AccessMode.ENABLED;
    }

    @Override
    public AccessMode getStatus(Column column, Object value) {
        return getAccessMode(column, value);
    }

    /** What this archive selects from: nothing (it lies under its parent, {@link #getParentLink}, but shows its own content). */
    @Override
    @Nullable
    public Selector getSource() {
        return null;
    }

    @Override
    @Nullable
    public Selector getParentLink() {
        return parent;
    }

    /** The value of the column as text; when the archive has none, that of the archives above it. */
    @Override
    public String getPropertyString(Column column) {
        Object value = getValue(column);
        if (value == null && parent != null) return parent.getPropertyString(column);
        return value == null ? null : value.toString();
    }

    /** Shows or hides the archive's entries. */
    @Override
    public void applyState(boolean visible, boolean notify) {
        entries.forEach(e -> e.setVisible(visible));
        children.forEach(c -> c.applyState(visible, notify));
        changed(notify);
    }

    // ---- binary form ----

    /**
     * Writes the archive's own record (its entries and sub-archives go to files of their own, see
     * PackWriter): id, name, title, description, note, colour, dates, priority, size, category,
     * flags, sharing state, identifier, metadata.
     */
    public void write(@NonNull PackSerializer out) {
        try {
            DataOutputStream o = out.output();
            o.writeLong(id);
            o.writeUTF(name);
            o.writeUTF(title);
            o.writeUTF(description);
            o.writeUTF(note);
            o.writeInt(color == null ? 0 : color.getRGB());
            o.writeBoolean(color != null);
            o.writeLong(time(created));
            o.writeLong(time(modified));
            o.writeLong(time(beginDate));
            o.writeLong(time(endDate));
            o.writeInt(priority);
            o.writeLong(size);
            o.writeInt(category);
            o.writeInt(flags);
            o.writeUTF(result == null ? "" : result.name());
            o.writeUTF(uuid.toString());
            o.writeInt(meta.size());
            for (Map.Entry<Object, Object> a : meta.entries()) {
                o.writeUTF(String.valueOf(a.getKey()));
                writeValue(o, a.getValue());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Reads an archive record of a pack file: the header string the file starts with, then what
     * {@link #write} wrote.
     *
     * @param in      the stream, at the start of the file
     * @param path    path of the file, for messages
     * @param version version of the format expected
     * @return the record, by {@link Key}; see {@link #fromConfig}
     */
    public static Config read(@NonNull DataInputStream in, String path, String version) throws IOException {
        in.readUTF();
        return readRecord(in);
    }

    /** Reads an archive record (what {@link #write} wrote) from a tree file. */
    public static Config readEntry(@NonNull BufferedInput in, String description, String name) throws IOException {
        Config record = readRecord(in);
        if (record.get(Key.NAME) == null || record.getText(Key.NAME).isEmpty()) record.set(Key.NAME, name);
        if (record.get(Key.DESCRIPTION) == null || record.getText(Key.DESCRIPTION).isEmpty()) {
            record.set(Key.DESCRIPTION, description);
        }
        return record;
    }

    private static Config readRecord(DataInputStream in) throws IOException {
        Config c = new Config();
        c.set(Key.ID, in.readLong());
        c.set(Key.NAME, in.readUTF());
        c.set(Key.TITLE, in.readUTF());
        c.set(Key.DESCRIPTION, in.readUTF());
        c.set(Key.NOTE, in.readUTF());
        int rgb = in.readInt();
        if (in.readBoolean()) c.set(Key.COLOR, new Color(rgb, true));
        c.set(Key.CREATED, date(in.readLong()));
        c.set(Key.MODIFIED, date(in.readLong()));
        c.set(Key.BEGIN, date(in.readLong()));
        c.set(Key.END, date(in.readLong()));
        c.set(Key.PRIORITY, in.readInt());
        c.set(Key.SIZE, in.readLong());
        c.set(Key.CATEGORY, in.readInt());
        c.set(Key.FLAGS, in.readInt());
        c.set(Key.RESULT, in.readUTF());
        c.set(Key.UUID, in.readUTF());
        int n = in.readInt();
        Config attributes = new Config();
        for (int i = 0; i < n; i++) {
            attributes.set(in.readUTF(), readValue(in));
        }
        c.set(Key.META, attributes);
        return c;
    }

    /** Writes a metadata value: its kind (0 text, 1 boolean, 2 int, 3 long, 4 double, 5 date), then the value. */
    private static void writeValue(DataOutputStream o, Object v) throws IOException {
        if (v instanceof Boolean b) {
            o.writeByte(1);
            o.writeBoolean(b);
        } else if (v instanceof Integer i) {
            o.writeByte(2);
            o.writeInt(i);
        } else if (v instanceof Long l) {
            o.writeByte(3);
            o.writeLong(l);
        } else if (v instanceof Double d) {
            o.writeByte(4);
            o.writeDouble(d);
        } else if (v instanceof Date d) {
            o.writeByte(5);
            o.writeLong(d.getTime());
        } else {
            o.writeByte(0);
            o.writeUTF(String.valueOf(v));
        }
    }

    private static Object readValue(DataInputStream in) throws IOException {
        switch (in.readByte()) {
            case 1:
                return in.readBoolean();
            case 2:
                return in.readInt();
            case 3:
                return in.readLong();
            case 4:
                return in.readDouble();
            case 5:
                return new Date(in.readLong());
            default:
                return in.readUTF();
        }
    }

    /** The archive's record: its fields by {@link Key} (read back by {@link #fromConfig}). */
    public Config toConfig() {
        Config c = new Config();
        c.set(Key.ID, id);
        c.set(Key.NAME, name);
        c.set(Key.TITLE, title);
        c.set(Key.DESCRIPTION, description);
        c.set(Key.NOTE, note);
        c.set(Key.COLOR, color);
        c.set(Key.CREATED, created);
        c.set(Key.MODIFIED, modified);
        c.set(Key.BEGIN, beginDate);
        c.set(Key.END, endDate);
        c.set(Key.PRIORITY, priority);
        c.set(Key.SORT_ORDER, sortOrder);
        c.set(Key.LEVEL, level);
        c.set(Key.SIZE, size);
        c.set(Key.CATEGORY, category);
        c.set(Key.FLAGS, flags);
        c.set(Key.ACTIVE, active);
        c.set(Key.PARENT, parent != null ? parent.id : 0L);
        c.set(Key.META, new Config(meta));
        c.set(Key.UUID, uuid.toString());
        c.set(Key.RESULT, result);
        return c;
    }

    /**
     * An archive made from a record: its fields by {@link Key}, or by the keys' names (a table row
     * whose columns are named after them).
     */
    public static Archive fromConfig(@NonNull Config c) {
        Archive a = new Archive((OwnerInfo) null);
        Object v;
        if ((v = field(c, Key.ID)) instanceof Number n) a.id = n.longValue();
        if ((v = field(c, Key.NAME)) != null) a.name = v.toString();
        if ((v = field(c, Key.TITLE)) != null) a.title = v.toString();
        if ((v = field(c, Key.DESCRIPTION)) != null) a.description = v.toString();
        if ((v = field(c, Key.NOTE)) != null) a.note = v.toString();
        if ((v = field(c, Key.COLOR)) instanceof Color col) a.color = col;
        if ((v = field(c, Key.CREATED)) instanceof Date d) a.created = d;
        if ((v = field(c, Key.MODIFIED)) instanceof Date d) a.modified = d;
        if ((v = field(c, Key.BEGIN)) instanceof Date d) a.beginDate = d;
        if ((v = field(c, Key.END)) instanceof Date d) a.endDate = d;
        if ((v = field(c, Key.PRIORITY)) instanceof Number n) a.priority = n.intValue();
        if ((v = field(c, Key.SORT_ORDER)) instanceof Number n) a.sortOrder = n.intValue();
        if ((v = field(c, Key.LEVEL)) instanceof Number n) a.level = n.intValue();
        if ((v = field(c, Key.SIZE)) instanceof Number n) a.size = n.longValue();
        if ((v = field(c, Key.CATEGORY)) instanceof Number n) a.category = n.intValue();
        if ((v = field(c, Key.FLAGS)) instanceof Number n) a.flags = n.intValue();
        if ((v = field(c, Key.ACTIVE)) instanceof Boolean b) a.active = b;
        if ((v = field(c, Key.META)) instanceof Config m) a.meta.putAll(m);
        if ((v = field(c, Key.RESULT)) instanceof ResultCode r) a.result = r;
        else if (v != null && !v.toString().isEmpty()) a.result = ResultCode.valueOf(v.toString());
        if ((v = field(c, Key.UUID)) != null) {
            try {
                a.uuid = java.util.UUID.fromString(v.toString());
            } catch (IllegalArgumentException e) {
                Log.logger.debug(Log.stackTrace(e));
            }
        }
        return a;
    }

    private static Object field(Config c, Key key) {
        Object v = c.get(key);
        return v != null ? v : c.get(key.name());
    }

    // ---- sharing (the archive saved as a shared document) ----

    private final Map<ShareKind, ButtonFactory> controls = new java.util.EnumMap<>(ShareKind.class);
    private Date timestamp = created;

    /** The archive's metadata (see {@link #getMeta}). */
    public Config getConfig() {
        return meta;
    }

    public Object getAttribute(ItemKeys key) {
        return getValue(key);
    }

    /** The recorded value as text; "" when there is none. */
    public String getAttributeText(ItemKeys key) {
        Object value = getValue(key);
        return value == null ? "" : value.toString();
    }

    /** True once the archive was saved as a document (it records the document's path). */
    public boolean isStored() {
        return !getAttributeText(ItemKeys.PATH).isEmpty();
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp, boolean notify) {
        this.timestamp = timestamp;
        changed(notify);
    }

    public void setModifiedTime(Date modified, boolean notify) {
        setModified(modified, notify);
    }

    /** Records when the archive was last brought in line with its document. */
    public void setSyncTime(Date syncTime) {
        setProperty(ItemKeys.LATEST_TIME.name(), syncTime);
    }

    public void fireEvent(EventType type, boolean notify, EventScope scope) {
        postEvent(type, notify, scope);
    }

    public void forEachGroup(@NonNull Consumer<? super Archive> action) {
        children.forEach(action);
    }

    /** The button of the given sharing action on the archive (made on first use). */
    public ButtonFactory getControl(ShareKind kind) {
        return controls.computeIfAbsent(kind, k -> new ButtonFactory(null, null, (String) null, 0, null, false, null));
    }

    /** The catalog, which binds the archive's folders into its tree. */
    @Nullable
    public Catalog getBindings() {
        return getCatalog();
    }

    public Workflow getMetadata() {
        return getWorkflow();
    }

    public Workflow getWorkflow() {
        return new Workflow(Category.of(this).getId(), directory != null && directory.getParent() != null);
    }

    /** Where the archive stands: the id of its category, and whether its folder is in a tree. */
    public record Workflow(int getCategoryId, boolean isLinked) {
    }

    /** Writes the archive's record to the file it was opened for, if any. */
    public void save() {
        if (file != null) saveTo(file);
    }

    /**
     * Writes the archive to the file: a header line, its record ({@link #write}), its entries (each
     * as {@link Entry#write} writes it, after its length) and the archives under it, each the same
     * way; read back by {@link #load}.
     */
    public void saveTo(@NonNull Path path) {
        try (DataOutputStream o = new DataOutputStream(new java.io.BufferedOutputStream(java.nio.file.Files.newOutputStream(path)))) {
            o.writeUTF(getClassName());
            writeTree(new PackSerializer(o, ""));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        this.file = path.toAbsolutePath().normalize();
    }

    /** Writes the record, each entry (its length, what it writes, its pinned and flagged marks), then the archives under it. */
    private void writeTree(PackSerializer out) throws IOException {
        write(out);
        DataOutputStream o = out.output();
        o.writeInt(entries.size());
        for (Entry entry : entries) {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            DataOutputStream data = new DataOutputStream(bytes);
            entry.write(new PackSerializer(data, out.getVersion()));
            data.flush();
            o.writeInt(bytes.size());
            bytes.writeTo(o);
            o.writeBoolean(entry.isPinned());
            o.writeBoolean(entry.isFlagged());
        }
        o.writeInt(children.size());
        for (Archive child : children) {
            child.writeTree(out);
        }
    }

    /** The archive saved in the file by {@link #saveTo}, with its entries and sub-archives, opened for that file. */
    public static Archive load(@NonNull Path path) throws IOException {
        try (DataInputStream in = new DataInputStream(new java.io.BufferedInputStream(java.nio.file.Files.newInputStream(path)))) {
            in.readUTF();
            Archive archive = readTree(in, path.toString());
            archive.file = path.toAbsolutePath().normalize();
            return archive;
        }
    }

    /**
     * Reads an archive tree of a model file (what {@link #saveTo} writes after its header line) into
     * the given archive, or into a new one put under the directory: renamed and coloured when asked,
     * each entry placed by the transform; the entries read are counted.
     */
    public static Archive readArchive(@NonNull BufferedInput in, String description, String name, @Nullable Archive into,
                                      @Nullable String rename, @Nullable CaseInsensitiveMap attributes, @Nullable Color color,
                                      @Nullable Directory directory, boolean tags, boolean strict, boolean allowIds,
                                      @Nullable Path path, @Nullable geometry.Matrix2 transform, @Nullable RenderOptions renderOptions,
                                      @Nullable java.io.File pool, @Nullable Map<String, List<ZipEntryRef>> index,
                                      @Nullable MessageSink reporter, @Nullable java.util.function.BiConsumer<Long, Long> progress,
                                      @Nullable long[] times, @Nullable Config counts, @NonNull java.util.concurrent.atomic.AtomicInteger read,
                                      @NonNull java.util.concurrent.atomic.AtomicInteger failed, @Nullable Collector collector) throws IOException {
        Archive a = readTree(in, description);
        if (rename != null) a.setName(rename, false);
        if (color != null) a.setColor(color);
        List<Entry> all = new ArrayList<>();
        a.forEach(all::add);
        for (Entry e : all) {
            if (transform != null) e.applyTransform(transform);
            read.incrementAndGet();
            if (counts != null) counts.set(e.getTypeId(), counts.getInt(e.getTypeId(), 0) + 1);
        }
        if (into == null) {
            if (directory != null) Directory.create(a, a.toConfig(), null, directory.getOwner(), null, null, directory, null, null);
            return a;
        }
        for (Entry e : new ArrayList<>(a.getEntries())) into.addEntry(e);
        for (Archive child : new ArrayList<>(a.getChildren())) into.addChild(child, false);
        return into;
    }

    /** Reads what {@link #writeTree} wrote; an entry of a kind the program does not know is left out. */
    private static Archive readTree(DataInputStream in, String path) throws IOException {
        Archive archive = fromConfig(readRecord(in));
        int n = in.readInt();
        for (int i = 0; i < n; i++) {
            byte[] data = new byte[in.readInt()];
            in.readFully(data);
            Entry entry = EntryFactory.read(new DataInputStream(new java.io.ByteArrayInputStream(data)), null, path, "", null);
            boolean pinned = in.readBoolean();
            boolean flagged = in.readBoolean();
            if (entry != null) {
                archive.addEntry(entry);
                entry.setFlags(pinned, flagged);
                entry.init();
            }
        }
        n = in.readInt();
        for (int i = 0; i < n; i++) {
            archive.addChild(readTree(in, path), false);
        }
        return archive;
    }

    // ---- tree, model and views ----

    /** The archive's unique identifier. */
    public Identifier getIdentifier() {
        return new Identifier(uuid);
    }

    /** A unique identifier of an archive. */
    public record Identifier(java.util.UUID uuid) {
        public String asString() {
            return uuid.toString();
        }
    }

    /** The archive's metadata, which entries made in it start from. */
    public Config getSettings() {
        return meta;
    }

    /** The frame of the archive: where its entries are placed in the world. */
    public Transform getOrigin() {
        return getBaseTransform();
    }

    /** The body the archive hangs under: its parent archive, placed by its frame (none, at the origin, at the top). */
    public Account getParentBody() {
        Archive p = parent;
        if (p == null) return new Account() {
        };
        return new Account() {
            @Override
            public String getName() {
                return p.getName();
            }

            @Override
            public long getId() {
                return p.getId();
            }

            @Override
            public Transform getTransform() {
                return p.getBaseTransform();
            }
        };
    }

    /** The node of the top of the archive's tree, which announces its events (made on first use). */
    public Directory getModel() {
        Archive top = this;
        while (top.parent != null) top = top.parent;
        if (top.directory == null) new Directory(top.owner).setArchive(top);
        return top.directory;
    }

    /** The folder the archive stands for. */
    public Folder getFolder() {
        return new Folder(this);
    }

    /** Lets the loader fill the archive: the files it reads are found beside the archive's file, if it has one. */
    public void attach(@NonNull org.jogamp.java3d.loaders.Loader loader) {
        Path folder = file != null ? file.getParent() : null;
        if (folder != null) loader.setBasePath(folder.toString());
    }

    @Nullable
    private Content content;

    /** What shows the archive's entries in the views (made on first use). */
    public synchronized SceneItem getContent() {
        if (content == null) content = new Content();
        return content;
    }

    /**
     * The archive's entries as one item of the scene: the 3D view shows or hides the entries, the
     * other views record it in the archive's properties (under the view type's name).
     */
    private final class Content implements SceneItem {

        @Override
        public Entity getEntity() {
            Entity bounds = new Entity();
            forEachEntryDeep(e -> {
                Entity b = e.getEntity();
                if (b != null) bounds.include(b);
            });
            return bounds;
        }

        @Override
        public Options getLevel() {
            return getOwnerOptions();
        }

        @Override
        public void highlight() {
            Session.getInstance().select(Archive.this);
        }

        @Override
        public void setVisibleIn3d(boolean visible, boolean notify) {
            setProperty(ViewType.VIEW3D.name(), visible);
            applyState(visible, notify);
        }

        @Override
        public void setVisibleInPov(boolean visible, boolean notify) {
            setProperty(ViewType.POV.name(), visible);
            changed(notify);
        }

        @Override
        public void setVisibleInTopView(boolean visible, boolean notify) {
            setProperty(ViewType.TOP_VIEW.name(), visible);
            changed(notify);
        }
    }

    /** Keys of an archive's record. */
    public enum Key {
        ID, NAME, TITLE, DESCRIPTION, NOTE, COLOR, CREATED, MODIFIED, BEGIN, END, PRIORITY, SORT_ORDER,
        LEVEL, SIZE, CATEGORY, FLAGS, ACTIVE, PARENT, META, UUID, RESULT
    }

    private static long time(Date d) {
        return d == null ? 0L : d.getTime();
    }

    private static Date date(long t) {
        return t == 0L ? null : new Date(t);
    }

    private static Transform identity() {
        Transform t = new Transform();
        t.setIdentity();
        return t;
    }

    /** The column of a free property of the archive. */
    private record PropertyColumn(String name) implements Column {
    }
}
