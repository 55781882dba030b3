package unnamed;

/**
 * Builds the entries of a view's context menu: each one a labelled action, enabled or not, marked
 * as the default action or not.
 */
public class ViewPicker {

    /** A menu entry showing the label and icon (none for a blank key) that runs the action. */
    public static ListItem create(String label, String iconKey, boolean enabled, boolean isDefault, Runnable action) {
        String icon = iconKey == null || iconKey.isEmpty() ? null : iconKey;
        ActionItem item = new ActionItem(new Messages(label), isDefault, icon, action);
        item.setEnabled(enabled);
        return item;
    }

    /** The entries that the context's provider lists for what lies at the context's point. */
    public java.util.List<ListItem> pick(MouseContext context) {
        return new java.util.ArrayList<>(context.fetch());
    }

    public java.util.List<ListItem> findItems(MouseContext context) {
        return pick(context);
    }
}
