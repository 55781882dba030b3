package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The items a menu acts on (the selection it was opened for), as given and sorted into archives and
 * entries. The menu reads them; its actions change the items, not the selection.
 */
public class ReadOnlyTarget {

    protected final List<Event2> items;
    protected final List<Archive> archives = new ArrayList<>();
    protected final List<Entry> entries = new ArrayList<>();

    public ReadOnlyTarget(List<Event2> items) {
        this.items = new ArrayList<>(items);
        for (Event2 item : this.items) {
            if (item instanceof Archive archive) {
                archives.add(archive);
            } else if (item instanceof Entry entry) {
                entries.add(entry);
            }
        }
    }

    /**
     * The context menu of the selected items: the recycle bin's when one of them is deleted or lies in
     * the recycle bin, else the selection's ({@link SelectionMenuProvider}).
     */
    public static ItemLists menuFor(List<Event2> items) {
        for (Event2 item : items) {
            if (item.isDeleted() || item instanceof Archive archive && Category.RecycleBin.contains(archive)) {
                return new RecycleBinTarget(items);
            }
        }
        return new SelectionMenuProvider(items);
    }

    /** The items, in the order given. */
    public List<Event2> getSelection() {
        return items;
    }

    /** What the views show of the items: each archive's content, each entry itself. */
    public List<SceneItem> getSceneItems() {
        List<SceneItem> scene = new ArrayList<>();
        for (Event2 item : items) {
            if (item instanceof Archive archive) {
                scene.add(archive.getContent());
            } else if (item instanceof Entry entry) {
                scene.add(entry.getContent());
            }
        }
        return scene;
    }
}
