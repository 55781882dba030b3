package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The objects told of model changes (the controllers of the open windows). */
public final class ItemManager {

    static final ItemManager INSTANCE = new ItemManager();

    private final List<Selectable> selectables = new CopyOnWriteArrayList<>();

    private ItemManager() {
    }

    public void addSelectable(Selectable selectable) {
        if (!selectables.contains(selectable)) {
            selectables.add(selectable);
        }
    }
}
