package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.nio.file.Path;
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
    private final List<Dataset> children = new CopyOnWriteArrayList<>();
    private final List<CacheDirectory> items = new CopyOnWriteArrayList<>();

    public Dataset(@NonNull String name, @Nullable Path path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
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
    }

    /** True when the picture belongs to this data set or one under it. */
    public boolean matches(@Nullable CacheDirectory directory) {
        if (directory == null) return false;
        for (CacheDirectory item : items) {
            if (item == directory || item.resolvePath().equals(directory.resolvePath())) return true;
        }
        return children.stream().anyMatch(c -> c.matches(directory));
    }
}
