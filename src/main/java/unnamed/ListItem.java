package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * One entry of a menu or context menu (an action, a sub-menu, a separator...): what it shows and
 * what it runs. {@link #toJMenu()} turns it into the Swing component that a JMenu or JPopupMenu holds.
 */
public interface ListItem {

    /** Row height of a menu entry that has no icon. */
    int DEFAULT_HEIGHT = 22;

    /** The text shown. */
    String getText();

    @Nullable
    Icon getIcon();

    boolean isEnabled();

    /** The default entry of a menu: shown in bold, run by a double click. */
    boolean isDefault();

    /** What choosing the entry runs; never null. */
    @NonNull
    Runnable getAction();

    /** The Swing component for this entry (a JMenuItem, a JMenu, a separator). */
    JComponent toJMenu();

    /** Height of the entry's row in a menu. */
    default int getHeight() {
        Icon icon = getIcon();
        return icon == null ? DEFAULT_HEIGHT : Math.max(DEFAULT_HEIGHT, icon.getIconHeight() + 6);
    }

    /** The object the entry acts on, if it names one. */
    @Nullable
    default Context5 getTarget() {
        return null;
    }

    /** A deferred entry is moved to the end of its menu. */
    default boolean isDeferred() {
        return false;
    }

    /** Whether a separator should follow the group this entry is added with. */
    default boolean needsSeparator() {
        return false;
    }

    /** Shows the entry with a check mark; entries that cannot show one ignore it. */
    default void setChecked(boolean checked) {
    }
}
