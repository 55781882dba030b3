package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A project document file the program follows (an imported file, an autoloaded file, a shared
 * document someone subscribed to): its path, its category, its state against the copy in the
 * catalog, and the archive and folder it was loaded into. The list of documents is saved one
 * document a line ({@link #toLine} and {@link #parse}).
 */
public class Document2 {

    /** Separator of the fields of a saved line. */
    public static final String SEPARATOR = "\t";

    private static final Map<Path, Document2> KNOWN = new ConcurrentHashMap<>();

    private final Path path;
    private Category category;
    private String name;
    private String originalName;
    private String description;
    private String details;
    private String owner;
    private String collectionName;
    private String version;
    private long sequence;
    private long appliedVersion;
    private Date date;
    private Date modified;
    private SyncState state = SyncState.NEW;
    private SyncState syncState = SyncState.UP_TO_DATE;
    @Nullable
    private ItemState itemState;
    @Nullable
    private AppContext5 scope;
    @Nullable
    private Archive archive;
    @Nullable
    private Directory directory;
    @Nullable
    private Camera camera;
    private boolean ignored;
    private boolean selected;
    private boolean filteredOut;
    private boolean hidden;
    // sharing: review state, notes and who made it
    @Nullable
    private Subscription subscription;
    private String notes = "";
    private String createdBy;
    private String modifiedBy;
    private String group;
    private String key;
    private String folderName = "";
    private Date syncTime;
    private long age;

    protected Document2(@NonNull Path path, @Nullable Category category) {
        this.path = path;
        this.category = category == null ? Category.NULL : category;
        Path fileName = path.getFileName();
        this.name = fileName == null ? path.toString() : fileName.toString();
        this.originalName = this.name;
        this.itemState = new ItemState(path, this.category);
        this.itemState.setDocument(this);
        reload();
    }

    /** The document of the file, read from the disk now, and remembered for {@link #find}. */
    @NonNull
    public static Document2 create(@NonNull Path path, @Nullable Category category) {
        Document2 document = new Document2(path, category);
        KNOWN.put(path.toAbsolutePath().normalize(), document);
        return document;
    }

    /** A new document, in the scope of the given options when they are a context. */
    @NonNull
    public static Document2 create(@NonNull Path path, @Nullable Category category, @Nullable Options options) {
        Document2 document = create(path, category);
        if (options instanceof AppContext5 context) document.scope = context;
        return document;
    }

    /** Every document created so far. */
    @NonNull
    public static java.util.Collection<Document2> all() {
        return java.util.Collections.unmodifiableCollection(KNOWN.values());
    }

    /** The document created for the file in the given category, or null. */
    @Nullable
    public static Document2 find(@Nullable Path path, @Nullable Category category) {
        if (path == null) return null;
        Document2 document = KNOWN.get(path.toAbsolutePath().normalize());
        return document != null && (category == null || document.category == category) ? document : null;
    }

    /**
     * Reads a line written by {@link #toLine} with {@link #SEPARATOR}: path, category id, state, date
     * (ms), ignored flag. Returns null for an empty or broken line.
     */
    @Nullable
    public static Document2 parse(@Nullable String line, @Nullable AppContext5 scope) {
        if (line == null || line.isBlank()) return null;
        String[] fields = line.split(SEPARATOR, -1);
        try {
            Category category = fields.length > 1 ? Category.fromId(Integer.parseInt(fields[1].trim())) : Category.NULL;
            Document2 document = create(Paths.get(fields[0]), category);
            if (fields.length > 2 && !fields[2].isEmpty()) document.state = SyncState.valueOf(fields[2].trim());
            if (fields.length > 3 && !fields[3].isEmpty()) document.date = new Date(Long.parseLong(fields[3].trim()));
            if (fields.length > 4) document.ignored = Boolean.parseBoolean(fields[4].trim());
            if (fields.length > 5 && !fields[5].isEmpty()) document.subscription = Subscription.valueOf(fields[5].trim());
            document.scope = scope;
            return document;
        } catch (RuntimeException e) {
            Log.logger.warn(Log.stackTrace(e));
            return null;
        }
    }

    /** The document as one line of fields joined by the separator (see {@link #parse}). */
    public String toLine(String separator) {
        return String.join(separator, path.toString(), String.valueOf(category.getId()), state.name(),
                String.valueOf(date == null ? 0L : date.getTime()), String.valueOf(ignored),
                subscription == null ? "" : subscription.name());
    }

    /** Reads the file's date again. */
    public void reload() {
        try {
            if (Files.exists(path)) {
                modified = new Date(Files.getLastModifiedTime(path).toMillis());
                if (date == null) date = modified;
            }
        } catch (Exception e) {
            Log.logger.debug(Log.stackTrace(e));
        }
    }

    /** Takes the file facts of a newer reading of the same document. */
    public void copyFrom(@NonNull Document2 other) {
        this.category = other.category;
        this.name = other.name;
        this.description = other.description;
        this.details = other.details;
        this.owner = other.owner;
        this.collectionName = other.collectionName;
        this.version = other.version;
        this.sequence = other.sequence;
        this.date = other.date;
        this.modified = other.modified;
        this.itemState = other.itemState;
    }

    public Path getPath() {
        return path;
    }

    public Path getLocation() {
        return path;
    }

    public String getPathString() {
        return path.toString();
    }

    public String getFilePath() {
        return path.toAbsolutePath().toString();
    }

    public String getFileName() {
        return name;
    }

    public String getName() {
        return name;
    }

    public String getOriginalName() {
        return originalName;
    }

    /** The name, without its extension when asked. */
    public String getLabel(boolean withExtension) {
        if (withExtension) return name;
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public String getDescription() {
        return description != null ? description : name;
    }

    public String getDetails() {
        return details != null ? details : getPathString();
    }

    public String getOwner() {
        return owner;
    }

    public String getCollectionName() {
        return collectionName;
    }

    /** Number of the document's shared revision (its sequence). */
    public Long getId() {
        return sequence;
    }

    public String getVersion() {
        return version;
    }

    public long getSequence() {
        return sequence;
    }

    public void setAppliedVersion(long appliedVersion) {
        this.appliedVersion = appliedVersion;
    }

    /** Date of the document; the file's date when asked for the current one. */
    public Date getDate(boolean fromFile) {
        return fromFile ? modified : date;
    }

    public Date getModified(boolean fromFile) {
        if (fromFile) reload();
        return modified != null ? modified : date;
    }

    public long getLastModified() {
        return path.toFile().lastModified();
    }

    public SyncState getState() {
        return state;
    }

    public void setState(SyncState state) {
        this.state = state;
    }

    /** Marks the state without touching the dates (a file that went away, for instance). */
    public void markState(SyncState state) {
        this.state = state;
    }

    /** Sets the state of the document and of its copy on the server. */
    public void assignState(SyncState state) {
        this.state = state;
        this.syncState = state;
    }

    public SyncState getSyncState() {
        return syncState;
    }

    public void setSyncState(SyncState syncState) {
        this.syncState = syncState;
    }

    @Nullable
    public ItemState getItemState() {
        return itemState;
    }

    @Nullable
    public ItemState getItem() {
        return itemState;
    }

    public void setItemState(@Nullable ItemState itemState) {
        this.itemState = itemState;
    }

    /** Whether the document let go of its item (it is no longer followed). */
    public boolean isDisposed() {
        return itemState == null;
    }

    @Nullable
    public AppContext5 getScope() {
        return scope;
    }

    public void setScope(@Nullable AppContext5 scope) {
        this.scope = scope;
    }

    /** The document's camera: the one set, else one of its group and name on the catalog of its scope (the session's). */
    public Camera getCamera() {
        return camera != null ? camera : new Camera(group, name, (scope != null ? scope : Session.getOptions()).getCatalog(), null);
    }

    public void setCamera(@Nullable Camera camera) {
        this.camera = camera;
    }

    /** The archive the document was loaded into; only a live one (not deleted) when asked. */
    @Nullable
    public Archive getArchive(boolean liveOnly) {
        Archive a = archive != null ? archive : itemState != null ? itemState.getArchive() : null;
        if (liveOnly && a != null && a.isDeleted()) return null;
        return a;
    }

    /** The folder of the document's archive; the archive's own one when asked. */
    @Nullable
    public Directory getDirectory(boolean fromArchive) {
        Archive a = getArchive(false);
        if (fromArchive && a != null && a.getDirectory() != null) return a.getDirectory();
        return directory;
    }

    public void link(@Nullable Archive archive, @Nullable Directory directory) {
        this.archive = archive;
        this.directory = directory;
    }

    /** True when the document was loaded into an archive (and, when asked, that archive has a folder). */
    public boolean isLinked(boolean withFolder) {
        return getArchive(false) != null && (!withFolder || getDirectory(true) != null);
    }

    /** True when the catalog follows the document (it was loaded and is not ignored). */
    public boolean isTracked() {
        return getArchive(false) != null && !ignored;
    }

    public boolean isValid() {
        return Files.isRegularFile(path);
    }

    public boolean isIgnored() {
        return ignored;
    }

    public void setIgnored(boolean ignored) {
        this.ignored = ignored;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setFilteredOut(boolean filteredOut) {
        this.filteredOut = filteredOut;
    }

    public boolean matchesFilter() {
        return !filteredOut;
    }

    public boolean isHidden() {
        return hidden || state == SyncState.DELETED;
    }

    // ---- sharing ----

    /** The review state of the shared document; null when it is not under review. */
    @Nullable
    public Subscription getSubscription() {
        return subscription;
    }

    /** Sets the review state; with notify, the views of the document are refreshed. */
    public void setSubscription(@Nullable Subscription subscription, boolean notify) {
        this.subscription = subscription;
        if (notify && Workspace.getInstance() != null) Workspace.getInstance().getDocuments().setState(this, syncState);
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes == null ? "" : notes;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The folder the document came from. */
    public String getOrigin() {
        Path parent = path.getParent();
        return parent == null ? "" : parent.toString();
    }

    public void setTimestamp(Date timestamp) {
        this.date = timestamp;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
        if (owner == null) owner = createdBy;
    }

    public void setModifiedBy(String modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName == null ? "" : folderName;
    }

    /** When the document was last brought in line with its archive; its date until then. */
    public Date getSyncTime(boolean fromFile) {
        return syncTime != null ? syncTime : getDate(fromFile);
    }

    public Date getModifiedTime(boolean fromFile) {
        return getModified(fromFile);
    }

    /** Age (ms) of the archive the document was last brought in line with. */
    public void setAge(long age) {
        this.age = age;
        this.syncTime = new Date();
    }

    public boolean isSelected() {
        return selected;
    }

    /** Deletes the document's file; true when it is gone. */
    public boolean delete() {
        try {
            Files.deleteIfExists(path);
            state = SyncState.DELETED;
            return true;
        } catch (java.io.IOException e) {
            Log.logger.error(Log.stackTrace(e));
            return false;
        }
    }

    public void refresh() {
        reload();
    }
}
