package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import app.spatial.Category;
import app.spatial.FeatureFlag;
import app.spatial.PatchService;
import app.spatial.ProjectState;

/**
 * The project the workspace works on: its name, description, date, category and publishing mode,
 * its folder, its schedule (start and end time) and its data. commit() keeps the current values;
 * isChanged() tells whether they differ from the kept ones, load() opens the project again (it becomes the
 * patch service's active one) and reset() returns the project to design (it forgets where it was published).
 */
public class Project {

    private String name;
    private String description = "";
    private Date date;
    private Category category = Category.NONE;
    private FeatureFlag mode = FeatureFlag.DISABLED;
    private Path directory;
    private Path publishDirectory;
    private Calendar startTime;
    private Calendar endTime;
    private DataNode dataNode;
    private boolean wireframe;
    private ProjectState state = ProjectState.DESIGN;
    private Options options;
    private OwnerInfo model;
    private final List<Object> entries = new ArrayList<>();

    // the committed values
    private String savedName;
    private String savedDescription = "";
    private Date savedDate;
    private Category savedCategory;
    private FeatureFlag savedMode;

    public Project(String name, Path directory) {
        this.name = name;
        this.directory = directory;
        this.date = new Date();
        this.startTime = Calendar.getInstance();
        this.endTime = (Calendar) startTime.clone();
        commit();
    }

    /** The project of the given project options (their name and folder). */
    public Project(Options options) {
        this(options.getName(), options.getRootPath());
        this.options = options;
    }

    /** The options the project was opened with (null for a project made from a name and folder). */
    public Options getOptions() {
        return options;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public FeatureFlag getMode() {
        return mode;
    }

    public void setMode(FeatureFlag mode) {
        this.mode = mode;
    }

    /** The project's folder. */
    public Path getDirectory() {
        return directory;
    }

    public Path getRootPath() {
        return directory;
    }

    /** The project's folder as text. */
    public String getFolder() {
        return directory == null ? "" : directory.toString();
    }

    /** Where files of the project are put by default: its folder, else the user's home. */
    public Path getDefaultFolder() {
        return directory != null ? directory : Paths.get(System.getProperty("user.home"));
    }

    public Path getPublishDirectory() {
        return publishDirectory;
    }

    public void setPublishDirectory(Path publishDirectory) {
        this.publishDirectory = publishDirectory;
    }

    public Calendar getStartTime() {
        return startTime;
    }

    public Calendar getEndTime() {
        return endTime;
    }

    public DataNode getDataNode() {
        return dataNode;
    }

    public boolean isWireframe() {
        return wireframe;
    }

    /** The items the project publishes. */
    public List<Object> getEntries() {
        return entries;
    }

    /** Whether name, description, date, category or mode differ from the committed values. */
    public boolean isChanged() {
        return !Objects.equals(name, savedName) || !Objects.equals(description, savedDescription)
                || !Objects.equals(date, savedDate) || category != savedCategory || mode != savedMode;
    }

    /** Keeps the current values as the project's committed ones. */
    public void commit() {
        savedName = name;
        savedDescription = description;
        savedDate = date;
        savedCategory = category;
        savedMode = mode;
    }

    /** Opens the project again: it becomes the patch service's active project. */
    public void load() {
        PatchService.getInstance().setActiveProject(this);
    }

    /** Returns the project to design: what was published is forgotten. */
    public void reset() {
        publishDirectory = null;
        state = ProjectState.DESIGN;
    }

    /** Where the project stands: in design, compiled or published. */
    public ProjectState getState() {
        return state;
    }

    public void setState(ProjectState state) {
        this.state = state;
    }

    /** The tree of the project's data: that of its options when they have one, else the project's own (made on first use). */
    public synchronized OwnerInfo getModel() {
        if (options != null && options.getOwnerInfo() != null) {
            return options.getOwnerInfo();
        }
        if (model == null) {
            model = new OwnerInfo(false, null);
        }
        return model;
    }

    /** The tree the project's items are kept in: the root of the catalog worked with. */
    public Archive getTree() {
        return Catalog.getDefault().getRoot();
    }

    private final List<ImageFile> images = new ArrayList<>();
    private final TransformHistory history = new TransformHistory();

    /** The pictures converted into the project. */
    public synchronized List<ImageFile> getImages() {
        return new ArrayList<>(images);
    }

    public synchronized void addImage(ImageFile image) {
        images.add(image);
    }

    /** The placements recorded in the project. */
    public TransformHistory getHistory() {
        return history;
    }

    /** Where a picture of the project goes in that status: its name's folder in the project's folder. */
    public Path resolvePath(CacheDirectory image, PageStatus status) {
        return getDefaultFolder().resolve(image.getName()).resolve(image.getName());
    }

    /** What shows the project: the workspace. */
    public Workspace getViewer() {
        return Workspace.getInstance();
    }

    @Override
    public String toString() {
        return name == null ? "" : name;
    }
}
