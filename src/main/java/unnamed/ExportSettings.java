package unnamed;

import geometry.Matrix2;
import geometry.Point33;
import geometry.Vector3;

import java.io.File;
import java.nio.file.Path;
import java.util.function.BiConsumer;

/**
 * Settings and running state of one import or export job: the workspace and file it works on, where
 * its results go, the options the dialogs chose, and the counts it ends with.
 */
public class ExportSettings {

    /** Direction of a split or placement (bulk jobs). */
    public Vector3 direction;
    /** Whether models are kept when their items are deleted (bulk jobs). */
    public boolean keepModels;
    /** Path of the project the job works in (bulk jobs). */
    public Path path;
    /** Whether the job's changes are permanent. */
    public boolean permanent;

    private final Workspace workspace;
    private File file;
    private ConfigDefaults defaults;
    private Options options;
    private Point33 targetPoint;
    private Directory target;
    private Directory sourceDirectory;
    private Matrix2 transform;
    private BiConsumer<Long, Long> progressListener;
    /** The colour of the groups an export makes (none: each takes its default). */
    private java.awt.Color exportParameters;
    private final PropertyMap importSettings = new PropertyMap();
    private final ExportFilter filter = new ExportFilter();
    private final JobLog log = new JobLog();
    private String header = "";
    private String style = "";
    private String version = "";
    private int precision = 6;
    private double scale = 1.0;
    private int idMode;
    private int styleMode;
    private Object exportItem;
    private BackgroundTask backgroundTask;
    private MessageSink sink;
    private ViewInfo viewer;

    private int totalCount;
    private int failedCount;
    private int warningCount;

    private boolean keepTransient;
    private boolean interactive = true;
    private boolean rebuildCache;
    private boolean clean;
    private boolean findNormals;
    private boolean groupHandlers;
    private boolean autoProperties = true;
    private boolean displayEnabled = true;
    private boolean keepExisting;
    private boolean deleteSource;
    private boolean createFolders;
    private boolean importProperties;
    private boolean replaceExisting;
    private boolean mergeGroups;
    private boolean saveInDefaultUnits;
    private boolean saveReferences;
    private boolean recursive;
    private boolean renameRequired;
    private Boolean splitObjects;
    private final boolean[] selectionFlags = new boolean[3];
    private final boolean[] compression = new boolean[3];
    private boolean serverMode;
    private boolean verify;
    private boolean streaming;
    private boolean includeMetadata;
    private boolean downloadOriginal;
    private boolean overwrite;
    private boolean registerArchive;
    private boolean openAfterExport;
    private boolean showDialog = true;

    /** A job on the given file in the workspace. */
    public ExportSettings(Workspace workspace, File file) {
        this.workspace = workspace;
        this.file = file;
        this.exportItem = file == null ? null : FileGroupType.GROUP.resolve(PathResolver.of(file));
    }

    /** A job on no file yet (bulk jobs), with its first options. */
    public ExportSettings(Workspace workspace, boolean keepTransient, boolean interactive, boolean rebuildCache,
            boolean permanent) {
        this.workspace = workspace;
        this.keepTransient = keepTransient;
        this.interactive = interactive;
        this.rebuildCache = rebuildCache;
        this.permanent = permanent;
    }

    /** Whether an earlier import of that file may be replaced: it exists and can be written. */
    public static boolean canReplace(File file) {
        return file != null && file.isFile() && file.canWrite();
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setDefaults(ConfigDefaults defaults) {
        this.defaults = defaults;
    }

    public Options getOptions() {
        return options;
    }

    /** Places the job's result at the point, in the given project options. */
    public void setTarget(Point33 point, Options options) {
        this.targetPoint = point;
        this.options = options;
    }

    /** Puts the job's result in the directory. */
    public void setTarget(Directory directory) {
        this.target = directory;
    }

    /** The point the result is placed at, or null. */
    public Point33 getExportTarget() {
        return targetPoint;
    }

    /** The directory imported items go to. */
    public Directory getRootDirectory() {
        return target;
    }

    /** The directory exported items are written from and to. */
    public Directory getOutputDirectory() {
        return target;
    }

    public void setSourceDirectory(Directory directory) {
        this.sourceDirectory = directory;
    }

    /** The directory the job's items come from or are read into. */
    public Directory getSourceDirectory() {
        return sourceDirectory;
    }

    public void setTransform(Matrix2 transform) {
        this.transform = transform;
    }

    /** The transform that aligns the imported data with the project. */
    public Matrix2 getAligner() {
        return transform;
    }

    public void setProgressListener(BiConsumer<Long, Long> listener) {
        this.progressListener = listener;
    }

    /** The listener told of the job's progress (done, total), or null. */
    public BiConsumer<Long, Long> getCallback() {
        return progressListener;
    }

    public BackgroundTask getBackgroundTask() {
        return backgroundTask;
    }

    public MessageSink getSink() {
        return sink;
    }

    /** Where the job reports what it did and what failed. */
    public void setSink(MessageSink sink) {
        this.sink = sink;
    }

    public java.awt.Color getExportParameters() {
        return exportParameters;
    }

    /** The filter of the exported items. */
    public ExportFilter getFilter() {
        return filter;
    }

    /** The job's log. */
    public JobLog getLog() {
        return log;
    }

    public PropertyMap getImportSettings() {
        return importSettings;
    }

    public String getHeader() {
        return header;
    }

    public String getStyle() {
        return style;
    }

    public String getVersion() {
        return version;
    }

    public int getPrecision() {
        return precision;
    }

    public double getScale() {
        return scale;
    }

    public int getIdMode() {
        return idMode;
    }

    public int getStyleMode() {
        return styleMode;
    }

    /** Whether imported groups are merged into existing ones. */
    public boolean getMergeMode() {
        return mergeGroups;
    }

    /** The format item chosen for the file, or null. */
    public Object getExportItem() {
        return exportItem;
    }

    /** Base name of the job's file (no folder, no extension): the prefix of imported names. */
    public String getNamePrefix() {
        if (file == null) {
            return "";
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** Title of what the job imports: its file's base name. */
    public String getTitle() {
        return getNamePrefix();
    }

    /** Text that names the job: its project path, else its file. */
    public String getDescriptor() {
        if (path != null) {
            return path.toString();
        }
        return file == null ? "" : file.getPath();
    }

    /** Display options of the entries that the job adds to the project (a new object each call). */
    public RenderOptions getRenderOptions() {
        return new RenderOptions(displayEnabled, false, false);
    }

    /** The view that imported entries are shown in, or null for none in particular. */
    public ViewInfo getViewer() {
        return viewer;
    }

    public boolean isDisplayEnabled() {
        return displayEnabled;
    }

    public boolean isClean() {
        return clean;
    }

    public boolean isFindNormals() {
        return findNormals;
    }

    public boolean isGroupHandlers() {
        return groupHandlers;
    }

    public boolean isAutoProperties() {
        return autoProperties;
    }

    /** Records how many items the job handled and how many of them failed. */
    public void setCounts(int total, int failed) {
        this.totalCount = total;
        this.failedCount = failed;
    }

    /** Same as {@link #setCounts(int, int)}. */
    public void setResultCounts(int total, int failed) {
        setCounts(total, failed);
    }

    /** Number of items that failed. */
    public int getErrorCount() {
        return failedCount;
    }

    public int getWarningCount() {
        return warningCount;
    }

    public void setKeepExisting(boolean keepExisting) {
        this.keepExisting = keepExisting;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public void setSelectionFlags(boolean first, boolean second, boolean third) {
        selectionFlags[0] = first;
        selectionFlags[1] = second;
        selectionFlags[2] = third;
    }

    public void setDeleteSource(boolean deleteSource) {
        this.deleteSource = deleteSource;
    }

    public void setCreateFolders(boolean createFolders) {
        this.createFolders = createFolders;
    }

    public void setImportProperties(boolean importProperties) {
        this.importProperties = importProperties;
    }

    public void setReplaceExisting(boolean replaceExisting) {
        this.replaceExisting = replaceExisting;
    }

    public void setMergeGroups(boolean mergeGroups) {
        this.mergeGroups = mergeGroups;
    }

    public void setSaveInDefaultUnits(boolean saveInDefaultUnits) {
        this.saveInDefaultUnits = saveInDefaultUnits;
    }

    public void setSaveReferences(boolean saveReferences) {
        this.saveReferences = saveReferences;
    }

    public void setRecursive(boolean recursive) {
        this.recursive = recursive;
    }

    public void setRenameRequired(boolean renameRequired) {
        this.renameRequired = renameRequired;
    }

    public void setSplitObjects(Boolean splitObjects) {
        this.splitObjects = splitObjects;
    }

    public void setServerMode(boolean serverMode) {
        this.serverMode = serverMode;
    }

    public void setVerify(boolean verify) {
        this.verify = verify;
    }

    public void setCompression(boolean first, boolean second, boolean third) {
        compression[0] = first;
        compression[1] = second;
        compression[2] = third;
    }

    public void setStreaming(boolean streaming) {
        this.streaming = streaming;
    }

    public void setIncludeMetadata(boolean includeMetadata) {
        this.includeMetadata = includeMetadata;
    }

    public void setDownloadOriginal(boolean downloadOriginal) {
        this.downloadOriginal = downloadOriginal;
    }

    public void setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
    }

    public void setRegisterArchive(boolean registerArchive) {
        this.registerArchive = registerArchive;
    }

    public void setOpenAfterExport(boolean openAfterExport) {
        this.openAfterExport = openAfterExport;
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }
}
