package unnamed;

import java.util.List;

/** The general entries of an item's context menu: those the plug-ins offer for it. */
public final class MenuBuilder3 {

    private MenuBuilder3() {
    }

    /** Adds the plug-ins' entries for the item; with separated set, a separator follows any. */
    public static void populate(Event2 item, boolean separated, List<ListItem> items) {
        List<ListItem> offered = PluginManager.instance.getListItems(item);
        items.addAll(offered);
        if (separated && !offered.isEmpty()) {
            items.add(new Separator());
        }
    }
}
