/*
 * Keeps list items in insertion order, with enabled and selected flags, and answers questions
 * about the targets those items point to. Items arrive through addEntry, addEntries or addItem,
 * which wraps a Messages value and an icon in a new ActionItem bound to a context. getTargets,
 * sharesSameTarget and matchesTargets then compare those targets. The list itself is never handed
 * out; copyEntries returns a fresh copy.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Icon;

public class ItemGroup
{
    @NonNull
    private final List<ListItem> entries;
    private boolean enabled;
    private boolean selected;
    private final static String prefix;
    
    public ItemGroup() {
        this.entries = new ArrayList<ListItem>();
        // Both flags start false; selected is left at its default.
        this.enabled = false;
    }
    
    public ItemGroup setEnabled(final boolean enabled) {
        this.enabled = enabled;
        return this;
    }
    
    public boolean isEnabled() {
        return this.enabled;
    }
    
    public void setSelected(final boolean selected) {
        this.selected = selected;
    }
    
    public boolean isSelected() {
        return this.selected;
    }
    
    @Override
    public String toString() {
        return ItemGroup.prefix + String.valueOf(this.entries);
    }
    
    /**
     * Callers may change the returned list without affecting this group.
     */
    public List<ListItem> copyEntries() {
        return new ArrayList<ListItem>(this.entries);
    }
    
    /**
     * Compares by reference. Items with null targets before the first non-null target are skipped,
     * but a later null target counts as different and gives false. An empty group gives true.
     */
    public boolean sharesSameTarget() {
        Context5 target = null;
        for (final ListItem listItem : this.entries) {
            if (target == null) {
                target = listItem.getTarget();
            }
            else if (target != listItem.getTarget()) {
                return false;
            }
        }
        return true;
    }
    
    public void addItem(@Nullable final Context5 context, @Nullable final Messages messages) {
        this.addItem(context, messages, null);
    }
    
    public ActionItem addItem(@Nullable final Context5 context, @Nullable final Messages messages, @Nullable final Icon icon) {
        final ActionItem actionItem = new ActionItem(messages, false, icon, null);
        actionItem.setTarget(context);
        this.addEntry(actionItem);
        return actionItem;
    }
    
    public boolean addEntry(@Nullable final ListItem listItem) {
        // Null items are refused and report false; otherwise the result is the list's own add
        // result.
        return listItem != null && this.entries.add(listItem);
    }
    
    public void addEntries(@NonNull final Collection<ListItem> c) {
        // A null collection is ignored. Elements are copied as they are, with no null check,
        // unlike addEntry.
        if (c != null) {
            this.entries.addAll(c);
        }
    }
    
    public boolean hasEntries() {
        return !this.entries.isEmpty();
    }
    
    public boolean matchesTargets(@Nullable final List<Entry> list) {
        if (list == null) {
            return false;
        }
        // Uses the de-duplicated targets, so matching is by equals. A null list never matches.
        final List<Context5> targets = this.getTargets();
        return list.size() == targets.size() && targets.containsAll(list);
    }
    
    @Nullable
    private Object firstTarget() {
        // Returns the target of the first item that has one, in insertion order, or null when none
        // does.
        for (final ListItem listItem : this.entries) {
            if (listItem.getTarget() != null) {
                return listItem.getTarget();
            }
        }
        return null;
    }
    
    @NonNull
    public List<Context5> getTargets() {
        final List<Context5> list = new ArrayList<Context5>();
        for (final ListItem listItem : this.entries) {
            // Skips null targets and ones already collected by equals, keeping first-seen order;
            // the contains check makes this quadratic in the item count.
            if (listItem.getTarget() == null || list.contains(listItem.getTarget())) {
                continue;
            }
            list.add(listItem.getTarget());
        }
        return list;
    }
    
    // decodes the prefix string, XOR-ed with a seed and a rotating key
    static {
        final char[] chars = "".toCharArray();
        int j = 0;
        do {
            if (j >= chars.length) break;
            int key;
            switch (j % 7) {
                case 0:
                    key = 69;
                    break;
                case 1:
                    key = 38;
                    break;
                case 2:
                    key = 71;
                    break;
                case 3:
                    key = 15;
                    break;
                case 4:
                    key = 95;
                    break;
                case 5:
                    key = 103;
                    break;
                default:
                    key = 63;
                    break;
            }
            chars[j] = (char)(chars[j] ^ (111 ^ key));
            ++j;
        } while (j < chars.length);
        prefix = new String(chars).intern();
    }
}
