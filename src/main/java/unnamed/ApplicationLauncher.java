/*
 * Starts the desktop application and takes it through a long, ordered startup before handing
 * control to the workspace. main passes a new launcher to LauncherBase, which calls
 * createApplication and then run; run loads build information, reacts to -executable and -version,
 * and then delegates to runWithProject. runWithProject parses options, optionally hands the
 * request to an already running instance, creates a lock file, and checks paths, locale and
 * licence. It then loads and vets the project, applies settings, exports an archive and checks
 * features before calling workspace.execute. Static fields carry state across these steps and into
 * static callbacks: the string table, lockFile, silentMode, remoteMode, the remote binder and the
 * current launcher. handleResult turns a non-success ExitCode into a process exit, first releasing
 * the lock for some outcomes.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import app.benchmark.Buffers;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.rmi.RemoteException;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.function.Supplier;
import java.util.jar.JarFile;

import org.apache.commons.io.FilenameUtils;
import org.apache.logging.log4j.Level;

/**
 * Application entry point. Extends {@link LauncherBase} and provides command line
 * parsing, workspace checks, licence handling and the startup sequence.
 */
public class ApplicationLauncher extends LauncherBase {
    /**
     * Option keys. Each serves both as a command line flag and as a key in the map built by
     * parseOptions; they are assigned in the static initializer, a few as literals and the rest
     * from the string table.
     */
    public static final String PROJECT_KEY;
    public static final String OUTPUT_KEY;
    public static final String WORKSPACE_KEY;
    public static final String TARGET_KEY;
    public static final String LANGUAGE_KEY;
    public static final String BOUNDS_KEY;
    public static final String SIZE_KEY;
    public static final String DIRECTORY_KEY;
    public static final String INPUT_KEY;
    public static final String NAME_KEY;
    public static final String FLAG_KEY;
    public static final String LOG_LEVEL_KEY;
    public static final String SWITCH_KEY;
    public static final String PREFIX_KEY;
    public static final String SUFFIX_KEY;
    public static final String PATH_KEY;
    public static final String CONFIG_KEY;

    /**
     * Read as a boolean option that sets workspace debug mode, and used by handleRemainingArgs to
     * choose which following arguments it collects.
     */
    private static final String ENABLE_KEY;
    /**
     * Taken from Locations.getBasePath(); checkExecutable appends it to the data root and also
     * searches the class path for it.
     */
    private static String FILE_SUFFIX;
    /**
     * Becomes true when the FLAG_KEY option parses as true, which any project option sets; while
     * true, exportArchive returns without writing.
     */
    private static boolean silentMode;
    /**
     * Created lazily by getBinder; the single-instance check, callback registration and shutdown
     * all use this one object.
     */
    protected static RemoteViewerBinder instanceManager;
    /**
     * The most recently constructed launcher; the static hooks onStarted and shutdown dispatch
     * through it.
     */
    private static ApplicationLauncher instance;
    /**
     * Set only by one option in parseOptions and read by shouldContinue, so parsing must finish
     * before the single-instance check.
     */
    private static boolean remoteMode;
    /**
     * Its extension names the lock file in lockFileFor and filters control files in
     * cleanStaleFiles.
     */
    public static final KeyProvider fileType;
    /**
     * Assigned by acquireLock and deleted by releaseLock; stays null until a lock has been
     * attempted.
     */
    protected static File lockFile;
    /**
     * Holds 195 entries; messages and most option names in this class are indices into it, so all
     * of them depend on the decoding order in the static block.
     */
    private static final String[] strings;

    static {
        // encoded string table, decoded once at class load
        final String[] decoded = new String[195];
        // The first call fills from index 0 and returns the next free index; the second call
        // starts there, so both chunk sets land in one array without overlap.
        final int count = unpack("", '\u001d', 50, decoded, 0);
        unpack("", '\n', 102, decoded, count);
        strings = decoded;
        // Key assignments must come after strings is set, because they index into it.
        WORKSPACE_KEY = strings[163];
        CONFIG_KEY = strings[108];
        LOG_LEVEL_KEY = "-loglevel";
        FLAG_KEY = "silent";
        LANGUAGE_KEY = strings[44];
        INPUT_KEY = strings[5];
        SWITCH_KEY = strings[164];
        BOUNDS_KEY = strings[138];
        ENABLE_KEY = strings[172];
        PATH_KEY = strings[81];
        PROJECT_KEY = "-project";
        TARGET_KEY = strings[28];
        DIRECTORY_KEY = strings[99];
        NAME_KEY = strings[105];
        SIZE_KEY = strings[102];
        SUFFIX_KEY = strings[186];
        PREFIX_KEY = strings[87];
        OUTPUT_KEY = strings[74];
        FILE_SUFFIX = Locations.getBasePath();
        silentMode = false;
        fileType = new PathResolver(".pid");
    }

    /**
     * Decodes length-prefixed chunks of the given data into the target array.
     *
     * @return the next free index in the target array
     */
    private static int unpack(final String data, final char firstLength, final int key, final String[] target,
            int count) {
        // Empty input fills the rest of the target with empty strings and returns the array
        // length, leaving no free index.
        if (data.isEmpty()) { java.util.Arrays.fill(target, count, target.length, ""); return target.length; }
        final int length = data.length();
        char chunkLength = firstLength;
        // Starts at -1 so the pre-increment lands on 0 for the first chunk; for later chunks it
        // steps over the length char.
        int position = -1;
        while (true) {
            position++;
            target[count++] = decode(data.substring(position, position + chunkLength), key);
            position += chunkLength;
            // Stops when the position reaches the end exactly after a chunk; a position past the
            // end returns as well.
            if (position >= length) {
                return count;
            }
            chunkLength = data.charAt(position);
        }
    }

    /**
     * XORs each char with key ^ mask, where the mask cycles through seven fixed values by index
     * modulo 7. For example, index 8 gives 8 % 7 = 1 and uses 37. The do-while touches index 0
     * before testing the length, so a chunk must be non-empty.
     */
    private static String decode(final String chunk, final int key) {
        final char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            final int mask;
            switch (index % 7) {
                case 0:
                    mask = 31;
                    break;
                case 1:
                    mask = 37;
                    break;
                case 2:
                    mask = 65;
                    break;
                case 3:
                    mask = 19;
                    break;
                case 4:
                    mask = 20;
                    break;
                case 5:
                    mask = 99;
                    break;
                default:
                    mask = 41;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        // Returns the pooled canonical instance of the decoded text.
        return new String(chars).intern();
    }

    /**
     * Creates the binder on first use and reuses it afterwards.
     */
    protected static RemoteViewerBinder getBinder() {
        if (instanceManager == null) {
            instanceManager = new RemoteViewerBinder();
        }
        return instanceManager;
    }

    /**
     * Records itself in the static field so that onStarted and shutdown reach the launcher that is
     * running.
     */
    protected ApplicationLauncher() {
        instance = this;
    }

    public static void main(final String[] args) {
        LauncherBase.launch(new ApplicationLauncher(), args);
    }

    /**
     * Handle the result of the launcher process. Special handling for user
     * abort, licence rejection, and admin denial which release the workspace lock.
     *
     * @param result the application exit code
     */
    @Override
    protected void handleResult(final ExitCode result) {
        // SUCCESS returns without exiting; every other code ends the process with the enum's
        // ordinal, so reordering ExitCode constants changes the exit statuses.
        if (result != ExitCode.SUCCESS) {
            // For these three outcomes the lock file is deleted before exiting.
            if (result == ExitCode.USER_ABORT || result == ExitCode.LICENCE_REJECTED
                    || result == ExitCode.NOTALLOAWED_BYADMIN) {
                releaseLock();
            }
            System.exit(result.ordinal());
        }
    }

    @Override
    protected AppContext3 createApplication(final String[] args) {
        // Logging is set up first so that every later step, including context creation, can log.
        prepareLogging();

        // Console-style arguments get a ConsoleContext and skip the interactive check below.
        if (ConsoleContext.isConsoleArgs(args)) {
            return new ConsoleContext();
        }

        final Supplier<AppContext3> factory = AppContext3::new;

        // fromArgs yields a supplier or null; what it supplies is cast to AppContext3, so it has
        // to produce one.
        final Supplier<?> interactive = InteractiveConsole.fromArgs(args);
        if (interactive != null) {
            return (AppContext3) interactive.get();
        }
        return factory.get();
    }

    /**
     * Main application execution logic.
     *
     * @param workspace The workspace.
     * @param args Command line arguments.
     * @return The exit code.
     */
    @Override
    protected ExitCode run(final Workspace workspace, final String[] args) {
        // Build info comes from three classpath property resources when Busy reports busy, and
        // otherwise from the manifest of the jar this class was loaded from.
        workspace.initialize();
        Path selection = null;
        if (Busy.isBusy()) {
            try {
                final Properties projectProps = new Properties();
                projectProps.load(getClass().getClassLoader().getResourceAsStream(strings[140]));

                final Properties configProps = new Properties();
                configProps.load(Workspace.class.getClassLoader().getResourceAsStream(strings[48]));

                final Properties runtimeProps = new Properties();
                runtimeProps.load(getClass().getClassLoader().getResourceAsStream(strings[17]));

                BuildInfo.loadVersionInfoFrom(configProps, projectProps, runtimeProps);
            } catch (final IOException e) {
                Log.logger.debug(Log.stackTrace(e));
            }
        } else {
            try {
                // Resolves where this class was loaded from; if that is a directory rather than a
                // jar, JarFile throws IOException, which is logged at debug and no manifest is
                // loaded.
                final URI location = ApplicationLauncher.class.getProtectionDomain().getCodeSource().getLocation()
                        .toURI();
                System.out.println(strings[76] + location);

                final File file = Paths.get(location).toFile();
                System.out.println(strings[21] + file + "");

                try (final JarFile jar = new JarFile(file)) {
                    BuildInfo.loadManifest(jar.getManifest());
                } catch (final IOException e) {
                    Log.logger.debug(Log.stackTrace(e));
                }
            } catch (final URISyntaxException e) {
                Log.logger.debug(Log.stackTrace(e));
            }
        }
        System.out.println(strings[78] + String.join(strings[1], args));

        // Flag names are lowercased, so matching ignores case. -executable takes the next argument
        // as an absolute path only if one follows. -version prints and returns at once, before
        // locks or licences; for example, "-Version" alone prints version and build time and ends
        // with SUCCESS.
        if (args != null && args.length > 0) {
            for (int i = 0; i < args.length; i++) {
                final String key = args[i].toLowerCase();
                if (key.equals("-executable") && i + 1 < args.length) {
                    System.out.println(strings[70]);
                    selection = Paths.get(args[++i]).toAbsolutePath();
                } else if (key.equals("-version")) {
                    System.out.println(
                            strings[187] + BuildInfo.getVersionText() + strings[118] + BuildInfo.getBuildTimestamp());
                    return ExitCode.SUCCESS;
                }
            }
        }
        System.out.println(strings[71]);
        // Marks the start time that runWithProject later reports through Log.mark before
        // execution.
        Log.lastStamp = Log.stamp();
        // Any exception from the startup sequence is logged, to stderr if no logger exists, and
        // shown as an error. The resulting FAILED code makes handleResult exit the process.
        try {
            return runWithProject(workspace, args, selection);
        } catch (final Exception ex) {
            if (Log.logger != null) {
                Log.logger.error(Log.stackTrace(ex));
            } else {
                System.err.println(Log.stackTrace(ex));
            }

            workspace.showMessage(
                    new Messages(strings[191], Log.stackTrace(ex)),
                    new Messages(strings[190]),
                    MessageType.ERROR, null);
            return ExitCode.FAILED;
        }
    }

    /**
     * Executes the main program logic with a given project configuration.
     *
     * @param workspace The workspace.
     * @param args Command line arguments.
     * @param projectPath The path given on the command line, or null.
     * @return An {@link unnamed.ExitCode} indicating the result of the run.
     */
    private ExitCode runWithProject(final Workspace workspace, final String[] args, final Path projectPath) {
        // Parsing also has side effects: it sets static flags such as remoteMode, SafeMode and
        // developer mode, which later steps read.
        final Map<String, String> options = parseArguments(args);
        final AppConfig config = AppConfig.getInstance();
        // Boolean.parseBoolean gives true only for "true" in any case, so any other value turns
        // debug off.
        if (options.containsKey(ENABLE_KEY)) {
            workspace.setDebug(Boolean.parseBoolean(options.get(ENABLE_KEY)));
        }

        if (options.containsKey(SUFFIX_KEY)) {
            config.setSuffix(options.get(SUFFIX_KEY));
        }

        // The base directory changes only when the config key, a project option and console-style
        // arguments are all present.
        if (options.containsKey(CONFIG_KEY)) {
            if (options.containsKey(PROJECT_KEY) && ConsoleContext.isConsoleArgs(args)) {
                final Path baseDir = Paths.get(options.get(PROJECT_KEY));
                Options.setBaseDirectory(baseDir, AppInstall.class, AppInstall.baseDir);
            }
        }

        // Messages and appearance are initialized here, before any dialog or alert can be shown.
        Messages2.init();
        AppearanceFactory.apply();

        Log.logger.info(strings[134]);

        // When the request was handed to another instance, SUCCESS is returned so handleResult
        // does not call System.exit, and no lock is created.
        if (!shouldContinue(options)) {
            Log.logger.info(strings[107]);
            return ExitCode.SUCCESS;
        }
        // The lock is taken only after the single-instance check, and before the workspace and
        // executable checks.
        acquireLock(config, workspace);

        LookAndFeelManager.setLookAndFeelByName(LookAndFeelManager.getCurrentLafName());

        configurePath(projectPath, config);

        // The home directory is always registered, and registered again under a second name when
        // busy.
        config.registerPath(config.getHomeDir(), strings[155]);
        if (Busy.isBusy()) {
            config.registerPath(config.getHomeDir(), strings[154]);
        }

        // This failure code is one that handleResult pairs with releaseLock.
        if (!checkWorkspace(workspace, config)) {
            return ExitCode.NOTALLOAWED_BYADMIN;
        }

        if (!checkExecutable(workspace, config)) {
            return ExitCode.FAILED;
        }

        config.prepareEnvironment();

        // A locale is chosen only when none is stored. On first run the dialog asks and a cancel
        // leaves it unset; otherwise a hidden combo box selects the system language and its
        // resolved code is stored.
        if (CollectionUtil.isEmpty(AppContext.getLocaleCode())) {
            final String systemLanguage = Locale.getDefault().getLanguage();
            if (config.isFirstRun()) {
                final LanguageDialog dialog = new LanguageDialog(null, null, systemLanguage);
                dialog.setVisible(true);

                if (dialog.accepted) {
                    AppContext.setLocaleCode(dialog.selectedLocale);
                }
            } else {
                final LanguageComboBox languageSelector = new LanguageComboBox();
                languageSelector.selectByCode(systemLanguage);
                AppContext.setLocaleCode(languageSelector.getSelectedCode());
            }
        }

        // The default language from AppConfig becomes the JVM default and is pushed to messages
        // and settings, with CollectionUtil.reset between the two settings calls.
        final Locale defaultLocale = new Locale(AppConfig.getDefaultLanguage());
        Locale.setDefault(defaultLocale);
        Messages2.setLocale(defaultLocale);
        SettingsRegistry.setLocale(defaultLocale);
        CollectionUtil.reset();
        SettingsRegistry.setDisplayLocale(defaultLocale);

        System.out.println(strings[57] + defaultLocale.getLanguage());
        final String displayName = config.getDisplayName();
        System.out.println(strings[61] + displayName);
        System.out.println(strings[175] + config.getVersionInfo());
        final String productKey = config.getProductKey();
        System.out.println(strings[162] + productKey);
        System.out.println(strings[127] + System.getenv(strings[96]));
        System.out.println(strings[112] + config.getProductKey());

        // The record store is keyed by display name and category; bindSettings fills it from the
        // config before the licence step.
        final String sessionName = config.getCategory();
        final RecordStore records = new RecordStore(displayName, sessionName);
        bindSettings(config, records);
        final LicenseManager3 manager = obtainLicence(config, options);
        // A null or unverified manager rejects the licence; returning directly skips finishWith,
        // so no cache flush happens here.
        if (manager == null || !manager.verifyLicense()) {
            return ExitCode.LICENCE_REJECTED;
        }

        final Options launchOptions;
        // A preset launch state uses fresh ConfigOptions instead of asking the workspace for
        // options.
        if (Workspace.getLaunchState().isPreset()) {
            launchOptions = new ConfigOptions();
        } else {
            launchOptions = workspace.loadOptions(options, config, records);
        }
        // Null options count as a user abort; finishWith flushes the licence cache, and
        // handleResult releases the lock for this code.
        if (launchOptions == null) {
            Log.logger.warn(strings[75]);
            return finishWith(ExitCode.USER_ABORT, manager);
        }
        // Example: "-project foo" stores silent=true, so silentMode becomes true and exportArchive
        // later skips writing.
        if (options.containsKey(FLAG_KEY)) {
            silentMode = Boolean.valueOf(options.get(FLAG_KEY));
        }
        // Anything that is not an AppInstall, null included, fails the pattern match and ends with
        // NO_PROJECT.
        if (!(AppContext4.createProject(launchOptions, config, records) instanceof AppInstall project)) {
            Log.logger.info(strings[68]);
            Log.logger.error(strings[111]);
            workspace.showMessage(
                    new Messages(strings[37]),
                    new Messages(strings[97]),
                    MessageType.ERROR, null);
            return finishWith(ExitCode.NO_PROJECT, manager);
        }

        // Security comes from the project; a missing lookup, or one that does not allow the
        // config's category, ends with PROJECT_SECURITY.
        final ConfigLookup security = project.fileName();
        if (security == null) {
            workspace.showMessage(
                    new Messages(strings[25]),
                    new Messages(strings[27]),
                    MessageType.ERROR, Locations.getLogoIcon());
            return finishWith(ExitCode.PROJECT_SECURITY, manager);
        }
        if (!security.allows(config.getCategory())) {
            workspace.showMessage(
                    new Messages(strings[137]),
                    new Messages(strings[30]),
                    MessageType.ERROR, Locations.getLockIcon());
            return finishWith(ExitCode.PROJECT_SECURITY, manager);
        }
        // The security lookup and its allowed items are stored in the config for later use.
        config.setValue(strings[14], security);
        final List<String> allowed = security.getItems();
        config.setValue(strings[189], allowed);
        config.registerPath(project.timestamp(), strings[151]);
        // An existing record for this product and project gets the project's store directory and a
        // refreshed date, and that date becomes the project's timestamp.
        final ProjectInfo projectRecord = records.findEntry(productKey, project);
        if (projectRecord != null) {
            projectRecord.setDirectory(project.store());
            projectRecord.updateDate();
            project.setTimestamp(projectRecord.getDate());
        }

        // Only the value "debug", in any case, switches to DEBUG: "-loglevel DEBUG" gives DEBUG
        // and debugEnabled, while "-loglevel warn" stays at INFO.
        Level level = Level.INFO;
        if (options.getOrDefault(LOG_LEVEL_KEY, strings[53]).equalsIgnoreCase(Level.DEBUG.name())) {
            Workspace.debugEnabled = true;
            level = Level.DEBUG;
        }
        Workspace.setLevel(level);
        // The report path returned here becomes the config's work directory in applySettings when
        // it is non-null.
        final Path reportFile = SystemDiagnostics.generateReport(records, config, project, level);
        Log.logger.info(strings[168] + String.join(strings[150], args));
        Log.logger.info(strings[65] + Workspace.getLogLevel().toString());
        applyAutoCheck(options);
        registerStartupCommand(options);
        applySettings(config, records, project, reportFile);

        final Path workDir = config.getWorkspaceDir();
        records.saveXml(project, false, config.getProductKey(), workDir);

        CustomFileChooser.setDefaultDirectory(config.getProjectPath(project, false).toFile());

        exportArchive(args, config, records, project);

        final DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.getDefault());
        symbols.setDecimalSeparator('.');
        symbols.setGroupingSeparator(' ');

        // A project directory that AppConfig reports as a duplicate stops startup with
        // DUPLICATE_PROJECT.
        if (AppConfig.isDuplicate(config.getProjectDir(false))) {
            workspace.showMessage(
                    new Messages(strings[90]),
                    new Messages(strings[18]),
                    MessageType.ERROR, Locations.getLogoIcon());
            return finishWith(ExitCode.DUPLICATE_PROJECT, manager);
        }

        // Any non-success feature code is passed on through finishWith so the licence cache is
        // flushed.
        final ExitCode featureCode = checkFeatures(workspace, config, manager, project);
        if (featureCode != ExitCode.SUCCESS) {
            return finishWith(featureCode, manager);
        }

        Log.logger.info(strings[22]);
        // Logs the time since the mark set in run, then restarts the mark for execution.
        Log.mark(strings[184], Log.lastStamp);
        Log.lastStamp = Log.stamp();
        final ExitCode code = workspace.execute(config, launchOptions, options);

        // Only a successful run on an AppContext3 registers its callback with the binder, which is
        // the path for requests from other instances.
        if (code == ExitCode.SUCCESS && workspace instanceof AppContext3) {
            getBinder().setHandler(((AppContext3) workspace).getCallback());
        }

        return code;
    }

    /**
     * Tries three sources in turn. First, a manager built from the home directory project file. If
     * that is missing or fails verification, a web path from the options or a home file is used,
     * returned without an activation check. Otherwise createLicence, which may return null.
     */
    private LicenseManager3 obtainLicence(AppConfig config, Map<String, String> options) {
        LicenseManager3 manager = null;
        final String projectFile = readProjectFile(config);
        if (!CollectionUtil.isEmpty(projectFile)) {
            manager = new LicenseManager3(config, projectFile);
            config.setLicence(manager);
        }
        if (manager == null || !manager.verifyLicense()) {
            final String webPath = findPathFromOptions(config, options);
            if (webPath != null) {
                manager = createLicenceFromPath(config, webPath);
                return manager;
            }
            manager = createLicence(config);
        }
        return manager;
    }

    /**
     * A read failure is logged at debug and gives null, so obtainLicence falls through to the
     * other sources.
     */
    private String readProjectFile(final AppConfig config) {
        if (config != null) {
            final Path filePath = config.getHomeDir().resolve(strings[147]);
            try {
                final String content = FileUtil.readText(filePath);
                Log.logger.info(strings[183], content);
                return content;
            } catch (final IOException e) {
                Log.logger.debug(e.getMessage());
                return null;
            }
        }
        return null;
    }

    /**
     * Used on every failure exit once a licence manager may exist; a null manager is passed
     * through.
     */
    private ExitCode finishWith(final ExitCode code, final LicenseManager3 manager) {
        if (manager != null) {
            manager.flushCache(false);
        }
        return code;
    }

    /**
     * An explicit option wins, even when empty; otherwise the path is read from a file in the home
     * directory, and any IOException yields null.
     */
    private String findPathFromOptions(final AppConfig config, final Map<String, String> options) {
        if (options.containsKey(PATH_KEY)) {
            return options.get(PATH_KEY);
        }

        try {
            final Path filePath = config.getHomeDir().resolve(strings[84]);
            final String content = FileUtil.readText(filePath);
            Log.logger.info(strings[2]);
            return content;
        } catch (final IOException e) {
            Log.logger.debug(e.getMessage());
        }
        return null;
    }

    /**
     * Registers the main class and, if a path was given, uses its parent
     * directory as base directory.
     *
     * @param executablePath The path given on the command line, or null.
     * @param config Application configuration.
     */
    private void configurePath(final @Nullable Path executablePath, final @NonNull AppConfig config) {
        // The main class is always registered; the base directory is set from the parent of the
        // -executable path only when one was given.
        config.setMainClass(ApplicationLauncher.class);
        if (executablePath != null) {
            config.setBaseDir(executablePath.getParent().toString());
        }
    }

    /**
     * Checks if the executable is found at the expected location.
     *
     * @param workspace The workspace used for messages.
     * @param config Application configuration.
     */
    private boolean checkExecutable(final Workspace workspace, final AppConfig config) {
        // First tries data root + FILE_SUFFIX. Failing that, it searches the class path (with one
        // separator replaced by spaces) for the suffix, keeps the text before the character
        // preceding the first match and appends the suffix again.
        String path = config.getDataRoot() + FILE_SUFFIX;
        File executable = new File(path);

        boolean found = executable.exists();
        if (!found) {
            System.err.println(strings[3] + path);
            path = System.getProperty("java.class.path").replace(strings[114], " ");
            if (path.contains(FILE_SUFFIX)) {
                path = path.substring(0, path.indexOf(FILE_SUFFIX) - 1) + "" + FILE_SUFFIX;
                executable = new File(path);
                found = executable.exists();
            }
        }
        // The alert names the last candidate tried, which is the class path guess when one was
        // found.
        if (!found) {
            workspace.showAlert(
                    new Messages(strings[139], executable.getAbsolutePath()),
                    new Messages(strings[18]),
                    MessageType.ERROR, null);
            return false;
        }
        return true;
    }

    /**
     * Starts the buffer service when the option differs from its default.
     *
     * @param options CLI options.
     */
    private void applyAutoCheck(final Map<String, String> options) {
        // The buffer service starts only when the option is present and differs from the default
        // value used as the fallback.
        if (!options.getOrDefault(DIRECTORY_KEY, strings[59])
                .equals(strings[59])) {
            Buffers.getInstance().start();
        }
    }

    /**
     * The Optional is empty when the platform does not report the command line of this process.
     */
    public static Optional<String> currentCommand() {
        return ProcessHandle.current()
                .info()
                .command();
    }

    /**
     * Looks up the current command and registers it when it is not found and
     * the option keeps its default value.
     *
     * @param options CLI options.
     */
    private void registerStartupCommand(final Map<String, String> options) {
        // Registration happens only when the input option is absent or still equals the default.
        final boolean defaultValue = options.getOrDefault(INPUT_KEY, strings[59]).equals(strings[59]);
        // get() requires a reported command; an empty Optional throws here, before the try block.
        final String ident = currentCommand().get();
        Log.logger.info(strings[60], ident);

        // Any failure in lookup or registration is logged as an error and does not stop startup.
        try {
            final String foundName = ProcessTool.findProcess(strings[31], ident);

            if (CollectionUtil.isEmpty(foundName)) {
                Log.logger.info(strings[86]);
                if (!defaultValue) {
                    return;
                }
                Log.logger.info(strings[120]);
                ProcessTool.register(strings[63], ident, strings[153]);

                Log.logger.info(strings[32], ident);
                return;
            }
            Log.logger.info(strings[89], foundName);
        } catch (final Exception e) {
            Log.logger.error(strings[36], Log.stackTrace(e));
        }
    }

    /**
     * Applies the stored settings and the project to the configuration.
     *
     * @param config Application configuration.
     * @param manager Record store with the saved settings.
     * @param project The currently open project.
     * @param reportFile The file path for the generated system report.
     */
    private void applySettings(final AppConfig config, final RecordStore manager, final AppInstall project,
            final Path reportFile) {
        // Order: load stored settings, default the camera from the project if not initialized,
        // flush, ensure directories, apply look and feel, set the work directory and project, and
        // commit last.
        config.loadFrom(manager);

        if (!config.isInitialized()) {
            config.setCamera(project);
        }

        config.flush();
        config.ensureDirs();

        LookAndFeelManager.setLookAndFeelByName(config.getLafName());

        // The work directory is replaced only when the report step produced a path.
        if (!CollectionUtil.isNull(reportFile)) {
            config.setWorkDir(reportFile);
        }
        config.setProject(project);
        config.commit();
    }

    /**
     * Performs the feature and licence checks for the loaded project.
     *
     * @param workspace The workspace used for messages.
     * @param config Application configuration.
     * @param manager Licence manager instance.
     * @param project The loaded project.
     * @return {@link ExitCode#SUCCESS} if all checks pass, otherwise the failing code.
     */
    private ExitCode checkFeatures(final Workspace workspace, final AppConfig config, final LicenseManager3 manager,
            final AppInstall project) {
        // Checks run in a fixed order and the first failure returns; every failure, including the
        // protected-project cases, reports LICENCE_REJECTED.
        Log.logger.info(strings[46]);
        if (Feature.EVAL.isEnabled()) {
            Feature.EVAL.setEnabled(true);
        }

        if (!isLicenceValid(manager, project, config)) {
            workspace.showAlert(
                    new Messages(strings[135]),
                    new Messages(strings[167]),
                    MessageType.ERROR, null);
            return ExitCode.LICENCE_REJECTED;
        }
        if (Feature.SMART_ONLY.isEnabled()) {
            workspace.showAlert(
                    new Messages(strings[129]),
                    new Messages(strings[47]),
                    MessageType.ERROR, null);
            return ExitCode.LICENCE_REJECTED;
        }
        // Without the protected-reading feature, projects that are usable or read-only are both
        // refused.
        if (!Feature.ProtectedProjectReading.isEnabled() && project.isUsable()) {
            workspace.showAlert(
                    new Messages(strings[29]),
                    new Messages(strings[115]),
                    MessageType.ERROR, Locations.getLockIcon());
            return ExitCode.LICENCE_REJECTED;
        }
        if (!Feature.ProtectedProjectReading.isEnabled() && project.readOnly()) {
            workspace.showAlert(
                    new Messages(strings[103]),
                    new Messages(strings[11]),
                    MessageType.ERROR, Locations.getLockIcon());
            return ExitCode.LICENCE_REJECTED;
        }

        // A workspace conflict is tolerated only while the MSCREATOR feature is enabled.
        if (!Feature.MSCREATOR.isEnabled() && workspace.hasConflict()) {
            workspace.showAlert(
                    new Messages(strings[64]),
                    new Messages(strings[188]),
                    MessageType.ERROR, Locations.getLockIcon());
            return ExitCode.LICENCE_REJECTED;
        }
        return ExitCode.SUCCESS;
    }

    /**
     * Validates the product licence using the provided manager.
     *
     * @param manager Licence manager.
     * @param project Currently loaded project.
     * @param config Application configuration.
     * @return {@code true} if the licence is valid; {@code false} otherwise.
     */
    protected boolean isLicenceValid(final LicenseManager3 manager, final AppInstall project, final AppConfig config) {
        // Only activation is checked here; project and config are available to subclasses that
        // override this.
        return manager.isActivated();
    }

    /**
     * Creates the default licence manager and tries to activate it.
     *
     * @param config Application configuration.
     * @return An {@link LicenseManager3} instance if activated; otherwise, null.
     */
    protected LicenseManager3 createLicence(final AppConfig config) {
        // The new manager is attached to the config before checking, so the config holds it
        // whatever the outcome.
        final LicenseManager3 manager = new LicenseManager3(config, ProductType.MYSURVEYAPPLICATION);
        config.setLicence(manager);
        manager.checkLicense(false);
        // An activated manager returns at once; otherwise one licence backend gets the main window
        // shown, and activation is then checked again.
        if (manager.isActivated()) {
            return manager;
        }
        if (manager.getLicenseProvider() == LicenseBackend.CRYPTLEX) {
            AppLauncher.showMainWindow(null, config);
        }
        // Null signals failure, which runWithProject maps to LICENCE_REJECTED.
        return manager.isActivated() ? manager : null;
    }

    private LicenseManager3 createLicenceFromPath(final AppConfig config, final String webPath) {
        // The manager is only constructed and attached here; runWithProject verifies it
        // afterwards.
        final LicenseManager3 manager = new LicenseManager3(config, ProductType.MYSURVEYAPPLICATION, webPath, true);
        config.setLicence(manager);
        return manager;
    }

    /**
     * Loads the record store's settings from the configuration.
     *
     * @param config Application configuration.
     * @param manager Record store instance.
     */
    protected void bindSettings(final AppConfig config, final RecordStore manager) {
        // The record store loads from the config; applySettings later copies in the other
        // direction.
        manager.loadFrom(config);
    }

    /**
     * Verifies the configured required workspace path.
     *
     * @param workspace The workspace used for messages.
     * @param config Application configuration.
     * @return {@code true} if no path is set or it exists; {@code false} otherwise.
     */
    private boolean checkWorkspace(final Workspace workspace, final AppConfig config) {
        // A missing setting or an existing directory passes. Only a configured path that does not
        // exist triggers the warning and false, which maps to NOTALLOAWED_BYADMIN.
        final Path workspacePath = config.getRequiredWorkspaceDir();
        if (CollectionUtil.isNull(workspacePath) || workspacePath.toFile().exists()) {
            if (CollectionUtil.isNull(workspacePath)) {
                return true;
            }
            Log.logger.info(strings[54] + workspacePath);
            return true;
        }

        Log.logger.info(strings[158] + workspacePath);
        workspace.showAlert(
                new Messages3(config.getMessageTitle()),
                new Messages3(config.getMessageBody()),
                MessageType.WARNING, null);
        Log.logger.info(strings[69]);
        return false;
    }

    /**
     * Writes an archive of the project data unless the application is busy,
     * silent, or has no input configured.
     *
     * @param args Command line arguments.
     * @param config Application configuration.
     * @param manager Record store.
     * @param project Currently loaded project.
     */
    private void exportArchive(final String[] args, final AppConfig config, final RecordStore manager,
            final AppInstall project) {
        // Skipped when busy, silent or without input; otherwise the source is the data root joined
        // with the configured file name.
        if (Busy.isBusy()) {
            return;
        }
        if (silentMode) {
            Log.logger.info(strings[133]);
            return;
        }
        if (!config.hasInput()) {
            Log.logger.info(strings[39]);
            return;
        }
        String protectedFileName = config.getFileName();
        Path sourcePath = Paths.get(config.getDataRoot(), protectedFileName);
        try {
            final String archiveRoot = project.getFileStem();

            // The archive name is a prefix, the project's file stem and a suffix from the string
            // table.
            final String archiveFormat = strings[23] + archiveRoot + strings[91];
            final Path defaultOutput = Paths.get(System.getProperty("user.home"), strings[38]);
            Path outputDir = null;
            boolean created = false;

            // If resolving the output path throws, outputDir stays null and the default folder in
            // the user's home is used.
            try {
                outputDir = Paths.get(config.resolveOutput(project));
            } catch (final Exception e) {
                Log.logger.error(strings[122] + config.resolveOutput(project));
            }

            if (!CollectionUtil.isNull(outputDir)) {
                created = true;
                // An existing directory counts as created; otherwise the result of mkdirs decides.
                if (!outputDir.toFile().exists()) {
                    created = outputDir.toFile().mkdirs();
                }
            }
            if (!created) {
                Log.logger.error(strings[160] + outputDir + strings[41]);
                outputDir = defaultOutput;
            }

            // A matching flag followed by a value overrides the source; all arguments are scanned,
            // so the last occurrence wins.
            for (int i = 0; i < args.length; i++) {
                if (strings[16].equals(args[i])) {
                    if (i < args.length - 1) {
                        sourcePath = Paths.get(args[++i]);
                    }
                }
            }

            Log.logger.info(strings[13] + sourcePath + strings[146] + outputDir);
            final Path outputFile = outputDir.resolve(archiveFormat);
            final BufferUtils output = BufferUtils.create(sourcePath.toFile());
            output.setSourceDir(sourcePath.getParent());
            output.setProperty(strings[52], project.store().toString());

            output.setSourcePath(sourcePath);

            // Any existing archive is loaded only to log its size and entry count before write
            // replaces it.
            final BufferUtils loaded = BufferUtils.load(outputFile);
            Log.logger.info(strings[101] + sourcePath + strings[178] + outputFile);

            if (loaded != null) {
                Log.logger.info(strings[110] + loaded.getSize() + strings[62] + loaded.getEntryCount());
            }

            // A failed write is logged and the method returns; IOException anywhere in the export
            // is logged and not rethrown.
            if (!output.write(outputFile)) {
                Log.logger.error(strings[156]);
                return;
            }

            Log.logger.info(strings[40]);
        } catch (final IOException e) {
            Log.logger.error(strings[83]);
            Log.logger.error(Log.stackTrace(e));
        }
    }

    /**
     * The lock file name is the FileNaming tag plus the resolver's extension, placed in the given
     * directory.
     */
    public static File lockFileFor(final Path workDir) {
        return workDir.resolve(FileNaming.getTag() + fileType.getExtension()).toFile();
    }

    /**
     * Deletes control files with invalid names.
     *
     * @param controlDir The directory holding the control files.
     * @return true if any invalid control file was found.
     */
    public static boolean cleanStaleFiles(final Path controlDir) {
        // A null or missing directory, or a listing that fails, reports no stale files.
        if (CollectionUtil.isNull(controlDir) || !controlDir.toFile().exists()) {
            Log.logger.warn(strings[132]);
            return false;
        }
        // Names are lowercased before the extension test, so extension case in file names does not
        // matter.
        final File[] controls = controlDir.toFile()
                .listFiles((dir, name) -> name.toLowerCase().endsWith(fileType.getExtension()));
        if (controls == null) {
            Log.logger.warn(strings[19]);
            return false;
        }
        boolean changes = false;
        for (final File control : controls) {
            // A file whose base name fails FileNaming validation counts as stale even if deleting
            // it fails.
            if (!FileNaming.isValidName(FilenameUtils.getBaseName(control.getName()))) {
                Log.logger.warn(strings[159] + control);
                if (!control.delete()) {
                    Log.logger.error(strings[45] + control);
                }
                changes = true;
            }
        }
        // While busy, stale files are reported as no changes, so acquireLock asks no question.
        if (Busy.isBusy() && changes) {
            Log.logger.error(strings[128]);
            return false;
        }
        return changes;
    }

    /**
     * Acquires a temporary lock file in the working directory.
     *
     * @param config Application configuration providing the working directory.
     * @param workspace The workspace used for questions.
     * @return true if the lock was successfully acquired; false otherwise.
     */
    private static boolean acquireLock(final AppConfig config, final Workspace workspace) {
        // If stale files were found and safe mode is off, the user is asked, and a yes enables
        // safe mode for this run.
        final Path controlDir = config.getWorkspaceDir();

        if (cleanStaleFiles(controlDir) && !Feature.SafeMode.isEnabled()) {
            final boolean result = workspace.askQuestion(
                    new Messages(strings[20]),
                    new Messages(strings[113]),
                    MessageType.QUESTION);
            if (result) {
                Feature.SafeMode.setEnabled(true);
            }
        }

        // lockFile is assigned before the directory check, so releaseLock targets this path even
        // when the check fails.
        lockFile = lockFileFor(controlDir);
        Log.logger.debug(strings[33] + lockFile);

        // A failing ensureDir returns false before the exit handler is registered.
        if (!FileUtil.ensureDir(lockFile)) {
            Log.logger.error(strings[0]);
            return false;
        }
        // register a clean exit handler
        Workspace.onExit(pol -> releaseLock(),
                new DefaultTotal(strings[131]));
        return true;
    }

    /**
     * Releases the temporary lock file if it was previously created.
     *
     * @return true if the lock file was successfully deleted.
     */
    public static boolean releaseLock() {
        // Null means no lock was attempted. A file already gone counts as released, so calling
        // this from both handleResult and the exit handler is harmless.
        Log.logger.info(strings[50] + lockFile);
        if (lockFile == null) {
            return false;
        }
        if (!lockFile.exists()) {
            return true;
        }
        return lockFile.delete();
    }

    /**
     * Checks if other process is already running.
     *
     * @param options CLI options map.
     * @return true if the application should start.
     */
    protected boolean shouldContinue(Map<String, String> options) {
        // Only remote mode, set by a parsed option, performs the single-instance check; subclasses
        // may override this.
        if (remoteMode) {
            return checkRemoteInstance(options);
        }
        return true;
    }

    /**
    * Checks if another instance is running.
    *
    * @param options CLI options map.
    * @return true if the application should start; false if it should be closed.
    */
    private boolean checkRemoteInstance(Map<String, String> options) {
        // When the binder call succeeds, options are passed on, and success there ends this
        // instance. Otherwise it polls every 500 ms until bindOrConnect returns false, then
        // continues.
        try {
            if (getBinder().bindOrConnect()) {
                System.out.println(strings[123]);
                if (getBinder().call(options)) {
                    // Project handed over to existing instance, this one terminates
                    return false;
                }

                do {
                    Thread.sleep(500);
                } while (getBinder().bindOrConnect());
            } else {
                System.out.println(strings[141]);
            }

            // Continue this instance
            return true;
        } catch (final RemoteException e) {
            // A remote failure falls back to starting this instance normally.
            return true;
        } catch (final InterruptedException ignored) {
            // An interruption restores the interrupt flag and stops startup.
            Thread.currentThread().interrupt();
            Log.logger.error(strings[109]);
            return false;
        }
    }

    /**
     * No arguments give an empty map. A single argument naming an existing file is stored under
     * one key; anything else goes through parseOptions. For example, ["/tmp/a.prj"] with that file
     * present yields one entry.
     */
    private static Map<String, String> parseArguments(String[] args) {
        final Map<String, String> values = new HashMap<>();
        if (!CollectionUtil.isEmpty(args)) {
            if (args.length == 1 && Paths.get(args[0]).toFile().exists()) {
                values.put(strings[181], args[0]);
            } else {
                return parseOptions(args);
            }
        }
        return values;
    }

    /**
     * Options are lowercased, but their values are not. Unknown tokens are ignored, and handlers
     * return the index of the last token they consumed, so the loop's increment moves past their
     * values.
     */
    private static Map<String, String> parseOptions(String[] args) {
        final Map<String, String> values = new HashMap<>();
        for (int i = 0; i < args.length; i++) {
            final String option = args[i].toLowerCase();
            if (option.equals(PROJECT_KEY) || option.equals(strings[10]) || option.equals(strings[173])
                    || option.equals(strings[9]) || option.equals(strings[100])) {
                // Several aliases share the project handler; in each case the next argument
                // becomes the project and silent mode is requested.
                i = handleProjectOption(args, values, i);
            } else if (option.equals(LOG_LEVEL_KEY) && i + 1 < args.length) {
                values.put(LOG_LEVEL_KEY, args[++i]);
            } else if (option.equals(strings[104]) || option.equals(strings[116])) {
                values.put(strings[106], strings[58]);
            } else if (option.equals(strings[192])) {
                values.put(strings[148], strings[56]);
            } else if (option.equals(strings[149]) || option.equals(strings[130]) || option.equals(strings[80])
                    || option.equals(strings[176]) || option.equals(strings[165])) {
                i = handleDirOption(args, values, i);
            } else if (option.equals(strings[95])) {
                i = handleKeyOption(args, values, i);
            } else if (option.equals(strings[174])) {
                // These branches set static flags directly instead of adding map entries, so their
                // effect lasts for the whole process.
                remoteMode = true;
            } else if (option.equals(strings[136])) {
                Feature.POCFeatures.setEnabled(true);
            } else if (option.equals(strings[94])) {
                Feature.SafeMode.setEnabled(true);
            } else if (option.equals(strings[152])) {
                DeveloperMode.setEnabled(true);
            } else if (option.equals(strings[179])) {
                i = handleSizeOption(args, values, i);
            } else if (option.equals(strings[15])) {
                values.put(strings[177], strings[56]);
            } else if (option.equals(strings[193])) {
                values.put(strings[49], strings[56]);
            } else if (option.equals(strings[24])) {
                values.put(strings[82], strings[56]);
            } else if (option.equals(strings[145])) {
                i = handleBoundsOption(args, values, i);
            } else if (option.equals(strings[35]) || option.equals(strings[55])) {
                i = handleNameOption(args, values, i);
            } else if (option.equals(strings[144]) || option.equals(strings[7])) {
                i = handleArgOption(args, values, i);
            } else if (option.equals(strings[98]) || option.equals(strings[43])) {
                values.put(strings[185], strings[56]);
            } else if (option.equals(strings[143]) || option.equals(strings[66]) || option.equals(strings[93])) {
                values.put(SWITCH_KEY, strings[56]);
            } else if (option.equals(strings[171]) || option.equals(strings[12])) {
                i = handleFileOption(args, values, i);
            } else if (option.equals(strings[117])) {
                i = handleRemainingArgs(args, values, i);
            }
        }
        return values;
    }

    /**
     * A trailing flag with no value still stores an empty path, so findPathFromOptions returns it
     * instead of reading the home file.
     */
    private static int handleFileOption(String[] args, Map<String, String> values, int index) {
        if (index < args.length - 1) {
            values.put(PATH_KEY, args[++index]);
            return index;
        }
        values.put(PATH_KEY, "");
        return index;
    }

    /**
     * A missing value prints a formatted message naming the flag and stores nothing.
     */
    private static int handleArgOption(String[] args, Map<String, String> values, int index) {
        if (index < args.length - 1) {
            values.put(strings[26], args[++index]);
            return index;
        }
        System.out.println(CollectionUtil.formatMessage(strings[8], new Object[]{args[index]}));
        return index;
    }

    /**
     * The value ends up in config.setSuffix through SUFFIX_KEY in runWithProject.
     */
    private static int handleNameOption(String[] args, Map<String, String> values, int index) {
        if (index < args.length - 1) {
            values.put(SUFFIX_KEY, "" + args[++index]);
            return index;
        }
        System.out.println(CollectionUtil.formatMessage(strings[194], new Object[]{args[index]}));
        return index;
    }

    /**
     * Needs three following values. With length 5 and the flag at 1, the check 1 < 2 passes and
     * tokens 2 to 4 are read and rounded to five places. It always advances by three, even when
     * values are missing or fail to parse.
     */
    private static int handleBoundsOption(String[] args, Map<String, String> values, int index) {
        try {
            if (index < args.length - 3) {
                final double north = CollectionUtil
                        .parseDouble(args[index + 1].replace("", ""));
                final double east = CollectionUtil
                        .parseDouble(args[index + 2].replace("", ""));
                final double south = CollectionUtil
                        .parseDouble(args[index + 3].replace("", ""));
                values.put(strings[72],
                        String.format(strings[182],
                                CollectionUtil.round(north, 5),
                                CollectionUtil.round(east, 5),
                                CollectionUtil.round(south, 5)));
            }
        } catch (final Throwable e) {
            System.err.print(Log.stackTrace(e));
            System.err.println();
        }
        return index + 3;
    }

    /**
     * Same scheme with two values: they are read only when two follow, and the index always
     * advances by two.
     */
    private static int handleSizeOption(String[] args, Map<String, String> values, int index) {
        try {
            if (index < args.length - 2) {
                final double horizontal = CollectionUtil
                        .parseDouble(args[index + 1].replace("", ""));
                final double vertical = CollectionUtil
                        .parseDouble(args[index + 2].replace("", ""));
                values.put(strings[67], String.format(strings[161],
                        CollectionUtil.round(horizontal, 5),
                        CollectionUtil.round(vertical, 5)));
            }
        } catch (final Throwable e) {
            System.err.print(Log.stackTrace(e));
            System.err.println();
        }
        return index + 2;
    }

    /**
     * Stores the following argument as the key option; a trailing flag only prints a message.
     */
    private static int handleKeyOption(String[] args, Map<String, String> values, int index) {
        if (index < args.length - 1) {
            values.put(strings[170], args[++index]);
            return index;
        }
        System.out.println(CollectionUtil.formatMessage(strings[42], new Object[]{args[index]}));
        return index;
    }

    /**
     * Each directory alias stores its value under the same map key.
     */
    private static int handleDirOption(String[] args, Map<String, String> values, int index) {
        if (index < args.length - 1) {
            values.put(strings[77], args[++index]);
            return index;
        }
        System.out.println(CollectionUtil.formatMessage(strings[79], new Object[]{args[index]}));
        return index;
    }

    /**
     * Also sets FLAG_KEY to true, which runWithProject turns into silentMode.
     */
    private static int handleProjectOption(String[] args, Map<String, String> values, int index) {
        if (index < args.length - 1) {
            values.put(PROJECT_KEY, args[++index]);
            values.put(FLAG_KEY, Boolean.TRUE.toString());
            return index;
        }
        System.out.println(CollectionUtil.formatMessage(strings[6], new Object[]{args[index]}));
        return index;
    }

    /**
     * Scans the whole argument array from the start, not from index, and returns index unchanged,
     * so parseOptions continues with the tokens that follow.
     */
    private static int handleRemainingArgs(String[] args, Map<String, String> values, int index) {
        values.put(strings[180], strings[56]);
        final List<String> unknown = new ArrayList<>();
        String last = null;

        for (final String option : args) {
            if (option.startsWith("") || option.equals(strings[34])) {
                last = option;
                continue;
            }
            if (last != null && last.contains(ENABLE_KEY)) {
                unknown.add(FileUtil.expandArgs(option, new String[0]));
            }
        }

        // The collected arguments are applied to ConfigOptions even when the list is empty.
        ConfigOptions.apply(unknown);

        return index;
    }

    /**
     * Requires a launcher to have been constructed, since it dispatches through the static
     * instance.
     */
    public static void onStarted(AppContext3 app) {
        instance.onApplicationReady(app);
    }

    /**
     * Empty hook for subclasses, called when the application reports it has started.
     */
    protected void onApplicationReady(AppContext3 app) {
    }

    /**
     * The registry is unbound first; the log line follows only if a launcher exists.
     */
    public static void shutdown() {
        getBinder().unbindRegistry();
        if (instance != null) {
            instance.logStartup();
        }
    }

    protected void logStartup() {
        Log.logger.info(strings[157]);
    }

    /**
     * Used as the log file name in prepareLogging.
     */
    protected String getAppName() {
        return strings[92];
    }

    /**
     * Logs go to a folder under the HOME environment variable. If it cannot be created, logging is
     * not initialized, which is why run falls back to stderr when Log.logger is null.
     */
    protected void prepareLogging() {
        final Path logDir = Paths.get(System.getenv("HOME"),
                strings[85], strings[51]);
        final File logFolder = logDir.toFile();
        if (!logFolder.exists() && !logFolder.mkdirs()) {
            System.err.println(strings[4] + logFolder);
            return;
        }
        // The file log starts at DEBUG whatever the later -loglevel option says; system info is
        // logged right after.
        final Path logFile = Log.initLogging(logDir, getAppName(), Level.DEBUG);
        SystemDiagnostics.logSystemInfo(null);
        if (logFile == null) {
            System.err.println(strings[121]);
        }
    }
}
