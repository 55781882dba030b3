package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A data set of a survey campaign (a scan, a set of pictures): a node with a name and title, the
 * folder it was read from, its owner, the pictures ({@link CacheDirectory}) it holds, and the data
 * sets under it.
 */
public class Dataset {

    private final String name;
    private String title = "";
    @Nullable
    private final Path path;
    @Nullable
    private String owner;
    @Nullable
    private Dataset parent;
    /** The campaign the data set belongs to, or null. */
    @Nullable
    private Options campaign;
    private final List<Dataset> children = new CopyOnWriteArrayList<>();
    private final List<CacheDirectory> items = new CopyOnWriteArrayList<>();

    public Dataset(@NonNull String name, @Nullable Path path) {
        this.name = name;
        this.path = path;
    }

    /** Adds under the node the tree of the campaign's project folders, when the campaign holds point data. */
    public static void addPointCloudNode(@NonNull TreeNode3 parent, @Nullable Options campaign) {
        if (campaign == null || campaign.getDataNode() == null) return;
        addFolderNode(parent, campaign.getCatalog().getRoot());
    }

    /** Adds under the node the tree of the campaign's folder of files loaded at start. */
    public static void addAutoloadNode(@NonNull TreeNode3 parent, @Nullable Options campaign) {
        if (campaign == null) return;
        addFolderNode(parent, campaign.getCatalog().getFolder(Category.AutoloadFiles));
    }

    private static void addFolderNode(TreeNode3 parent, @Nullable Archive folder) {
        Directory node = folder != null ? folder.getDirectory() : null;
        if (node != null) parent.addChild(node.buildTree(false));
    }

    /**
     * Imports a scan image into the context's project: the scan import dialog opens on the project's
     * data set (the session's active one when it is the project's, else its first), where the picture
     * is picked, placed and saved. False when the project has no data set to import into.
     */
    public static boolean importData(@Nullable AppContext5 context) {
        Dataset station = context == null ? null : context.getData().getDataset();
        if (station == null) {
            return false;
        }
        Workspace workspace = Workspace.get();
        new ScanImportDialog(workspace == null ? null : workspace.getFrame(), null, SceneType.PANO, station, "");
        return true;
    }

    public String getName() {
        return name;
    }

    @Nullable
    public Options getCampaign() {
        return campaign;
    }

    void setCampaign(@Nullable Options campaign) {
        this.campaign = campaign;
    }

    /** The id of the data set: its name. */
    public String getId() {
        return name;
    }

    /** The folder of the data set as given, or null. */
    @Nullable
    public Path getLocation() {
        return path;
    }

    /** The name of the file the data set is exported to: that of its folder, else its name. */
    public String getFileName() {
        Path fileName = path != null ? path.getFileName() : null;
        return fileName != null ? fileName.toString() : name;
    }

    /** Writes a data set as an image: the image file of its first picture that has one, copied to the file. */
    public DatasetWriter getWriter() {
        return (file, dataset) -> {
            for (CacheDirectory item : dataset.items) {
                Path source = item.getConfig().findFile(false);
                if (source == null) continue;
                try {
                    Files.copy(source, file, StandardCopyOption.REPLACE_EXISTING);
                    return true;
                } catch (IOException e) {
                    Log.logger.error(Log.stackTrace(e));
                    return false;
                }
            }
            return false;
        };
    }

    public String getTitle() {
        return title.isEmpty() ? name : title;
    }

    public void setTitle(String title) {
        this.title = title == null ? "" : title;
    }

    @Nullable
    public String getOwner() {
        return owner;
    }

    public void setOwner(@Nullable String owner) {
        this.owner = owner;
    }

    /** The folder of the data set: its absolute path when asked, else as given. */
    @Nullable
    public String getPath(boolean absolute) {
        if (path == null) return null;
        return (absolute ? path.toAbsolutePath().normalize() : path).toString();
    }

    @Nullable
    public Dataset getParent() {
        return parent;
    }

    public List<Dataset> getChildren() {
        return Collections.unmodifiableList(children);
    }

    public void addChild(@NonNull Dataset child) {
        if (child == this || children.contains(child)) return;
        if (child.parent != null) child.parent.children.remove(child);
        child.parent = this;
        children.add(child);
    }

    /** The pictures of the data set. */
    public List<CacheDirectory> getItems() {
        return Collections.unmodifiableList(items);
    }

    public void addItem(@NonNull CacheDirectory item) {
        if (!items.contains(item)) items.add(item);
        item.setDataset(this);
        notifyObservers(DataKey.IMAGE_PATH);
    }

    /** True when the picture belongs to this data set or one under it. */
    public boolean matches(@Nullable CacheDirectory directory) {
        if (directory == null) return false;
        for (CacheDirectory item : items) {
            if (item == directory || item.resolvePath().equals(directory.resolvePath())) return true;
        }
        return children.stream().anyMatch(c -> c.matches(directory));
    }

    // ---- the data set's page and its observers (the page editor) ----

    private final java.util.Map<DataKey, List<java.util.Observer>> observers = new java.util.concurrent.ConcurrentHashMap<>();

    /** Whether the data set shows as the view of its pictures: it holds pictures and has no page file. */
    public boolean isLoaded() {
        return !items.isEmpty() && (path == null || !Files.isRegularFile(path));
    }

    /** The folder the data set's file lies in (the working folder for none). */
    public Path getBaseDirectory() {
        Path parent = path == null ? null : path.toAbsolutePath().getParent();
        return parent != null ? parent : Path.of("").toAbsolutePath();
    }

    /** The data set's file (its page) relative to its folder; "" for none. */
    public String getRelativePath() {
        Path fileName = path == null ? null : path.getFileName();
        return fileName == null ? "" : fileName.toString();
    }

    /** How the data set shows: its pictures' view when it holds some, else its page. */
    public NodeType getNodeType() {
        return isLoaded() ? NodeType.DATA : NodeType.PAGE;
    }

    /** The data set shown on a touch screen: the only data set under it, else itself. */
    public Dataset getTouchDataset() {
        return children.size() == 1 ? children.get(0) : this;
    }

    public void addObserver(DataKey key, java.util.Observer observer) {
        observers.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()).add(observer);
    }

    public void removeObserver(DataKey key, java.util.Observer observer) {
        List<java.util.Observer> list = observers.get(key);
        if (list != null) list.remove(observer);
    }

    /** Tells the observers of the value that it changed. */
    private void notifyObservers(DataKey key) {
        for (java.util.Observer observer : observers.getOrDefault(key, List.of())) {
            observer.update(null, key);
        }
    }
}
