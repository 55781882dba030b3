package unnamed;

import java.io.IOException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.FileTime;
import java.text.DateFormat;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JFrame;

import org.w3c.dom.Element;

import app.spatial.FeatureFlag;
import app.spatial.PatchService;
import app.spatial.PatchSettings;

/**
 * The application context the windows and tools ask for the program's facts: the user (name, id),
 * the machine, the runtime and build, the locale, the program's folders (all resolved through the
 * application configuration), the main window of the current workspace, the sessions and the
 * view listeners and key handlers of the program.
 */
public class AppContext {

    /** The line separator of written text. */
    public static final String LINE_SEPARATOR = System.lineSeparator();
    /** The file kind of subscription files. */
    public static final PathResolver SUBSCRIPTION_FORMAT = new PathResolver("");

    private static final int DEFAULT_ICON_SIZE = 32;
    /** The attribute of an XML element that names the dataset it belongs to. */
    private static final String DATASET_ATTRIBUTE = "dataset";
    private static AppContext instance;
    private static boolean testMode;

    private final Map<String, List<String>> lists = new ConcurrentHashMap<>();
    private Config settings;
    private ViewPicker viewPicker;
    private ColorConfig colors;
    private int iconSize = DEFAULT_ICON_SIZE;

    /** The program's context (made on first use). */
    public static synchronized AppContext getInstance() {
        if (instance == null) {
            instance = new AppContext();
        }
        return instance;
    }

    public static AppContext get() {
        return getInstance();
    }

    public static AppContext current() {
        return getInstance();
    }

    private static AppConfig config() {
        return AppConfig.getInstance();
    }

    // ---- locale ----

    /** The language code chosen for the program ("" before one is chosen). */
    public static String getLocaleCode() {
        return AppConfig.getLocaleCode();
    }

    /** Sets the program's language and keeps it in the program's settings, read at the next start. */
    public static void setLocaleCode(String code) {
        AppConfig.setLocaleCode(code);
        config().save();
    }

    /** Keeps the look and feel chosen (its class name) in the program's settings, read at the next start. */
    public static void setLookAndFeel(String name) {
        config().setLafName(name);
        config().save();
    }

    /** The format dates are shown in, in the program's locale. */
    public static DateFormat getDateFormat() {
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
    }

    /** The date a file was last written, or null when it cannot be read. */
    public static Date readDate(Path path) {
        try {
            FileTime time = Files.getLastModifiedTime(path);
            return new Date(time.toMillis());
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    // ---- user, machine, runtime ----

    /** The user's login name. */
    public static String defaultUserName() {
        return System.getProperty("user.name", "");
    }

    public String getUserName() {
        return defaultUserName();
    }

    public String getUserId() {
        return AppConfig.normalize(defaultUserName());
    }

    /** The context of the user of this account (the program's context answers for its user). */
    public AppContext getCurrentUser() {
        return this;
    }

    /** The first word of the user's name. */
    public String getFirstName() {
        String[] parts = defaultUserName().trim().split("[\\s._]+", 2);
        return parts[0];
    }

    /** The rest of the user's name after the first word ("" when there is none). */
    public String getLastName() {
        String[] parts = defaultUserName().trim().split("[\\s._]+", 2);
        return parts.length > 1 ? parts[1] : "";
    }

    /** An id of this machine: the hardware address of its first network interface that has one, else its name. */
    public String getMachineId() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            List<NetworkInterface> list = interfaces == null ? Collections.emptyList() : Collections.list(interfaces);
            for (NetworkInterface ni : list) {
                byte[] address = ni.getHardwareAddress();
                if (address != null && address.length > 0 && !ni.isLoopback()) {
                    StringBuilder id = new StringBuilder();
                    for (byte b : address) {
                        id.append(String.format("%02X", b));
                    }
                    return id.toString();
                }
            }
        } catch (SocketException e) {
            Log.logger.debug(Log.stackTrace(e));
        }
        return new AppContext5("", null).getHost();
    }

    /** The Java runtime the program runs on. */
    public static String getRuntimeName() {
        return System.getProperty("java.runtime.name", "") + " " + System.getProperty("java.runtime.version", "");
    }

    public String getVersion() {
        return config().getVersionInfo();
    }

    /** The date the program was built: the date of its code. */
    public String getBuildDate() {
        Date date = readDate(Paths.get(config().getDataRoot()));
        return date == null ? "" : new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /** Whether the program runs its tests. */
    public static boolean isTestMode() {
        return testMode;
    }

    // ---- folders ----

    public String getDataDir() {
        return config().getDataDir();
    }

    public Path getDataFile() {
        return config().getDataPath();
    }

    public Path getUserDirectory() {
        return config().getHomeDir();
    }

    public Path getInstallDirectory() {
        return Paths.get(config().getDataRoot());
    }

    public Path getWorkDirectory() {
        return config().getWorkspaceDir();
    }

    public Path getProjectPath() {
        return config().getProjectPath();
    }

    /** The folder of subscriptions: a folder in the program's home. */
    public Path getSubscriptionDirectory() {
        return config().getHomeDir().resolve(SUBSCRIPTION_FORMAT.getExtension());
    }

    /** The folder of a project, else the projects folder. */
    public Path getProjectDirectory(Project project) {
        return project != null && project.getDirectory() != null ? project.getDirectory() : config().getProjectDir(false);
    }

    /** The folder of a project's icons: the project's folder, else the projects folder. */
    public Path getIconDirectory(Project project) {
        return getProjectDirectory(project);
    }

    /** The default folder (the projects folder). */
    public Path getDefaultDirectory() {
        return config().getProjectDir(false);
    }

    /** The folder of the current project. */
    public Path getDirectoryPath() {
        return config().getProjectPath();
    }

    public Path directoryFor(Options context) {
        return directoryFor(context, true);
    }

    /** The folder of a context's files, made when asked. */
    public Path directoryFor(Options context, boolean create) {
        return config().getProjectPath(context, create);
    }

    public Path getDataDirectory(AppContext5 context, boolean create) {
        return directoryFor(context, create);
    }

    public Path getWorkspaceDir() {
        return getWorkDirectory();
    }

    /** The user's name as shown: first and last name. */
    public String getDisplayName() {
        return (getFirstName() + " " + getLastName()).trim();
    }

    /** The group the user's documents belong to: the current project's folder name ("" without one). */
    public String getGroup() {
        Path project = getProjectPath();
        return project == null || project.getFileName() == null ? "" : project.getFileName().toString();
    }

    /** A path of the projects folder: absolute text stays so, other text resolves in it. */
    public String resolvePath(String path, boolean create) {
        return config().resolvePath(null, create, path).toString();
    }

    /** The external stitching tool, in the program's folder. */
    public String getStitchToolPath() {
        return getInstallDirectory().toString();
    }

    /** The path made absolute and normal. */
    public static Path normalizePath(Path path) {
        return path == null ? null : path.toAbsolutePath().normalize();
    }

    /** A name fit for a file: accents dropped and other characters than letters, digits, '-', '_' and '.' made '_'. */
    public static String sanitizeName(String name) {
        if (name == null) {
            return "";
        }
        String plain = Normalizer.normalize(name, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        return plain.trim().replaceAll("[^\\p{Alnum}._-]", "_");
    }

    // ---- the running program ----

    /** The main window of the current workspace, or null. */
    public JFrame getMainWindow() {
        Workspace workspace = Workspace.getInstance();
        return workspace == null ? null : workspace.getMainWindow();
    }

    /** The size of tool bar icons. */
    public static int getIconSize() {
        return getInstance().iconSize;
    }

    /** The settings of the program's views (made on first use). */
    public synchronized Config settings() {
        if (settings == null) {
            settings = new Config();
        }
        return settings;
    }

    /** The display colour settings the views follow (made on first use). */
    public synchronized ColorConfig colors() {
        if (colors == null) {
            colors = new ColorConfig();
        }
        return colors;
    }

    /** The 3D cursor of the current workspace; null without one. */
    public Cursor3D cursor() {
        Workspace workspace = Workspace.current();
        return workspace == null ? null : workspace.getCursor3D();
    }

    public ColorConfig getColorConfig() {
        return colors();
    }

    /** The settings of a patch feature mode, as the patch service keeps them. */
    public PatchSettings getSettings(FeatureFlag mode) {
        return PatchService.getInstance().getFeature(mode);
    }

    /** The manager of the open items: the program's context. */
    public static AppContext getManager() {
        return getInstance();
    }

    /** The session the views show: the current one. */
    public Session getCamera() {
        return Session.getInstance();
    }

    /** The open contexts; with all unset, only the configured ones. */
    public List<AppContext5> getOpenItems(boolean all) {
        return AppContext4.getInstance().getItems(all);
    }

    /** The open projects: the open contexts; with all unset, only the configured ones. */
    public List<AppContext5> getOpenProjects(boolean all) {
        return getOpenItems(all);
    }

    /** Writes into the element the reference by which loadDataset finds the dataset again (nothing for none). */
    public void saveDataset(Element element, Dataset dataset) {
        if (dataset != null) {
            element.setAttribute(DATASET_ATTRIBUTE, String.valueOf(dataset));
        }
    }

    /** The dataset of an open session that the element refers to (see saveDataset), else null. */
    public Dataset loadDataset(Element element) {
        String reference = element.getAttribute(DATASET_ATTRIBUTE);
        if (reference.isEmpty()) {
            return null;
        }
        for (Session session : Session.getSessions()) {
            Dataset dataset = session.getDataset(reference);
            if (dataset != null) {
                return dataset;
            }
        }
        return null;
    }

    public synchronized ViewPicker viewPicker() {
        if (viewPicker == null) {
            viewPicker = new ViewPicker();
        }
        return viewPicker;
    }

    public Catalog getCatalog() {
        AppContext5 context = AppContext4.getInstance().getCurrent();
        return context == null ? null : context.getCatalog();
    }

    /** A list setting of the program (an empty one when it was never set). */
    public List<String> getList(String name) {
        return lists.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** Registers a view listener with the current workspace, which tells its view listeners of the changes. */
    public void addViewListener(ViewListener listener) {
        Workspace workspace = Workspace.getInstance();
        if (workspace != null) {
            workspace.addViewListener(listener);
        }
    }

    public void addKeyHandler(KeyHandler handler) {
        Workspace workspace = Workspace.getInstance();
        if (workspace != null) {
            workspace.addKeyHandler(handler);
        }
    }

    public void removeKeyHandler(KeyHandler handler) {
        Workspace workspace = Workspace.getInstance();
        if (workspace != null) {
            workspace.removeKeyHandler(handler);
        }
    }

    /** Makes the workbook view active (its actions can run) or not. */
    public void activate(ViewSettings2 view) {
        view.setActive(true);
    }

    public void deactivate(ViewSettings2 view) {
        view.setActive(false);
    }

    /** Opens the picture folder in the view, then runs whenOpened (if any). */
    public void openDirectory(ViewSettings2 view, CacheDirectory directory, Runnable whenOpened) {
        view.open(directory);
        if (whenOpened != null) {
            whenOpened.run();
        }
    }

    /** Refreshes the current workspace's window. */
    public void refresh() {
        Workspace workspace = Workspace.getInstance();
        if (workspace != null) {
            workspace.onRefresh();
        }
    }

    // ---- sessions ----

    /** The session being worked in. */
    public Session getActiveSession() {
        return Session.getInstance();
    }

    /** Whether datasets are told apart by their session (more than one session is open). */
    public static boolean isIndexed() {
        return Session.getSessions().size() > 1;
    }

    /** The session holding the dataset, else the current one. */
    public static Session findSessionFor(Dataset dataset) {
        for (Session session : Session.getSessions()) {
            if (session.holds(dataset)) {
                return session;
            }
        }
        return Session.getInstance();
    }

    /** Attaches the dataset to the session (the current one when none is given); answers whether it is attached. */
    public static boolean attach(Session session, Dataset dataset) {
        if (dataset == null) {
            return false;
        }
        Session target = session != null ? session : Session.getInstance();
        return target.attach(dataset);
    }
}
