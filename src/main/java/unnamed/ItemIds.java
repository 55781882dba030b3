package unnamed;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Which view a component belongs to, and the menu that locates items in each picture view; and
 * obfuscator residue: a holder of item ids that is always null, which callers keep and never use.
 */
public final class ItemIds {

    private ItemIds() {
    }

    public static int[] getIds() {
        return null;
    }

    /** The kind of view the component lies in: its view's, the group browser's, else UNKNOWN. */
    public static ViewType viewTypeOf(Component component) {
        if (component instanceof CaptureSource view) {
            return view.getViewType();
        }
        CaptureSource view = component == null ? null
                : (CaptureSource) SwingUtilities.getAncestorOfClass(CaptureSource.class, component);
        if (view != null) {
            return view.getViewType();
        }
        return component instanceof GroupTreeTable
                || SwingUtilities.getAncestorOfClass(GroupTreeTable.class, component) != null
                ? ViewType.GROUP_BROWSER : ViewType.UNKNOWN;
    }

    /**
     * The submenu locating the item in each open picture view but the one the menu was opened in: an
     * entry a view, that centres it on the item. Null when there is no such view.
     */
    public static SubMenu createLocateMenu(List<SceneItem> elements, Component component) {
        SceneItem item = elements.get(0);
        List<ListItem> entries = new ArrayList<>();
        for (CaptureSource view : PovRegistry.getInstance().getViews(true)) {
            if (view == component || view.getCamera() == null || !Entity.isValid(item.getEntity())) {
                continue;
            }
            entries.add(new ActionItem(view.getDisplayName(), "",
                    () -> view.getCamera().centerOn(item.getEntity().getCenter(), item.getLevel())));
        }
        return entries.isEmpty() ? null : new SubMenu(new Messages("")).addEntryList(entries);
    }
}
