package unnamed;

import java.util.List;

/** The entries that locate items in the top view. */
public final class TopViewMenus {

    private TopViewMenus() {
    }

    /** Adds the entry that locates several items together (the action given). */
    public static boolean addLocateAllEntry(boolean enabled, List<ListItem> entries, Runnable locate) {
        entries.add(new ActionItem(new Messages(""), enabled, "", locate));
        return true;
    }

    /** Adds the entry that shows the item in the top view and centres the view on it. */
    public static boolean addLocateEntry(SceneItem item, boolean enabled, List<ListItem> entries) {
        entries.add(new ActionItem(new Messages(""), enabled, "", () -> {
            item.setVisibleInTopView(true, true);
            Entity entity = item.getEntity();
            if (Entity.isValid(entity)) {
                Workspace.getInstance().getViewer().getCamera().lookAt(
                        Placement.toWorld(entity.getCenter(), item.getLevel()), (Placement) null, -1.0);
            }
        }));
        return true;
    }
}
