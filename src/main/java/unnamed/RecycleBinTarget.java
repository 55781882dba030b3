package unnamed;

import java.util.Collection;
import java.util.List;

/** The context menu of a selection holding deleted items (or items of the recycle bin): {@link RecycleBinMenu}'s entries. */
class RecycleBinTarget extends ReadOnlyTarget implements ItemLists {

    RecycleBinTarget(List<Event2> items) {
        super(items);
    }

    @Override
    public Collection<ListItem> getItems(MouseContext context) {
        Workspace workspace = Workspace.getCurrent();
        return workspace instanceof AppContext3 app ? RecycleBinMenu.buildMenuEntries(context, app) : List.of();
    }
}
