package unnamed;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPopupMenu;

/** Shows a context menu of the entries of an {@link ItemGroup} at a point of a component. */
public final class PopupShower {

    private PopupShower() {
    }

    /** Builds the popup (deferred entries last, no leading, trailing or doubled separators) and shows it. */
    public static JPopupMenu show(ItemGroup group, Component invoker, int x, int y) {
        List<ListItem> entries = new ArrayList<>();
        List<ListItem> deferred = new ArrayList<>();
        for (ListItem item : group.copyEntries()) {
            (item.isDeferred() ? deferred : entries).add(item);
        }
        entries.addAll(deferred);
        JPopupMenu popup = new JPopupMenu();
        boolean separatorDue = false;
        for (ListItem item : entries) {
            if (item instanceof Separator) {
                separatorDue = popup.getComponentCount() > 0;
                continue;
            }
            if (separatorDue) {
                popup.addSeparator();
                separatorDue = false;
            }
            popup.add(item.toJMenu());
        }
        if (popup.getComponentCount() > 0 && invoker != null && invoker.isShowing()) {
            popup.show(invoker, x, y);
        }
        return popup;
    }
}
