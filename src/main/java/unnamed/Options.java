package unnamed;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import geometry.Point33;
import geometry.Matrix2;

/**
 * The options of a project (an installation the program opens, AppInstall being the main kind):
 * its name and root folder, its descriptive data (display name, version, kind, origin,
 * description, dates), its properties, its catalog and scene data, and the folders it reads from
 * and writes to. The folder a project lives under by default is set once for all through
 * setBaseDirectory; without it projects resolve under the user's home.
 */
public class Options implements StoreOwner, TransformNode, DirectoryOptions {

    private static Path baseDirectory;
    private static Class<? extends Options> baseKind;
    private static boolean primary = true;
    private static boolean secondary;

    protected String name;
    /** The project's root folder. */
    protected Path rootPath;
    /** Where the project's data came from ("" when it was made here). */
    protected String origin = "";
    protected boolean verified;

    private final boolean wrapInJar;
    private String location;
    private String displayName;
    private String version = "";
    private String kind = "";
    private String securityKey = "";
    private String storeTag = "";
    private String versionedUrl = "";
    private String description = "";
    private Date creationDate = new Date();
    private Date lastModified = new Date();
    private AccessMode accessMode = AccessMode.ENABLED;
    private final Map<String, String> properties = new LinkedHashMap<>();

    private Catalog catalog;
    private DataNode dataNode;
    private SceneModel sceneModel;
    private InputSource2 inputSource;
    private OwnerInfo ownerInfo;
    private Formats formatTable;
    private Matrix2 transform;
    private Path lastDirectory;
    private boolean prepared;
    private boolean indexed;
    private boolean locked;

    public Options() {
        this("", null, false);
    }

    public Options(String name, Path path, boolean wrapInJar) {
        this.name = name == null ? "" : name;
        this.rootPath = path;
        this.wrapInJar = wrapInJar;
        this.displayName = this.name;
    }

    // ---- where projects live ----

    /**
     * Sets the folder projects of the given kind live under (and the path of a project in it), for
     * this run. A relative project path resolves against the base folder.
     */
    public static void setBaseDirectory(Path base, Class<? extends Options> kind, Path projectPath) {
        Path dir = base;
        if (projectPath != null && !projectPath.toString().isEmpty()) {
            dir = projectPath.isAbsolute() ? projectPath : base.resolve(projectPath);
        }
        baseDirectory = dir == null ? null : dir.toAbsolutePath();
        baseKind = kind;
    }

    /** The folder projects live under: the one set, else the user's home. */
    public static Path getBaseDirectoryPath() {
        return baseDirectory != null ? baseDirectory : Paths.get(System.getProperty("user.home"));
    }

    /** Whether a project folder was set for this run. */
    public static boolean hasBaseDirectory() {
        return baseDirectory != null;
    }

    /** Obfuscator residue: always set, so the folder lists' bounds checks stay on. */
    public static boolean isPrimary() {
        return primary;
    }

    public static boolean isSecondary() {
        return secondary;
    }

    // ---- identity ----

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName == null || displayName.isEmpty() ? name : displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public Path getRootPath() {
        return rootPath;
    }

    /** The project's folder: its root, else a folder of its name under the base folder. */
    public Path getInstancePath() {
        if (rootPath != null) {
            return rootPath;
        }
        if (location != null && !location.isEmpty()) {
            return Paths.get(location);
        }
        return name.isEmpty() ? null : getBaseDirectoryPath().resolve(name);
    }

    /** The folder the project is being installed into, while it is. */
    public Path getActivePath() {
        return null;
    }

    public void setLocation(String location) {
        this.location = location;
        if (location != null && !location.isEmpty() && rootPath == null) {
            rootPath = Paths.get(location);
        }
    }

    /** The project folder as text ("" without one). */
    public String getPath() {
        Path path = getInstancePath();
        return path == null ? "" : path.toString();
    }

    public Path getFilePath() {
        return getInstancePath();
    }

    /** The name of the project's file: the last part of its folder, else its name. */
    public String getFileName() {
        Path path = getInstancePath();
        return path == null || path.getFileName() == null ? name : path.getFileName().toString();
    }

    /** The folder the project is stored in. */
    public Path store() {
        return getInstancePath();
    }

    /** The project's file name without its extension. */
    public String getFileStem() {
        String file = getFileName();
        int dot = file.lastIndexOf('.');
        return dot > 0 ? file.substring(0, dot) : file;
    }

    /** Whether the project may only be read. */
    public boolean readOnly() {
        return getAccessMode() == AccessMode.READ_ONLY;
    }

    public Path getDataPath() {
        return getInstancePath();
    }

    public String getBaseDirectory() {
        Path path = getInstancePath();
        return path == null ? getBaseDirectoryPath().toString() : path.toString();
    }

    public String getOutputDirectory() {
        return getBaseDirectory();
    }

    public Path getDefaultPath() {
        Path path = getInstancePath();
        return path != null ? path : getBaseDirectoryPath();
    }

    /** The folder last used to pick files for this project, else its default folder. */
    public Path getLastDirectory() {
        return lastDirectory != null ? lastDirectory : getDefaultPath();
    }

    public Path getGameDirectory() {
        return getDefaultPath();
    }

    public boolean isSiteInstall() {
        return wrapInJar;
    }

    /** The first line of the project's descriptor file in its folder, or "" when there is none. */
    public String readDescriptor() {
        Path path = getInstancePath();
        if (path == null || !Files.isRegularFile(path)) {
            return "";
        }
        try {
            for (String line : Files.readAllLines(path, StandardCharsets.UTF_8)) {
                return line.trim();
            }
        } catch (IOException e) {
            Log.logger.warn(Log.stackTrace(e));
        }
        return "";
    }

    // ---- descriptive data ----

    public void setVersion(String version) {
        this.version = version;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setSecurityKey(String securityKey) {
        this.securityKey = securityKey;
    }

    public void setStoreTag(String storeTag) {
        this.storeTag = storeTag;
    }

    public void setVersionedUrl(String versionedUrl) {
        this.versionedUrl = versionedUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** Where the data came from; with resolve, "" stays "" and anything else is the origin. */
    public String getOrigin(boolean resolve) {
        return origin == null ? "" : origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin == null ? "" : origin;
    }

    /** The origin as read now. */
    public String readOrigin() {
        return getOrigin(true);
    }

    public Date getCreationDate() {
        return creationDate;
    }

    /** Sets the creation date from its millisecond text; other text leaves it unchanged. */
    public void setCreationDate(String value) {
        try {
            creationDate = new Date(Long.parseLong(value.trim()));
        } catch (RuntimeException e) {
            Log.logger.debug(Log.stackTrace(e));
        }
    }

    public void setLastModified(Date lastModified) {
        this.lastModified = lastModified;
    }

    public AccessMode getAccessMode() {
        return locked ? AccessMode.READ_ONLY : accessMode;
    }

    public void setAccessMode(AccessMode accessMode) {
        this.accessMode = accessMode;
    }

    // ---- properties ----

    public void setProperty(String key, String value) {
        properties.put(key, value);
    }

    /** The value of a property, "" when it has none. */
    public String resolveValue(String key) {
        String value = properties.get(key);
        return value == null ? "" : value;
    }

    /** Replaces each property key in the text with its value. */
    public String substitute(String value) {
        if (value == null) {
            return null;
        }
        String result = value;
        for (Map.Entry<String, String> e : properties.entrySet()) {
            if (!e.getKey().isEmpty() && e.getValue() != null) {
                result = result.replace(e.getKey(), e.getValue());
            }
        }
        return result;
    }

    /** The project's folder that its outside programs read (false) or write (true). */
    public Path getFolder(boolean output) {
        return output ? Paths.get(getOutputDirectory()) : getDefaultPath();
    }

    /** Makes the project's folders, the one read and the one written; false when they cannot be made. */
    public boolean create() {
        try {
            Files.createDirectories(getFolder(false));
            Files.createDirectories(getFolder(true));
            return true;
        } catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
            return false;
        }
    }

    /** The project's data: the session's active data set when it is one of the project's, else its first. */
    public Context4 getData() {
        return () -> {
            Dataset active = Session.getActive();
            if (active != null && active.getCampaign() == this) {
                return active;
            }
            return getFormatTable().getDatasets().isEmpty() ? null : getFormatTable().getDatasets().get(0);
        };
    }

    /** The dialog that tells about the project: its name, folder and creation date. */
    public DialogBase createDialog() {
        return new DialogBase() {
            @Override
            public java.util.stream.Stream<Column> getKeys() {
                return java.util.stream.Stream.of(ItemField.NAME, ItemField.ID, ItemField.DATE_CREATED);
            }

            @Override
            public Object getValue(Column column) {
                return column == ItemField.NAME ? getDisplayName() : column == ItemField.ID ? getPath()
                        : column == ItemField.DATE_CREATED ? getCreationDate() : null;
            }

            @Override
            protected boolean isCancelEnabled() {
                return false;
            }

            @Override
            protected OptionType getOptionType() {
                return OptionType.OK_CLOSE;
            }

            @Override
            protected String getMessageKey() {
                return "";
            }

            @Override
            protected boolean isBlocked() {
                return false;
            }
        };
    }

    /** The value shown for a column of a project list: the property of the column's name. */
    public Object valueOf(Column column) {
        if (column instanceof CampaignColumn campaign) {
            return campaign.of(this);
        }
        return column == null ? null : properties.get(String.valueOf(column));
    }

    // ---- lifecycle ----

    /** Whether the project's folder is there. */
    public boolean isAvailable() {
        Path path = getInstancePath();
        return path != null && Files.exists(path);
    }

    /** Makes the project ready to be opened. */
    public void prepare() {
        prepared = true;
    }

    public void prepare(boolean onlyUpdate, boolean promptToMyP, boolean forceTextureDownload, BackgroundTask task,
            int downloadExcludeMask) {
        prepare();
    }

    /** Makes sure the catalog's index is ready. */
    public void prepareIndex() {
        if (catalog == null) {
            getCatalog();
        }
        indexed = true;
    }

    /** Installs the project into the given folder; answers whether it is there. */
    public boolean installFrom(BackgroundTask task, Path folder) {
        if (folder == null) {
            return false;
        }
        try {
            Files.createDirectories(folder);
        } catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
            return false;
        }
        rootPath = folder;
        return true;
    }

    /** Unpacks the project into its folder; answers whether the folder is there. */
    public boolean extract() {
        return isAvailable();
    }

    /** Checks the project's packed form; answers whether its folder is there. */
    public boolean checkMyp() {
        return isAvailable();
    }

    /** Called after the project was loaded. */
    public void postLoad() {
        prepared = true;
    }

    /** Releases what the project locked. */
    public void releaseLocks() {
        locked = false;
    }

    /** Fails when the remote state of the project is not the expected one. */
    protected void throwIfWrongActiveRemote(boolean activeRemote) {
        if (activeRemote && origin.isEmpty()) {
            throw new IllegalStateException(getPath());
        }
    }

    /** Writes an item's new state into the archive it came from; the base keeps none. */
    protected void updateMetadata(ItemState update, Archive to) {
    }

    // ---- data ----

    /** The project's catalog (made on first use); its archives belong to the project. */
    public synchronized Catalog getCatalog() {
        if (catalog == null) {
            catalog = new Catalog();
            catalog.getRoot().setOwnerOptions(this);
        }
        return catalog;
    }

    /** The catalog the project starts with (its own). */
    public Catalog getDefaultCatalog() {
        return getCatalog();
    }

    /** A point given in the reference system (the world when it has no matrix) in the project's coordinates. */
    public Point33 createPoint(double x, double y, double z, SelectedKey reference) {
        Point33 point = new Point33(x, y, z);
        if (reference != null && reference.getTransform() != null) {
            reference.getTransform().transform(point);
        }
        Matrix2 inverse = getTransform(true);
        inverse.invert();
        inverse.transform(point);
        return point;
    }

    /** The project's point cloud: the data of its scene model (the scan source attached), or null. */
    public DataNode getDataNode() {
        return dataNode != null ? dataNode : sceneModel != null ? sceneModel.getDataNode() : null;
    }

    /** The root of the project's point cloud (the same as {@link #getDataNode}). */
    public DataNode getRootNode() {
        return getDataNode();
    }

    /** The pages (octree nodes) of the project's point cloud; null without a cloud. */
    public java.util.List<Event4> getPages() {
        return getDataNode() == null ? null : getDataNode().getNodes();
    }

    public SceneModel getSceneModel() {
        return sceneModel;
    }

    /** Sets the scene model of the project (its scan source attached, {@link SceneModel#attach}). */
    public void setSceneModel(SceneModel sceneModel) {
        this.sceneModel = sceneModel;
    }

    public InputSource2 getInputSource() {
        return inputSource;
    }

    /** The owner of the project's tree of directories, that of its catalog (made on first use). */
    public synchronized OwnerInfo getOwnerInfo() {
        if (ownerInfo == null) ownerInfo = new OwnerInfo(false, null, getCatalog().getRoot().getDirectory());
        return ownerInfo;
    }

    /** The project's cache folders and data sets (made on first use). */
    /** The project's formats (the same as {@link #getFormatTable}). */
    public Formats getFormats() {
        return getFormatTable();
    }

    /** The id of the active entry of the archive worked in; -1 when none is active. */
    public int getActiveId() {
        Archive archive = getCatalog().getArchive(true);
        javafx.util.Pair<Integer, Integer> item = archive == null ? null : archive.getActiveItem();
        return item == null ? -1 : item.getValue();
    }

    /** The entry of that id in the catalog's archives, or null. */
    public Entry getEntry(int id) {
        return findEntry(getCatalog().getRoot(), id);
    }

    private static Entry findEntry(Archive archive, int id) {
        if (archive == null) return null;
        for (Entry entry : archive.getEntries()) {
            if (entry.getId() == id) return entry;
        }
        for (Archive child : archive.getChildren()) {
            Entry found = findEntry(child, id);
            if (found != null) return found;
        }
        return null;
    }

    /** The folders of the catalog, found by name. */
    public FolderIndex getFolderIndex() {
        return new FolderIndex(getCatalog());
    }

    public synchronized Formats getFormatTable() {
        if (formatTable == null) formatTable = new Formats(this);
        return formatTable;
    }

    /** The project's transform into world coordinates (identity when it has none); a copy when asked. */
    public Matrix2 getTransform(boolean copy) {
        if (transform == null) {
            transform = new Matrix2();
            transform.setIdentity();
        }
        return copy ? new Matrix2(transform) : transform;
    }

    @Override
    public Matrix2 getWorldMatrix(boolean copy) {
        return getTransform(copy);
    }

    public Matrix2 getProjection(boolean copy) {
        return getTransform(copy);
    }

    /** A point of the project's coordinates in world coordinates (or as is when not transformed). */
    public Point33 toPoint(double x, double y, double z, boolean transformed) {
        Point33 point = new Point33(x, y, z);
        if (transformed) {
            getTransform(false).transform(point);
        }
        return point;
    }

    // ---- the install record (the start: AppInstall and its store, the reports that describe it) ----

    /** What changed in the project since its store was read. */
    public static final class Status {
        private boolean changed;

        public void setChanged(boolean changed) {
            this.changed = changed;
        }

        public boolean isChanged() {
            return changed;
        }
    }

    private final Status status = new Status();
    private String icon = "";
    private String background = "";
    private String website = "";
    private String gameVersion = "";
    private boolean preserveTextures;
    private String loader = "";
    private String loaderVersion = "";
    private String javaArgs = "";
    private int minMemory;
    private int maxMemory;
    private String serverAddress = "";
    private String mainClass = "";
    private String launchArgs = "";
    private String dependencies = "";
    private String changelog = "";
    private boolean fallbackCertificatesAllowed;

    public Status getStatus() {
        return status;
    }

    /** The workspace the project is open in. */
    public Workspace getWorkspace() {
        return Workspace.getInstance();
    }

    private ItemStore itemStore;

    /** The store of the project's items (made on first use). */
    public synchronized ItemStore getRepository() {
        if (itemStore == null) {
            itemStore = new ItemStore(this);
        }
        return itemStore;
    }

    public ItemStore getImporter() {
        return getRepository();
    }

    public ItemStore getLayerManager() {
        return getRepository();
    }

    public ItemStore getDirectories() {
        return getRepository();
    }

    public ItemStore getArchiveManager() {
        return getRepository();
    }

    /** What takes the entries loaded from a package: the store. */
    public ItemStore getHook() {
        return getRepository();
    }

    /** What tells the project's listeners of changes to its directories. */
    /** The owner of the project's tree (as {@link #getOwnerInfo}). */
    public OwnerInfo getOwner() {
        return getOwnerInfo();
    }

    public OwnerInfo getEvents() {
        return getOwnerInfo();
    }

    /** The scan settings: scanning is enabled unless the project is disabled. */
    public ScanSettings getScanSettings() {
        return new ScanSettings(getAccessMode() != AccessMode.DISABLED);
    }

    /**
     * The project's name; with details, the name and its folder's name made fit for a file name (the
     * record store names its files and records with it).
     */
    public String describe(boolean details) {
        Path path = getInstancePath();
        if (!details) {
            return getDisplayName();
        }
        Path folder = path == null ? null : path.getFileName();
        return AppConfig.normalize(getDisplayName() + " " + (folder == null ? "" : folder));
    }

    /** The stream of the project's data as it is to be read; the base keeps its data unencrypted. */
    public java.io.InputStream decryptStream(java.io.InputStream is) throws CryptoException {
        return is;
    }

    /** Takes the settings of the configuration into the project; the base takes none. */
    public boolean importConfig(ConfigBase config) throws InstallException {
        return false;
    }

    /** A new origin for data made here, of the given kind (a fresh one, unless the current one is kept). */
    public String createSurvey(SurveyKind kind, boolean fresh) {
        return fresh || origin.isEmpty() ? kind.name() + java.util.UUID.randomUUID() : origin;
    }

    /** The access profile of the project: the categories its properties allow (all when none is set). */
    public ConfigLookup fileName() {
        return new ConfigLookup(properties);
    }

    /** The folder of the project's data. */
    public Path timestamp() {
        return getDataPath();
    }

    /** The project's folder as text (its drive first). */
    public String tag() {
        return getPath();
    }

    /** The key the project was made for (its security key). */
    public String activePath() {
        return securityKey;
    }

    public String getVersion() {
        return version;
    }

    public String getSecurityKey() {
        return securityKey;
    }

    public String getStoreTag() {
        return storeTag;
    }

    public String getVersionedUrl() {
        return versionedUrl;
    }

    public String getDescription() {
        return description;
    }

    public Date getLastModified() {
        return lastModified;
    }

    public String getInstalledVersion() {
        return version;
    }

    public String getReleaseVersion() {
        return versionedUrl.isEmpty() ? version : versionedUrl;
    }

    /** The folder the project was installed from, and its name. */
    public Path getSourceDiskLocation() {
        return Paths.get(getBaseDirectory());
    }

    public String getSourceDiskName() {
        Path dir = getSourceDiskLocation().getFileName();
        return dir == null ? "" : dir.toString();
    }

    /** The group the project belongs to: the folder it lies in. */
    public String getGroup() {
        Path path = getInstancePath();
        return path == null || path.getParent() == null ? "" : path.getParent().getFileName() + "";
    }

    public Path getBaseDir() {
        return getDefaultPath();
    }

    public String getChannel() {
        return storeTag;
    }

    public String getPlatform() {
        return System.getProperty("os.name");
    }

    public String getLocale() {
        return Messages2.getLocale().toString();
    }

    public String getLanguage() {
        return Messages2.getLocale().getLanguage();
    }

    public String getRevision() {
        return versionedUrl;
    }

    // what a support report names: the install, the client and the product
    public String getReportTarget() {
        return website;
    }

    public String getClientId() {
        return securityKey;
    }

    public boolean getClientFlag() {
        return verified;
    }

    public String getInstallName() {
        return getDisplayName();
    }

    public String getInstallPath(boolean absolute) {
        Path path = getInstancePath();
        return path == null ? "" : (absolute ? path.toAbsolutePath() : path).toString();
    }

    public String getInstallVersion() {
        return version;
    }

    public String getInstallBuild() {
        return versionedUrl;
    }

    public String getInstallType() {
        return kind;
    }

    public int getInstallCount() {
        return properties.size();
    }

    public String getProductName() {
        return AppConfig.getInstance().getDisplayName();
    }

    public String getProductVersion() {
        return AppConfig.getInstance().getVersionInfo();
    }

    // the settings the project's store keeps
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public String getBackground() { return background; }
    public void setBackground(String background) { this.background = background; }
    public String getWebsite() { return website; }
    public void setWebsite(String website) { this.website = website; }
    public String getGameVersion() { return gameVersion; }
    public void setGameVersion(String gameVersion) { this.gameVersion = gameVersion; }
    public boolean getPreserveTextures() { return preserveTextures; }
    public void setPreserveTextures(boolean preserveTextures) { this.preserveTextures = preserveTextures; }
    public String getLoader() { return loader; }
    public void setLoader(String loader) { this.loader = loader; }
    public String getLoaderVersion() { return loaderVersion; }
    public void setLoaderVersion(String loaderVersion) { this.loaderVersion = loaderVersion; }
    public String getJavaArgs() { return javaArgs; }
    public void setJavaArgs(String javaArgs) { this.javaArgs = javaArgs; }
    public int getMinMemory() { return minMemory; }
    public void setMinMemory(int minMemory) { this.minMemory = minMemory; }
    public int getMaxMemory() { return maxMemory; }
    public void setMaxMemory(int maxMemory) { this.maxMemory = maxMemory; }
    public String getServerAddress() { return serverAddress; }
    public void setServerAddress(String serverAddress) { this.serverAddress = serverAddress; }
    public String getMainClass() { return mainClass; }
    public void setMainClass(String mainClass) { this.mainClass = mainClass; }
    public String getLaunchArgs() { return launchArgs; }
    public void setLaunchArgs(String launchArgs) { this.launchArgs = launchArgs; }
    public String getDependencies() { return dependencies; }
    public void setDependencies(String dependencies) { this.dependencies = dependencies; }
    public String getChangelog() { return changelog; }
    public void setChangelog(String changelog) { this.changelog = changelog; }
    public boolean getFallbackCertificatesAllowed() { return fallbackCertificatesAllowed; }
    public void setFallbackCertificatesAllowed(boolean allowed) { this.fallbackCertificatesAllowed = allowed; }

    @Override
    public String toString() {
        return getDisplayName();
    }
}
