/*
 * Builds context-menu content by appending ActionItems, Separators and SubMenus to a list the
 * caller passes in. Most methods add nothing when there is no current Workspace. Every label and
 * hint is read from the strings table that the static initializer fills when the class loads.
 * addFeatureEntry and addMapViewEntries both go through addSubMenu: the element fills a disabled
 * ItemGroup, and reorder then moves deferred items behind a settings entry. Item actions are
 * lambdas that run later, using the Workspace and element captured when the menu was built.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

public class MenuBuilder {
    /**
     * Assigned at the end of the static initializer from strings[21], the same table slot used as
     * the hint of two draw-mode entries.
     */
    public static final String defaultName;

    /**
     * Adds two DRAWN toggles that differ only in setDrawMode's second argument (true, then false),
     * a drawing action, and a closing separator.
     */
    public static void addDrawnEntries(List<ListItem> list, Event2 h) {
        Workspace ws = Workspace.getCurrent();
        if (ws == null) {
            return;
        }
        list.add(new ActionItem(new Messages(strings[7]), false, strings[11], () -> h.setDrawMode(DrawMode.DRAWN, true, true)));
        list.add(new ActionItem(new Messages(strings[22]), false, strings[2], () -> h.setDrawMode(DrawMode.DRAWN, false, true)));
        // The lambda holds the Workspace found at build time; it does not look up the current one
        // again when the item runs.
        list.add(new ActionItem(new Messages(strings[4]), true, strings[15], () -> ws.applyDrawing(h, null, false, DrawOption.V)));
        list.add(new Separator());
    }

    /**
     * Unlike addDrawnEntries, this does no Workspace check; MenuBuilder3 appends its own items
     * between the two DRAWN_IN_MAP toggles and the separator.
     */
    public static void addDrawnInMapEntries(List<ListItem> list, Event2 h) {
        boolean alpha = Flags.isAlpha();
        list.add(new ActionItem(new Messages(strings[20]), false, strings[25], () -> h.setDrawMode(DrawMode.DRAWN_IN_MAP, true, true)));
        list.add(new ActionItem(new Messages(strings[12]), false, strings[14], () -> h.setDrawMode(DrawMode.DRAWN_IN_MAP, false, true)));
        MenuBuilder3.populate(h, false, list);
        list.add(new Separator());
        if (alpha) Config3.setInstances(new Config3[5]);
    }

    /**
     * Adds nothing unless the Workspace exists and is active. The selection entry appears only
     * when a selection exists at build time, and that same Selection object is what the action
     * later applies.
     */
    public static void add3DEntries(List<ListItem> list, Archive a) {
        Workspace ws = Workspace.getCurrent();
        if (ws == null || !ws.isActive()) { return; }
        Selection selection = ws.getSelection();
        if (selection != null) {
            list.add(new ActionItem(new Messages(strings[1]), false, strings[5], () -> ws.applySelection(a, selection, null)));
        }
        list.add(new ActionItem(new Messages(strings[17]), false, strings[18], () -> a.setDrawMode(DrawMode.DRAWN_IN_3D, true, true)));
        list.add(new ActionItem(new Messages(strings[0]), false, strings[3], () -> a.setDrawMode(DrawMode.DRAWN_IN_3D, false, true)));
        list.add(new Separator());
    }

    /**
     * States A to E are read once, when the menu is built. Each action clears the first three
     * states while keeping D and E, relabels every entry, and then writes back the values read at
     * build time. Any state change made between building the menu and clicking is therefore
     * replaced by those values.
     */
    public static void addDrawModeEntries(List<ListItem> list, Archive a) {
        Workspace ws = Workspace.getCurrent();
        if (ws == null || a == null) { return; }
        final Boolean f1 = a.getStateA();
        final Boolean f2 = a.getStateB();
        final Boolean f3 = a.getStateC();
        final Boolean f4 = a.getStateD();
        final Boolean f5 = a.getStateE();
        list.add(new ActionItem(new Messages(strings[13]), strings[24], () -> {
            a.setStates(false, false, false, f4, f5, true);
            a.forEachEntry((d) -> d.setLabel(strings[6]));
            a.setStates(f1, f2, f3, f4, f5, true);
        }));
        list.add(new ActionItem(new Messages(strings[23]), strings[21], () -> {
            a.setStates(false, false, false, f4, f5, true);
            a.forEachEntry((d) -> d.setLabel(strings[16]));
            a.setStates(f1, f2, f3, f4, f5, true);
        }));
        list.add(new ActionItem(new Messages(strings[26]), strings[21], () -> {
            a.setStates(false, false, false, f4, f5, true);
            a.forEachEntry((d) -> d.setLabel(""));
            a.setStates(f1, f2, f3, f4, f5, true);
        }));
        list.add(new Separator());
    }

    @NonNull
    private static String labelFor(@NonNull Entry e) {
        // The key is mapped to strings[10] when it equals strings[9], and the result is then used
        // to look up the current Workspace's settings.
        String k = e.getKey();
        if (k.equals(strings[9])) {
            k = strings[10];
        }
        Workspace ws = Workspace.getCurrent();
        // With no Workspace the label is empty. Otherwise the setting must be a String, or the
        // cast throws ClassCastException.
        if (ws == null) { return ""; }
        return (String) ws.getSettings().get(k);
    }

    /**
     * Creates an icon for the specified entry.
     * @param e an {@link Entry}
     * @return  an icon, or <code>null</code> if no icon was found
     */
    @Nullable
    public static ImageIcon iconFor(@NonNull Entry e) {
        // The mapped setting from labelFor serves as the icon key, loaded at size 16.
        return IconLoader.load("", labelFor(e), 16);
    }

    /**
     * Adds a sub menu for the specified {@link Entry} to the list.
     * @param e    an {@link Entry}
     * @param list a {@link List}
     */
    public static void addFeatureEntry(Entry e, List<ListItem> list) {
        // strings[19] is a format pattern that receives the entry's title and then its count.
        String title = String.format(strings[19], e.getTitle(), e.getCount());
        addSubMenu(e, list, title, iconFor(e));
    }

    /**
     * Adds a sub menu for the specified archive to the list.
     * @param a    an {@link Archive}
     * @param list a {@link List}
     */
    public static void addMapViewEntries(Archive a, List<ListItem> list) {
        String title = a.getName();
        addSubMenu(a, list, title, null);
    }

    /**
     * Adds a sub menu holding the entries of the specified element to the list.
     * @param e     an {@link Event2}
     * @param list  a {@link List}
     * @param title the entry title to use
     * @param icon  an icon for the item, or <code>null</code> to not use one
     */
    private static void addSubMenu(Event2 e, List<ListItem> list, String title, ImageIcon icon) {
        // The submenu is added to the list before it is filled. The ItemGroup is disabled and
        // serves only to collect what e.populate adds. Its entries are copied and reordered before
        // they reach the submenu.
        SubMenu subMenu = MenuFactory.newSubMenu(new DefaultTotal(title), icon);
        list.add(subMenu);
        ItemGroup entries = new ItemGroup();
        entries.setEnabled(false);
        e.populate(entries, e);
        subMenu.addEntryList(reorder(entries.copyEntries()));
    }

    @NonNull
    private static List<ListItem> reorder(@NonNull List<ListItem> list) {
        boolean alpha = Flags.isAlpha();
        List<ListItem> defaults = new ArrayList<>();
        List<ListItem> entries  = new ArrayList<>();
        // deferred entries are moved behind the settings entry
        for (ListItem e : list) {
            if (e.isDeferred()) {
                defaults.add(e);
                if (!alpha) continue;
            }
            entries.add(e);
        }
        // The test is on the input, not on the kept items, so [D(deferred)] still gives [sep,
        // settings, D].
        if (!list.isEmpty()) {
            entries.add(new Separator());
        }
        addSettingsEntry(entries);
        entries.addAll(defaults);
        return entries;
    }

    private static void addSettingsEntry(@NonNull List<ListItem> list) {
        Messages label = new Messages(strings[8]);
        // The same Messages object is both arguments. The entry's value is the current Profile,
        // displayed through Profile::toName. The cast assumes the entry that withLayout returns is
        // a CheckableEntry; it is always shown checked.
        ObservableEntry e_settings = ObservableEntry.create(label, label,
                (v) -> Profile.getCurrent(), Profile::toName)
                .withLayout(Layout.DEFAULT);
        ((CheckableEntry) e_settings).setChecked(true);
        list.add(e_settings);
    }

    private static final String[] strings;

    // decodes the string table
    static {
        // Each pass pre-increments pos, takes segmentLength chars from there, and XORs each char
        // with key ^ mask, where mask cycles through seven values by index. The char just after a
        // segment gives the next segment's length. Once the first block is used up, a second block
        // is read with key 55 and starting length ' ', and the loop stops after it. If a block has
        // no data, the remaining slots are filled and the loop ends.
        String[] decoded = new String[27];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char segmentLength = '"';
        int pos = -1;
        int key = 67;
        boolean lastBlock = false;
        while (true) {
            if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            pos++;
            char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 54;
                        break;
                    case 1:
                        mask = 46;
                        break;
                    case 2:
                        mask = 16;
                        break;
                    case 3:
                        mask = 101;
                        break;
                    case 4:
                        mask = 62;
                        break;
                    case 5:
                        mask = 22;
                        break;
                    default:
                        mask = 12;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            // pos now points at the length char; the pos++ at the top of the next pass steps over
            // it.
            if ((pos += segmentLength) < dataLength) {
                segmentLength = data.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            lastBlock = true;
            data = "";
            dataLength = ""
                    .length();
            segmentLength = ' ';
            pos = -1;
            key = 55;
        }
        strings = decoded;
        // This must follow the assignment of strings, because it reads from the table.
        defaultName = strings[21];
    }
}
