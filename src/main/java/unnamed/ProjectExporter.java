package unnamed;

import java.awt.Component;
import java.io.FileFilter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import geometry.Vector3;

/**
 * Exports a project to a shared document, and describes a project to import from dropped files.
 * Which files may make up such a project is told by {@link #FILE_FILTER}; such a description holds the
 * project options it is imported into, its name, date and files (each with its two flags), and the
 * direction it is placed along with the image folder that was in view.
 */
public class ProjectExporter {

    private final Options options;
    private final Map<Path, boolean[]> files = new LinkedHashMap<>();
    private String name = "";
    private boolean uniqueName;
    private Date date;
    private Vector3 direction;
    private CacheDirectory focus;
    private boolean directionFlag;

    /** A project to import into the options' project, from the view's world. */
    public ProjectExporter(Object world, Options options) {
        this.options = options;
    }

    /** The options of the project the files are imported into. */
    public Options getExportOptions() {
        return options;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /** Names the project; unique when the name must not clash with an existing one. */
    public void setName(String name, boolean unique) {
        this.name = name;
        this.uniqueName = unique;
    }

    /** The direction (in the project's frame) the project is placed along and the image folder that was in view, with their flag. */
    public void setDirection(Vector3 direction, CacheDirectory focus, boolean directionFlag) {
        this.direction = direction;
        this.focus = focus;
        this.directionFlag = directionFlag;
    }

    /** Adds a file of the project, with its two flags. */
    public void addFile(Path file, boolean first, boolean second) {
        files.put(file, new boolean[] { first, second });
    }

    /** Saves the archive as a shared document in the workspace's project folder (else the configured workspace folder), by its account. */
    public static OperationResult export(Component parent, Archive archive, AppConfig config, AppContext3 app) {
        Path folder = app.getProjectPath() != null ? app.getProjectPath() : config.getWorkspaceDir();
        return runExport(parent, archive, app.getAccount(), archive.getName(), folder, config.getVersionInfo(), "", "",
                null, false, "");
    }

    /** Accepts the existing files whose format the program reads. */
    public static final FileFilter FILE_FILTER = file -> file != null && file.isFile() && ExportFormat.isSupported(file);

    /**
     * Saves the archive as a shared document in the folder: the file of the document when given, else
     * one named after the name. The archive records the file, version and review state; the document
     * (made when none is given) takes the notes and the review state (PENDING when under review
     * without a status, ERROR when the file could not be written).
     *
     * @param parent   the dialog that asked, or null
     * @param comment  a comment for the job's messages
     * @param review   whether the document goes under review
     * @param status   the review status written with it ("" for none)
     * @return FILEOK when written
     */
    public static OperationResult runExport(Component parent, Archive archive, AppContext user, String name, Path folder,
                                            String version, String comment, String notes, Document2 document,
                                            boolean review, String status) {
        OperationResult result = new OperationResult();
        Path file = document != null ? document.getPath() : folder.resolve(ReportExporter2.sectionFormatP.format(name, false));
        Subscription subscription = RecordState.subscriptionOf(status);
        if (subscription == null && review) subscription = Subscription.PENDING;
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
            archive.setValue(ItemKeys.PATH, file.toString(), false);
            archive.setValue(ItemKeys.VERSION, version, false);
            archive.setValue(ItemKeys.ORIGIN, user.getUserName(), false);
            if (subscription != null) archive.setResult(subscription == Subscription.PENDING ? ResultCode.OUTPENDING
                    : subscription == Subscription.VALIDATED ? ResultCode.INVALIDATED : ResultCode.INREFUSED, false);
            archive.saveTo(file);
            if (document == null) document = Document2.create(file, Category.Subscriptions, archive.getOwnerOptions());
            document.setNotes(notes);
            document.setSubscription(subscription, false);
            document.link(archive, archive.getDirectory());
            document.reload();
            result.setCode(ResultCode.FILEOK);
            result.getMonitor().setMessage(comment);
        } catch (java.io.IOException | RuntimeException e) {
            Log.logger.error(Log.stackTrace(e));
            if (document != null) document.setSubscription(Subscription.ERROR, false);
        }
        return result;
    }
}
