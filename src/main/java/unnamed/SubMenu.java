/*
 * An ActionItem holding an ordered list of child items. toJMenu turns the children recursively
 * into a Swing JMenu, and the submenu's action delegates to its first enabled default child. Every
 * constructor ends in the Icon constructor, with no action of its own. addEntries and addEntryList
 * return this so calls can be chained.
 */
package unnamed;

import annotations.NonNull;

import java.awt.Font;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JMenu;

public class SubMenu extends ActionItem {
    private final List<ListItem> entries;
    /**
     * One handler per SubMenu, attached to every JMenu that toJMenu creates.
     */
    private final MouseListener mouseListener = new MouseHandler(this);

    public SubMenu(Messages label) {
        // The cast selects the Icon constructor instead of the String one.
        this(label, (Icon) null);
    }
    public SubMenu(Messages label, String iconKey) {
        this(label, IconLoader.load("", iconKey, 16));
    }
    public SubMenu(Messages label, Icon icon) {
        super(label, false, icon, null);
        this.entries = new ArrayList<>();
    }

    public SubMenu addEntries(ListItem... entries) {
        return addEntryList(Arrays.asList(entries));
    }

    /**
     * Returns the internal list itself, so changes made by callers change this submenu.
     */
    public List<ListItem> getEntries() {
        return entries;
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    public SubMenu addEntryList(Collection<ListItem> entries) {
        this.entries.addAll(entries);
        return this;
    }

    @Override
    public JMenu toJMenu() {
        boolean beta = Flags.isBeta();
        JMenu menu = new JMenu(getText());
        menu.setIcon(getIcon());
        menu.setEnabled(isEnabled());
        // Null children are skipped; each other child adds its own nested component.
        for (ListItem entry : entries) {
            if (entry != null) {
                menu.add(entry.toJMenu());
            }
        }
        menu.addMouseListener(mouseListener);
        if (isDefault()) {
            menu.setFont(menu.getFont().deriveFont(Font.BOLD));
        }
        return menu;
    }

    @NonNull
    @Override
    public Runnable getAction() {
        boolean beta = Flags.isBeta();
        if (!isEnabled()) {
            return CollectionUtil.NOOP;
        }
        for (ListItem entry : entries) {
            if (entry.isDefault() && entry.isEnabled()) {
                return entry.getAction();
            }
        }
        return CollectionUtil.NOOP;
    }
}
