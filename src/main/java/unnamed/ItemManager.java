package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The objects told of model changes: the controllers of the open windows (and whoever registers as a
 * model listener), and the tables registered to follow the model, which rebuild on each change.
 * The owners of the directory trees hand their events here ({@link OwnerInfo#fireEvent}).
 */
public final class ItemManager {

    static final ItemManager INSTANCE = new ItemManager();

    private final List<Selectable> selectables = new CopyOnWriteArrayList<>();
    private final List<BaseTree> tables = new CopyOnWriteArrayList<>();

    private ItemManager() {
    }

    public static ItemManager getInstance() {
        return INSTANCE;
    }

    /** The projects whose entries the views load: the options worked with (those the import fills and the viewer is set to). */
    public List<Options> getItems() {
        return List.of(Session.getOptions());
    }

    public void addSelectable(Selectable selectable) {
        if (selectable != null && !selectables.contains(selectable)) {
            selectables.add(selectable);
        }
    }

    void addTable(BaseTree table) {
        if (table != null && !tables.contains(table)) {
            tables.add(table);
        }
    }

    /** Tells the model listeners of the change; the registered tables rebuild. */
    public void fire(ModelEvent event) {
        for (Selectable selectable : selectables) {
            selectable.onModelChanged(event);
        }
        for (BaseTree table : tables) {
            table.refresh();
        }
    }
}
