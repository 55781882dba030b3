package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URISyntaxException;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.CodeSource;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * The application configuration: the program's home, data, workspace and project folders, its
 * name, version and vendor (read from the main class's package), the locale, the product key and
 * the other settings the user or an administrator sets, the paths registered while the program
 * starts, and the current project. Folders resolve under the user's home unless a setting points
 * elsewhere (setBaseDir, the storage path, the project folder of Options.setBaseDirectory).
 * Settings are kept in a properties file in the home folder; save / commit / flush write it.
 */
public class AppConfig implements ConfigBase {

    /** The settings kept between runs (stored under their names). */
    enum Key {
        LOCALE, PRODUCT_KEY, CATEGORY, FILE_NAME, LAF, REQUIRED_WORKSPACE, FORMAT, STORAGE_PATH, PROJECT_NAME,
        DEV_MODE, SHOW_MAIN_WINDOW, MODE_LOCKED, NAME_LOCKED, STORE_IN_PROJECT, WARN_NON_EMPTY, INITIALIZED,
        PROJECT, DEFAULT_FILTER, DOMAIN, LICENSE_NAME, LICENSE_PATH, GROUP_ID, OWNER_ID, CAMERA, UNIT_SYSTEM,
        CUSTOM_PATH, CUSTOM_PATH_ENABLED, LIBRARY_PATH, CACHE_PATH, SHARING_ENABLED, SHARE_PATH, DATA_PATH,
        ICONS_ENABLED, MODE, LIBRARY_PATH_FIXED, CACHE_PATH_FIXED, SHARE_PATH_FIXED, DATA_PATH_FIXED
    }

    private static final String SETTINGS_EXTENSION = ".properties";
    private static final String LOCK_EXTENSION = ".lock";

    private static AppConfig instance;
    private static String localeCode = "";
    private static final Map<Path, FileLock> projectLocks = new HashMap<>();

    private final Properties settings = new Properties();
    private final Map<String, Path> registeredPaths = new LinkedHashMap<>();
    private final List<String> reports = new ArrayList<>();

    private Class<?> mainClass = AppConfig.class;
    private Path baseDir;
    private Path workDir;
    private String suffix = "";
    private boolean loaded;
    private boolean firstRun;
    private Options project;
    private LicenseManager3 licence;
    private RecordStore records;

    /** The application's configuration (made and loaded on first use). */
    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    // ---- identity of the program ----

    /** Sets the class the program starts from; its package tells the program's name and version. */
    public void setMainClass(Class<?> mainClass) {
        this.mainClass = mainClass;
    }

    /** The program's name: the title of its package, else the name of its main class. */
    public String getAppName() {
        Package p = mainClass.getPackage();
        String title = p == null ? null : p.getImplementationTitle();
        return title == null || title.isEmpty() ? mainClass.getSimpleName() : title;
    }

    public String getApplicationName() {
        return getAppName();
    }

    /** The name shown: the program's name with the instance suffix. */
    public String getDisplayName() {
        return suffix.isEmpty() ? getAppName() : getAppName() + " " + suffix;
    }

    public String getCompanyName() {
        Package p = mainClass.getPackage();
        String vendor = p == null ? null : p.getImplementationVendor();
        return vendor == null ? "" : vendor;
    }

    public String getVersionInfo() {
        Package p = mainClass.getPackage();
        String version = p == null ? null : p.getImplementationVersion();
        return version == null ? "" : version;
    }

    /** The id of the program (its name as a file name). */
    public String getId() {
        return normalize(getAppName());
    }

    public String getBaseName() {
        return normalize(getDisplayName());
    }

    public String getDefaultName() {
        return getBaseName();
    }

    /** The configuration of the same program with no stored settings: each setting at its default. */
    public AppConfig getDefaults() {
        AppConfig defaults = new AppConfig();
        defaults.mainClass = mainClass;
        defaults.baseDir = baseDir;
        defaults.suffix = suffix;
        defaults.loaded = true;
        return defaults;
    }

    /** Sets the suffix of this program instance's name (the name option). */
    public void setSuffix(String suffix) {
        this.suffix = suffix == null ? "" : suffix.trim();
    }

    /** The operating system, its version and the architecture. */
    public String getSystemDescription() {
        return System.getProperty("os.name") + " " + System.getProperty("os.version") + " "
                + System.getProperty("os.arch");
    }

    /** Name, version and system, on one line. */
    public String getSummary() {
        return getDisplayName() + " " + getVersionInfo() + " " + getSystemDescription();
    }

    /** The command line of this process. */
    public String getArgumentText() {
        return ProcessHandle.current().info().arguments().map(a -> String.join(" ", a)).orElse("");
    }

    /** The program's executable (the java command of this process). */
    public String getAppPath() {
        return ProcessHandle.current().info().command().orElse("");
    }

    // ---- folders ----

    /** Sets the folder the program keeps its files in (instead of the user's home). */
    public void setBaseDir(String dir) {
        baseDir = dir == null || dir.isEmpty() ? null : Paths.get(dir).toAbsolutePath();
        loaded = false;
    }

    /** The program's home folder: the base folder set, else one named after the program in the user's home. */
    public Path getHomeDir() {
        if (baseDir != null) {
            return baseDir;
        }
        return Paths.get(System.getProperty("user.home")).resolve(getId());
    }

    /** The folder paths of the context resolve against; callers give none, which is the program's home. */
    public String getBasePath(PathContext context) {
        return getHomeDir().toString();
    }

    /** The folder the program's code is in (where its executable lies). */
    public String getDataRoot() {
        try {
            CodeSource source = mainClass.getProtectionDomain().getCodeSource();
            if (source != null) {
                Path location = Paths.get(source.getLocation().toURI());
                Path dir = Files.isDirectory(location) ? location : location.getParent();
                if (dir != null) {
                    return dir.toString();
                }
            }
        } catch (URISyntaxException | RuntimeException e) {
            Log.logger.debug(Log.stackTrace(e));
        }
        return System.getProperty("user.dir");
    }

    /** The folder of the program's data: the one set in the preferences, else its home. */
    public Path getDataPath() {
        String saved = get(Key.DATA_PATH);
        return saved.isEmpty() ? getHomeDir() : Paths.get(saved);
    }

    public void setDataPath(String path) {
        set(Key.DATA_PATH, path);
    }

    public String getDataDir() {
        return getDataPath().toString();
    }

    /** The data folder of a project (its own folder), else the program's; made when asked. */
    public Path getDataDir(Options project, boolean create) {
        Path dir = project != null && project.getInstancePath() != null ? project.getInstancePath() : getDataPath();
        if (create) {
            ensureDir(dir);
        }
        return dir;
    }

    /** The folder of the log files, ending with a separator. */
    public String getLogDir() {
        Path dir = Log.logPath != null && Log.logPath.getParent() != null ? Log.logPath.getParent() : getHomeDir();
        return dir.toString() + java.io.File.separator;
    }

    /** The start of the log files' names. */
    public static String getLogPrefix() {
        return Log.logPath == null || Log.logPath.getFileName() == null ? ""
                : stripExtension(Log.logPath.getFileName().toString());
    }

    public String getStatsFolder() {
        return getHomeDir().toString();
    }

    /** The workspace folder: the one set, else the program's home. */
    public Path getWorkspaceDir() {
        return workDir != null ? workDir : getHomeDir();
    }

    /** Sets the workspace folder (a file sets the folder it is in). */
    public void setWorkDir(Path path) {
        if (path == null) {
            workDir = null;
        } else {
            workDir = Files.isRegularFile(path) ? path.toAbsolutePath().getParent() : path.toAbsolutePath();
        }
    }

    /** The workspace folder an administrator requires, or null when none is set. */
    public Path getRequiredWorkspaceDir() {
        String value = get(Key.REQUIRED_WORKSPACE);
        return value.isEmpty() ? null : Paths.get(value);
    }

    /** The licence manager of this run, set by the start once made; null before. */
    public LicenseManager3 getLicence() {
        return licence;
    }

    /** The product of this run: the licence's, else the application. */
    public ProductType getProduct() {
        ProductType product = licence == null ? null : licence.getProduct();
        return product == null ? ProductType.MYSURVEYAPPLICATION : product;
    }

    public void setLicence(LicenseManager3 licence) {
        this.licence = licence;
    }

    /** Takes the record store of the session: its projects and the name the stats are written under. */
    public void loadFrom(RecordStore records) {
        this.records = records;
    }

    /** The record store of the session, null before the start sets it. */
    public RecordStore getRecordStore() {
        return records;
    }

    /** The edition the licence of this run grants (StatsFileWriter writes its level); null without a licence. */
    public Edition getLicense() {
        return licence == null ? null : new Edition(licence.getEdition());
    }

    /** The user's access: denied while the workspace folder an administrator requires is missing. */
    public AccessType getUserAccess() {
        Path required = getRequiredWorkspaceDir();
        return required == null || Files.exists(required) ? AccessType.LICENSE : AccessType.DENIED;
    }

    /** The folder projects are kept in: the storage path set, the project folder of the run, else the home. */
    public Path getProjectDir(boolean create) {
        String storage = get(Key.STORAGE_PATH);
        Path dir;
        if (!storage.isEmpty()) {
            dir = Paths.get(storage);
        } else if (Options.hasBaseDirectory()) {
            dir = Options.getBaseDirectoryPath();
        } else {
            dir = getHomeDir();
        }
        if (create) {
            ensureDir(dir);
        }
        return dir;
    }

    /** The folder of the current project, else the projects folder. */
    public Path getProjectPath() {
        return getProjectPath(project, false);
    }

    /** The folder of the given project, else the projects folder; made when asked. */
    public Path getProjectPath(Options project, boolean create) {
        Path dir = project != null && project.getInstancePath() != null ? project.getInstancePath() : getProjectDir(false);
        if (create) {
            ensureDir(dir);
        }
        return dir;
    }

    /** Where a project's package is written: a folder of its file name in the projects folder. */
    public Path getPayloadPath(Options project, boolean create) {
        Path dir = getProjectDir(create).resolve(project == null ? getId() : normalize(project.getFileName()));
        if (create) {
            ensureDir(dir);
        }
        return dir;
    }

    /** A path of a project: text that is absolute stays so, else resolves in the project's folder. */
    public Path resolvePath(Options project, boolean create, String text) {
        Path base = getProjectPath(project, create);
        if (text == null || text.isEmpty()) {
            return base;
        }
        Path path = Paths.get(text);
        return path.isAbsolute() ? path : base.resolve(path);
    }

    /** The folder of a context's files. */
    public Path resolvePath(AppContext5 context, boolean create) {
        return getProjectPath(context, create);
    }

    public Path resolveDirectory(Options project) {
        return resolveDirectory(project, false);
    }

    public Path resolveDirectory(Options project, boolean create) {
        return getProjectPath(project, create);
    }

    /** The project's file in the projects folder. */
    public Path resolveFile(Options project) {
        return getProjectDir(false).resolve(project == null ? getId() : project.getFileName());
    }

    /** The folder the project's output goes to, as text. */
    public String resolveOutput(Options project) {
        return getProjectPath(project, false).toString();
    }

    /** The folder the camera settings of a context are kept in. */
    public Path getCameraPath(AppContext5 context) {
        String saved = get(Key.CAMERA);
        if (!saved.isEmpty()) {
            return Paths.get(saved);
        }
        return getProjectPath(context, false);
    }

    /** The folder files of a context are first picked in: the context's own, else the import folder. */
    public Path getDefaultPath(AppContext5 context) {
        return context != null ? context.getDefaultPath() : getSourcePath();
    }

    /** The folder of a context's files; made when asked. */
    public Path getPath(AppContext5 context, boolean create) {
        return getProjectPath(context, create);
    }

    /** Keeps the context's folder as the camera folder. */
    public void saveCamera(AppContext5 context) {
        Path dir = getProjectPath(context, false);
        set(Key.CAMERA, dir == null ? "" : dir.toString());
        save();
    }

    /** The licence folder set, else the program's data folder. */
    public Path getLicensePath() {
        String value = get(Key.LICENSE_PATH);
        return value.isEmpty() ? getDataPath() : Paths.get(value);
    }

    public String getLicenseName() {
        return get(Key.LICENSE_NAME);
    }

    /** The folder files are imported from by default. */
    public Path getSourcePath() {
        return getProjectDir(false);
    }

    public String getDefaultLocation() {
        return getProjectDir(false).toString();
    }

    /** Makes the program's folders. */
    public void ensureDirs() {
        ensureDir(getHomeDir());
        ensureDir(getWorkspaceDir());
        ensureDir(getProjectDir(false));
    }

    /** Prepares the environment of the run: the folders and the loaded settings. */
    public void prepareEnvironment() {
        load();
        ensureDirs();
    }

    /** Remembers a path the program uses, under a name. */
    public void registerPath(Path path, String name) {
        if (path != null) {
            registeredPaths.put(name, path);
        }
    }

    /**
     * Whether the project folder is already in use by another running program: the lock of the
     * folder is held elsewhere. The first caller takes the lock and keeps it while the program runs.
     */
    public static synchronized boolean isDuplicate(Path projectDir) {
        if (projectDir == null) {
            return false;
        }
        Path dir = projectDir.toAbsolutePath().normalize();
        if (projectLocks.containsKey(dir)) {
            return false;
        }
        try {
            Files.createDirectories(dir);
            RandomAccessFile file = new RandomAccessFile(dir.resolve(AppConfig.class.getSimpleName() + LOCK_EXTENSION).toFile(), "rw");
            FileLock lock = file.getChannel().tryLock();
            if (lock == null) {
                file.close();
                return true;
            }
            projectLocks.put(dir, lock);
            return false;
        } catch (OverlappingFileLockException e) {
            return true;
        } catch (IOException e) {
            Log.logger.warn(Log.stackTrace(e));
            return false;
        }
    }

    // ---- locale ----

    /** Sets the language of the program (a locale code). */
    public static void setLocaleCode(String code) {
        localeCode = code == null ? "" : code;
        AppConfig config = instance;
        if (config != null) {
            config.set(Key.LOCALE, localeCode);
        }
    }

    public static String getLocaleCode() {
        if (localeCode.isEmpty() && instance != null) {
            localeCode = instance.get(Key.LOCALE);
        }
        return localeCode;
    }

    public static void setLanguage(String code) {
        setLocaleCode(code);
    }

    public static String getLanguage() {
        return getDefaultLanguage();
    }

    /** The language set, else the system's. */
    public static String getDefaultLanguage() {
        String code = getLocaleCode();
        return code.isEmpty() ? Locale.getDefault().getLanguage() : code;
    }

    // ---- settings ----

    public String getProductKey() {
        return get(Key.PRODUCT_KEY);
    }

    /** The category (edition) of the session this program runs. */
    public String getCategory() {
        return get(Key.CATEGORY);
    }

    /** The edition the category names, null when it names none. */
    public Edition getEdition() {
        LicenseLevel level = LicenseLevel.fromName(getCategory(), true);
        return level == null ? null : new Edition(level);
    }

    public String getDomain() {
        return get(Key.DOMAIN);
    }

    /** Sets the network domain the licence ties the program to. */
    public void setDomain(String domain) {
        set(Key.DOMAIN, domain);
    }

    /** The name of the protected input file in the program's folder. */
    public String getFileName() {
        return get(Key.FILE_NAME);
    }

    /** Whether the input file is there in the program's folder. */
    public boolean hasInput() {
        String name = getFileName();
        return !name.isEmpty() && Files.isRegularFile(Paths.get(getDataRoot(), name));
    }

    /** The look and feel chosen, else the platform's. */
    public String getLafName() {
        String laf = get(Key.LAF);
        return laf.isEmpty() ? javax.swing.UIManager.getSystemLookAndFeelClassName() : laf;
    }

    public void setLafName(String name) {
        set(Key.LAF, name);
    }

    public String getFormat() {
        return get(Key.FORMAT);
    }

    public void setFormat(String format) {
        set(Key.FORMAT, format);
    }

    public String getDefaultFilter() {
        return get(Key.DEFAULT_FILTER);
    }

    public String getGroupId() {
        return get(Key.GROUP_ID);
    }

    public String getOwnerId() {
        return get(Key.OWNER_ID);
    }

    /** The title of the message shown when the required workspace folder is missing. */
    public String getMessageTitle() {
        return getDisplayName();
    }

    /** The text of that message: the folder required. */
    public String getMessageBody() {
        Path required = getRequiredWorkspaceDir();
        return required == null ? "" : required.toString();
    }

    /** The details of the project settings: the projects folder. */
    public String getDetails() {
        return getProjectDir(false).toString();
    }

    public void setProjectName(String name) {
        set(Key.PROJECT_NAME, name);
    }

    public void setStoragePath(String path) {
        set(Key.STORAGE_PATH, path);
    }

    public boolean isDevMode() {
        return getFlag(Key.DEV_MODE, false);
    }

    public boolean isShowMainWindow() {
        return getFlag(Key.SHOW_MAIN_WINDOW, true);
    }

    public boolean isModeLocked() {
        return getFlag(Key.MODE_LOCKED, false);
    }

    public boolean isNameLocked() {
        return getFlag(Key.NAME_LOCKED, false);
    }

    /** Whether the project keeps its settings in its own folder. */
    public boolean isStoredInProject(Options project) {
        return project != null && getFlag(Key.STORE_IN_PROJECT, false);
    }

    public boolean warnOnNonEmptyFolder() {
        return getFlag(Key.WARN_NON_EMPTY, true);
    }

    /** Whether the settings were there before this run. */
    public boolean isFirstRun() {
        load();
        return firstRun;
    }

    /** Whether the settings hold an initial project. */
    public boolean isInitialized() {
        return getFlag(Key.INITIALIZED, false);
    }

    /** Takes the project's folder as the initial camera folder. */
    public void setCamera(Options project) {
        Path dir = project == null ? null : project.getInstancePath();
        set(Key.CAMERA, dir == null ? "" : dir.toString());
        set(Key.INITIALIZED, Boolean.TRUE.toString());
    }

    /** Sets the current project. */
    public void setProject(Options project) {
        this.project = project;
        Path dir = project == null ? null : project.getInstancePath();
        set(Key.PROJECT, dir == null ? "" : dir.toString());
    }

    /** Sets a value under a name, as text among the settings (written with them by {@link #save()}). */
    public void setValue(String name, Object value) {
        load();
        settings.setProperty(name, String.valueOf(value));
    }

    /** Sets the values under their names. */
    public void setValues(Map<String, ?> named) {
        named.forEach(this::setValue);
    }

    /** The folder of a project's unit files: the project's folder, else the projects folder. */
    public Path getUnitDirectory(Project project) {
        return project != null && project.getDirectory() != null ? project.getDirectory() : getProjectDir(false);
    }

    /** Adds a line to the report of this run. */
    public void addReport(String line) {
        if (line != null) {
            reports.add(line);
        }
    }

    /** The name of the program's settings file (what an installed project's folder is checked for). */
    public static String getPageFile() {
        return getInstance().getSettingsFile().getFileName().toString();
    }

    /** A site install changed: the program's settings are written again. */
    public static void updateSite() {
        getInstance().save();
    }

    // ---- storing ----

    private Path getSettingsFile() {
        return getHomeDir().resolve(getId() + SETTINGS_EXTENSION);
    }

    private synchronized void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        Path file = getSettingsFile();
        firstRun = !Files.isRegularFile(file);
        if (firstRun) {
            return;
        }
        try (InputStream in = Files.newInputStream(file)) {
            Properties read = new Properties();
            read.load(in);
            for (String name : read.stringPropertyNames()) {
                if (!settings.containsKey(name)) {
                    settings.setProperty(name, read.getProperty(name));
                }
            }
        } catch (IOException e) {
            Log.logger.warn(Log.stackTrace(e));
        }
    }

    /** Writes the settings into the home folder. */
    public synchronized void save() {
        load();
        if (!localeCode.isEmpty()) {
            settings.setProperty(Key.LOCALE.name(), localeCode);
        }
        Path file = getSettingsFile();
        try {
            Files.createDirectories(file.getParent());
            try (OutputStream out = Files.newOutputStream(file)) {
                settings.store(out, null);
            }
        } catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
        }
    }

    public void flush() {
        save();
    }

    /** The settings as entries (name and value), ordered by name. */
    public List<SettingsEntry> getEntries() {
        load();
        List<SettingsEntry> entries = new ArrayList<>();
        for (String name : new java.util.TreeSet<>(settings.stringPropertyNames())) {
            entries.add(new SettingsEntry(name, settings.getProperty(name)));
        }
        return entries;
    }

    /** The unit system lengths are shown in: the one set, else metric. */
    public static UnitSystem getUnitSystem() {
        String saved = getInstance().get(Key.UNIT_SYSTEM);
        for (UnitSystem system : UnitSystem.values()) {
            if (system.name().equals(saved)) {
                return system;
            }
        }
        return UnitSystem.METRIC;
    }

    /** The folders output is written to, by context: this configuration. */
    public AppConfig getOutputDirectories() {
        return this;
    }

    /** The folder a context's output is written to (made when missing): its project folder. */
    public Path getDirectory(AppContext5 context) {
        return getProjectPath(context, true);
    }

    public void commit() {
        save();
    }

    /** Applies the settings: the language becomes the default locale; the settings are written. */
    public void apply() {
        Locale.setDefault(new Locale(getDefaultLanguage()));
        save();
    }

    // ---- preferences ----

    /** The folder the program starts in (its application folder, where its code is). */
    public String getStartDirectory() {
        return getDataRoot();
    }

    /** The program's base folder (its home). */
    public String getBaseDirectory() {
        return getHomeDir().toString();
    }

    /** The name of this machine on the network (the loopback name when it has none). */
    public Object getHost(AppContext5 context, boolean full) {
        try {
            java.net.InetAddress host = java.net.InetAddress.getLocalHost();
            return full ? host.getCanonicalHostName() : host.getHostName();
        } catch (IOException e) {
            return java.net.InetAddress.getLoopbackAddress().getHostName();
        }
    }

    /** The root folder the user chose for the program's files, else its data folder. */
    public String getCustomPath(AppContext5 context) {
        String saved = get(Key.CUSTOM_PATH);
        return saved.isEmpty() ? getDataPath().toString() : saved;
    }

    public void setCustomPath(String path) {
        set(Key.CUSTOM_PATH, path);
    }

    public boolean isCustomPathEnabled() {
        return getFlag(Key.CUSTOM_PATH_ENABLED, false);
    }

    public void setCustomPathEnabled(String enabled) {
        set(Key.CUSTOM_PATH_ENABLED, String.valueOf(Boolean.parseBoolean(enabled)));
    }

    /** The library folder, else the workspace folder. */
    public Path getLibraryPath(AppContext5 context) {
        String saved = get(Key.LIBRARY_PATH);
        return saved.isEmpty() ? getWorkspaceDir() : Paths.get(saved);
    }

    public void setLibraryPath(String path) {
        set(Key.LIBRARY_PATH, path);
    }

    /** The cache folder, else the workspace folder. */
    public Path getCachePath() {
        String saved = get(Key.CACHE_PATH);
        return saved.isEmpty() ? getWorkspaceDir() : Paths.get(saved);
    }

    public void setCachePath(String path) {
        set(Key.CACHE_PATH, path);
    }

    public boolean isSharingEnabled() {
        return getFlag(Key.SHARING_ENABLED, false);
    }

    public void setSharingEnabled(String enabled) {
        set(Key.SHARING_ENABLED, String.valueOf(Boolean.parseBoolean(enabled)));
    }

    /** The shared folder (empty when none is set). */
    public String getSharePath() {
        return get(Key.SHARE_PATH);
    }

    public void setSharePath(String path) {
        set(Key.SHARE_PATH, path);
    }

    /** Whether the site's settings fix the folder, so that the user cannot change it. */
    public boolean isLibraryPathFixed() {
        return getFlag(Key.LIBRARY_PATH_FIXED, false);
    }

    public boolean isCachePathFixed() {
        return getFlag(Key.CACHE_PATH_FIXED, false);
    }

    public boolean isSharePathFixed() {
        return getFlag(Key.SHARE_PATH_FIXED, false);
    }

    public boolean isDataPathFixed() {
        return getFlag(Key.DATA_PATH_FIXED, false);
    }

    public void setLookAndFeel(String name) {
        set(Key.LAF, name);
    }

    public boolean isIconsEnabled() {
        return getFlag(Key.ICONS_ENABLED, true);
    }

    public void setIconsEnabled(boolean enabled) {
        set(Key.ICONS_ENABLED, String.valueOf(enabled));
    }

    /** The interface mode kept (16 simple, 32 mixed, 48 full), else the full one. */
    public int getMode() {
        String saved = get(Key.MODE);
        return saved.isEmpty() ? 48 : Integer.parseInt(saved);
    }

    /** Keeps the interface mode in the program's settings. */
    public static void storeMode(int mode) {
        getInstance().set(Key.MODE, String.valueOf(mode));
        getInstance().save();
    }

    /** Writes the settings. */
    public void store() {
        save();
    }

    /** Puts the settings to work in the context: the language chosen becomes the default locale. */
    public void applyTo(AppContext5 context) {
        Locale.setDefault(new Locale(getDefaultLanguage()));
    }

    /** The setting of that input key as saved (empty when never saved). */
    public String getSetting(SettingKey key) {
        load();
        return settings.getProperty(key.name(), "");
    }

    /** Sets the input setting (written with the other settings by {@link #save()}). */
    public void setSetting(SettingKey key, Object value) {
        load();
        settings.setProperty(key.name(), String.valueOf(value));
    }

    private String get(Key key) {
        load();
        String value = settings.getProperty(key.name());
        return value == null ? "" : value;
    }

    private void set(Key key, String value) {
        load();
        settings.setProperty(key.name(), value == null ? "" : value);
    }

    private boolean getFlag(Key key, boolean fallback) {
        String value = get(key);
        return value.isEmpty() ? fallback : Boolean.parseBoolean(value);
    }

    // ---- helpers ----

    /** The text made fit for a file name: accents dropped, other than letters, digits, '-', '_' and '.' become '_'. */
    public static String normalize(String text) {
        if (text == null) {
            return "";
        }
        String plain = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        return plain.trim().replaceAll("[^\\p{Alnum}._-]", "_");
    }

    private static String stripExtension(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    private static void ensureDir(Path dir) {
        if (dir == null) {
            return;
        }
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            Log.logger.warn(Log.stackTrace(e));
        }
    }
}
