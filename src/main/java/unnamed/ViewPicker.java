package unnamed;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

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

    /**
     * The entries of the context menu of the view the context's component lies in, for the context's
     * point: the cloud segmentation entries (MenuBuilder2) and the storage entries (FileMenuBuilder)
     * of what the view shows. None outside a view or for a view that shows nothing.
     */
    public java.util.List<ListItem> pick(MouseContext context) {
        java.util.List<ListItem> items = new java.util.ArrayList<>();
        CaptureSource view = context.component() instanceof CaptureSource source ? source
                : (CaptureSource) SwingUtilities.getAncestorOfClass(CaptureSource.class, context.component());
        Options options = view == null ? null : view.getOptions();
        if (options != null) {
            JFrame frame = (JFrame) SwingUtilities.getAncestorOfClass(JFrame.class, view);
            MenuBuilder2.populateMenu(options, view, context.point(), items, frame);
            FileMenuBuilder.addMenuEntries(options, view, context.point(), items, frame);
        }
        return items;
    }

    public java.util.List<ListItem> findItems(MouseContext context) {
        return pick(context);
    }
}
