/*
 * Provides static helpers that build menu item lists and run a mouse context's default action.
 * addAll and addIterable append the non-null items and close them with a separator only when
 * something was added. createContext and runFirstAction both take their items from
 * MouseContext.fetch(). runFirstAction picks the first enabled default item and runs its action on
 * a new thread. The warning pattern it logs with is built by a static initializer.
 */
package unnamed;

import annotations.NonNull;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javax.swing.Icon;

public class MenuFactory {

    private MenuFactory() {}

    /**
     * The separator receives true when any added item reports needsSeparator. If every item is
     * null, not even a separator is added.
     */
    public static void addAll(List<ListItem> list, ListItem... entries) {
        boolean alpha = Flags.isAlpha();
        boolean hasEntries = false;
        boolean sep = false;
        for (ListItem e : entries) {
            if (e != null) {
                list.add(e);
                hasEntries = true;
                if (e.needsSeparator()) {
                    sep = true;
                }
            }
        }
        if (hasEntries) {
            list.add(new Separator(sep));
        }
    }

    /**
     * A null iterable counts as empty, so nothing is added.
     */
    public static void addIterable(List<ListItem> list, Iterable<ListItem> it) {
        boolean alpha = Flags.isAlpha();
        boolean hasEntries = false;
        if (it != null) {
            for (ListItem e : it) {
                if (e != null) {
                    list.add(e);
                    hasEntries = true;
                }
            }
        }
        if (hasEntries) {
            list.add(new Separator());
        }
    }

    public static SubMenu newSubMenu(Messages title, Icon icon, ListItem... entries) {
        // The entries are added after construction; addEntries returns the same SubMenu, which
        // allows chaining.
        return new SubMenu(title, icon).addEntries(entries);
    }

    /**
     * Creates a {@link SubMenu} with the specified title and icon path.
     * @param title the menu title
     * @param key   the icon path
     * @return      a {@link SubMenu}
     */
    public static SubMenu newSubMenuWithLabel(Messages title, String key, ListItem... entries) {
        return new SubMenu(title, key).addEntries(entries);
    }

    public static Separator separator() {
        return new Separator();
    }

    public static ItemGroup createContext(@NonNull MouseContext ctx) {
        ItemGroup group = new ItemGroup();
        group.setEnabled(false);
        // The group's selected flag copies the shift-key state of the mouse context.
        group.setSelected(ctx.shiftDown());
        Collection<ListItem> entries = ctx.fetch();
        CollectionUtil.filter(entries, Objects::nonNull);
        group.addEntries(entries);
        return group;
    }

    /**
     * Returns without starting a thread only when fetch gives an empty collection; otherwise a
     * thread always starts, running NOOP when no enabled default item exists. For [X default
     * disabled, Y default enabled, Z default enabled], Y is chosen. The loop does not stop at the
     * first match: while Busy.isBusy() is true, each enabled default item logs a warning. With
     * beta set, the chosen item itself is skipped for that check.
     */
    public static void runFirstAction(@NonNull MouseContext ctx) {
        boolean beta = Flags.isBeta();
        Collection<ListItem> entries = ctx.fetch();
        if (CollectionUtil.isEmpty(entries)) {
            return;
        }
        ListItem action = null;
        for (ListItem item : entries) {
            if (item != null && item.isDefault() && item.isEnabled()) {
                if (action == null) {
                    action = item;
                    if (beta) {
                        continue;
                    }
                }
                if (Busy.isBusy()) {
                    Log.logger.warn(MessageFormat.format(warnFormat, ctx.provider()));
                }
            }
        }
        // If getAction returns null, Optional.map yields empty and NOOP is used.
        Runnable action2 = Optional.ofNullable(action)
                .map(ListItem::getAction)
                .orElse(CollectionUtil.NOOP);
        new Thread(action2).start();
    }

    private final static String warnFormat;

    // decodes the warning format
    static {
        // The check at the top of the do-while keeps an empty array from being indexed. Each char
        // is XORed with 14 ^ mask, with mask cycling by index mod 7.
        char[] chars = ""
                .toCharArray();
        int j = 0;
        do {
            if (j >= chars.length) break;
            int mask;
            switch (j % 7) {
                case 0:
                    mask = 54;
                    break;
                case 1:
                    mask = 8;
                    break;
                case 2:
                    mask = 35;
                    break;
                case 3:
                    mask = 74;
                    break;
                case 4:
                    mask = 17;
                    break;
                case 5:
                    mask = 82;
                    break;
                default:
                    mask = 105;
                    break;
            }
            chars[j] = (char) (chars[j] ^ (14 ^ mask));
            j++;
        } while (j < chars.length);
        warnFormat = new String(chars).intern();
    }
}
