/*
 * Builds the context menu for a selection of entries and archives held by the inherited read-only
 * target. getItems adds groups of items in a fixed order (view actions, drawing entries, item
 * actions, then attach and assign submenus), and each group depends on checks on the selection and
 * on the current session archive. The submenus come from buildActions. Each of its actions either
 * picks a target archive through a dialog or uses the current archive, then attaches the selection
 * to it or applies the selection through the archive's owner. Menu labels come from the static
 * texts array, filled once when the class loads.
 */
package unnamed;

import annotations.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.SwingUtilities;

class SelectionMenuProvider extends ReadOnlyTarget implements ItemLists {

    public SelectionMenuProvider(List<Event2> selectedEntries) {
        super(selectedEntries);
    }

    @Override
    public Collection<ListItem> getItems(MouseContext context) {

        // The local list shadows the inherited items field, so the selection is reached as
        // this.items below.
        List<ListItem> items = new ArrayList<>();

        // View Actions
        if (archives.stream().allMatch(i -> i.getCategory() != Category.RecycleBin.getId()) &&
                this.items.stream().allMatch(i -> !i.isDisabled())) {
            // Added only when no selected archive is in the recycle-bin category and no selected
            // item is disabled.
            ViewActionMenu.buildEntries(items, getSceneItems(), context, null);
        }

        // Drawing (MenuBuilder)
        if (this.items.size() == 1 && this.items.get(0) instanceof Archive one) {
            // A single selected archive gets 3D, draw-mode and default-style entries, and any
            // other single item gets drawn entries, while selections of several items get neither.
            MenuBuilder.add3DEntries(items, one);
            MenuBuilder.addDrawModeEntries(items, one);
            items.add(new ActionItem(Messages.DEFAULT_STYLE, true, (String) null, () -> ObjectActionProvider.openDialog(one)));
        } else if (this.items.size() == 1) {
            MenuBuilder.addDrawnEntries(items, this.items.get(0));
        }

        // Item Actions
        if(allSelectable()) {
            // These actions need every selected item to be selectable, and the archive-only action
            // is offered only when every item is an Archive.
            Messages gen = new Messages(texts[3]);
            items.add(new ActionItem(gen, false, texts[0],
                    () -> ComponentFactory2.refresh(this)));
            if(this.items.stream().allMatch(Archive.class::isInstance)) {
                Messages file = new Messages(texts[5]);
                items.add(new ActionItem(file, false, texts[7], () -> {
                    ArrayList<Entry> entryList = new ArrayList<>();
                    ArrayList<Archive> childList = new ArrayList<>();
                    for (Archive archive : archives) {
                        archive.forEachChild(child -> childList.add(child));
                        archive.forEachEntry(entry -> entryList.add(entry));
                    }
                    ComponentFactory2.refresh(this);
                }));
            }
            items.add(new Separator());
        }

        // List Actions
        Archive repo = Session.getCurrent();

        // The attach submenu requires every archive to have a parent and be outside the recycle
        // bin, the current session archive to be unlocked, not temporary, not linked and carrying
        // flag 4, and no item to be disabled.
        if (!archives.stream().anyMatch(entry -> entry.getParent() == null ||
                entry.getCategory() == Category.RecycleBin.getId()) && !repo.isLocked() &&
                !repo.isTemporary() && !Catalog.isLinked(repo) && repo.hasFlag(4) &&
                this.items.stream().noneMatch(Event2::isDisabled)) {

            SubMenu attachments = MenuFactory.newSubMenuWithLabel(new Messages(texts[8]), texts[1]);
            attachments.addEntryList(buildActions(true));
            items.add(attachments);

            // The assign submenu is added as well only when the selection is standalone and fully
            // selectable.
            if (isStandalone() && allSelectable()) {
                SubMenu assignments = MenuFactory.newSubMenuWithLabel(new Messages(texts[4]), texts[2]);
                assignments.addEntryList(buildActions(false));
                items.add(assignments);
                return items;
            }
            return items;
        }
        return items;
    }

    /**
     * Returns false if any entry's parent has content, or if any selected archive is the current
     * session archive or one of its ancestors. Example: with current C under B under A, selecting
     * B makes the walk visit C, then B, and return false.
     */
    private boolean isStandalone() {
        for (Entry entry : entries) {
            if (entry.getParent().getContent() != null) {
                return false;
            }
        }
        for (Archive archive : archives) {
            Archive current1 = Session.getCurrent();
            do {
                if (current1 == null) {
                    break;
                }
                if (current1 == archive) {
                    return false;
                }
            } while ((current1 = current1.getParent()) != null);
        }
        return true;
    }

    private List<ListItem> buildActions(boolean opt) {
        List<ListItem> actions = new ArrayList<>();
        // Attach runs the dialog at once, while apply is queued with invokeLater so the dialog
        // opens after the current event has been handled.
        Runnable tasks = opt ? this::attachSelected : () -> SwingUtilities.invokeLater(this::applySelected);
        ActionItem select = new ActionItem(new Messages(texts[6]), true, texts[2], tasks);
        Archive current = Session.getCurrent();
        actions.add(select);
        // When the current archive is itself selected, only the dialog-driven action is returned;
        // otherwise a second action targets the current archive by name.
        for (Event2 item : items) {
            if (item instanceof Archive && item == current) return actions;
        }
        Runnable cmd = opt ? () -> attachToAll(current) : () -> applyTo(current);
        actions.add(new ActionItem(new Messages(texts[9], current.getName()), false, texts[2], cmd));
        return actions;
    }

    private void attachSelected() {
        final Archive selected = FrameDialogs.selectArchive(Constants.dialogParent, Constants.dialogOptions);
        attachToAll(selected);
    }

    private void attachToAll(Archive archive) {
        // Does nothing for an empty selection or a null target, which covers selectArchive
        // returning null.
        if (items == null || items.size() == 0 || archive == null) return;
        archives.forEach(archive1 -> archive1.attach(archive));
        entries.forEach(entry -> entry.attach(archive));
    }

    private void applySelected() {
        Archive archive = FrameDialogs.selectArchive(Constants.dialogParent, Constants.dialogOptions);
        if (archive == null) {
            return;
        }
        applyTo(archive);
    }

    private boolean applyTo(@NonNull Archive archive) { // Apply to the repo
        if (archive == null) {
            return false;
        }

        // Delegates to the target's owner with the selected entries, the selected archives and the
        // target key, and returns that call's result.
        return archive.getOwner().apply(entries, archives, archive.getKey(), true);
    }

    private boolean allSelectable() { // Checks whether all selected entries and archives are selectable.
        // A null or empty selection is not selectable; entries need flag 4, archives need
        // isSelectable, and items of other types pass.
        if (CollectionUtil.isEmpty((Collection) items)) return false;
        for (Event2 item : items) {
            if (item instanceof Entry && !((Entry) item).hasFlag((byte) 4)) return false;
            if (item instanceof Archive && !((Archive) item).isSelectable()) return false;
        }
        return true;
    }

    /**
     * Ten menu labels read by index in getItems and buildActions, built once by the static
     * initializer below.
     */
    private static final String[] texts;

    static {
        // Decodes the menu texts from length-prefixed chunks stored in two parts.
        String[] decoded = new String[10];
        int count = 0;
        String data = "";
        int length = data.length();
        char chunkLength = '\u001b';
        int position = -1;
        int key = 1;
        boolean lastPart = false;
        while (true) {
            // A part with no data fills the slots not yet set with empty strings and ends the
            // loop, so no slot stays null.
            if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            position++;
            // Position starts one before the chunk, so the pre-increment steps past the length
            // char that precedes each chunk.
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 108;
                        break;
                    case 1:
                        mask = 14;
                        break;
                    case 2:
                        mask = 112;
                        break;
                    case 3:
                        mask = 64;
                        break;
                    case 4:
                        mask = 44;
                        break;
                    case 5:
                        mask = 3;
                        break;
                    default:
                        mask = 39;
                        break;
                }
                // Each char is XORed with the part key combined with one of seven masks, chosen by
                // the char's index modulo 7.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // If data remains, the char right after the chunk gives the next chunk's length.
            if ((position += chunkLength) < length) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            // After the first part, switches to the second part with its own first length and key,
            // and lastPart stops the loop once that part is done.
            data = "";
            length = data.length();
            chunkLength = '\u0014';
            position = -1;
            key = 84;
            lastPart = true;
        }
        texts = decoded;
    }
}
