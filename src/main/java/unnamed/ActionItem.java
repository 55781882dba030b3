package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;

/**
 * A menu entry that runs an action: label, icon, enabled and default flags, an optional check mark
 * and the object it acts on. Sub-menus ({@link SubMenu}) extend it.
 */
public class ActionItem implements ListItem, CheckableEntry {
    private static final int ICON_SIZE = 16;
    private static final Runnable NOTHING = () -> { };

    @Nullable
    private final Messages label;
    private final boolean isDefault;
    @Nullable
    private final Icon icon;
    @Nullable
    private final Runnable action;
    private boolean enabled = true;
    private boolean visible = true;
    private boolean checked;
    @Nullable
    private Context5 target;

    public ActionItem(@Nullable Messages label, @Nullable String iconKey, @Nullable Runnable action) {
        this(label, false, iconKey, action);
    }

    public ActionItem(@Nullable String label, @Nullable String iconKey, @Nullable Runnable action) {
        this(new Messages(label), false, iconKey, action);
    }

    public ActionItem(@Nullable Messages label, boolean isDefault, @Nullable String iconKey, @Nullable Runnable action) {
        this(label, isDefault, loadIcon(iconKey), action);
    }

    public ActionItem(@Nullable Messages label, boolean isDefault, @Nullable Icon icon, @Nullable Runnable action) {
        this.label = label;
        this.isDefault = isDefault;
        this.icon = icon;
        this.action = action;
    }

    @Nullable
    private static Icon loadIcon(@Nullable String iconKey) {
        return iconKey == null ? null : IconLoader.load("", iconKey, ICON_SIZE);
    }

    @Override
    public String getText() {
        return this.label == null ? "" : this.label.toString();
    }

    @Override
    @Nullable
    public Icon getIcon() {
        return this.icon;
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Enabled for ENABLED, greyed out for DISABLED and READ_ONLY, left out of the menu for HIDDEN. */
    public void setState(@Nullable AccessMode state) {
        this.enabled = state == null || state == AccessMode.ENABLED;
        this.visible = state != AccessMode.HIDDEN;
    }

    @Override
    public boolean isDefault() {
        return this.isDefault;
    }

    @Override
    @NonNull
    public Runnable getAction() {
        return this.action == null ? NOTHING : this.action;
    }

    @Override
    @Nullable
    public Context5 getTarget() {
        return this.target;
    }

    public void setTarget(@Nullable Context5 target) {
        this.target = target;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return this.checked;
    }

    @Override
    public JMenuItem toJMenu() {
        JMenuItem item = this.checked ? new JCheckBoxMenuItem(getText(), getIcon(), true) : new JMenuItem(getText(), getIcon());
        item.setEnabled(isEnabled());
        item.setVisible(this.visible);
        if (isDefault()) {
            item.setFont(item.getFont().deriveFont(Font.BOLD));
        }
        item.addActionListener(e -> getAction().run());
        return item;
    }

    @Override
    public String toString() {
        return getText();
    }
}
