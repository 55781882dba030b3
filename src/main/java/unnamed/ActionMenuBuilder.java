/*
 * Builds the context-menu item lists for five kinds of click targets: the workspace, a budget
 * entry, a selected task, a page row and a curve. Each public builder reads the main frame from
 * the application context and the clicked object from the mouse context's provider. It then
 * appends ViewPicker items whose lambdas call into the frame's tables or helper classes only when
 * the item is chosen. Labels come from a static string table filled once at class load. Items
 * behind the MY4D_EXTENDED flag appear only while it is enabled, and several builders return null
 * instead of an empty list, so callers must handle both.
 */
package unnamed;

import annotations.NonNull;

import java.util.ArrayList;
import java.util.List;

public class ActionMenuBuilder {

    /**
     * Returns three file actions, all routed to the frame's fifth table; the mouse context is not
     * read at all.
     */
    public static List<ListItem> buildWorkspaceActions(
            @NonNull MouseContext context, @NonNull AppContext3 appContext) {

        MainFrame4 frame = appContext.getMainFrame();
        // A missing frame yields null, not an empty list.
        if (frame == null) return null;

        List<ListItem> items = new ArrayList<ListItem>();
        items.add(ViewPicker.create(strings[25], strings[26], true, false,
                () -> frame.getFifthTable().createNew(frame)));
        items.add(ViewPicker.create(strings[12], strings[26], true, false,
                () -> frame.getFifthTable().openFile(frame)));
        items.add(ViewPicker.create(strings[34], strings[26], true, false,
                () -> frame.getFifthTable().saveFile(frame)));
        return items;
    }

    /**
     * Casts the provider to Budget2, so a provider of another type throws ClassCastException while
     * the menu is built.
     */
    public static List<ListItem> buildClipboardActions(
            @NonNull MouseContext context, @NonNull AppContext3 appContext) {

        List<ListItem> items = new ArrayList<ListItem>();
        Budget2 budget = (Budget2) context.provider();
        // Unlike the other builders, a missing target here gives an empty list rather than null.
        if (budget == null) return items;

        MainFrame4 frame = appContext.getMainFrame();
        // The controller is null whenever the frame is null, and the lambdas capture both as they
        // are, so a null surfaces only when an item is chosen.
        Document3 controller = frame != null ? frame.getController() : null;

        items.add(ViewPicker.create(strings[18], "", true, false,
                () -> ActionHelper.openViewer(controller, budget)));
        items.add(ViewPicker.create(strings[35], "", true, false,
                () -> ActionHelper.openEditor(frame, budget)));

        // Extended items go between the editor and delete entries, so delete stays last in both
        // cases.
        if (Feature.MY4D_EXTENDED.isEnabled()) {
            items.add(ViewPicker.create(strings[29], "", true, false,
                    () -> ActionHelper.removeEntry(controller, budget)));
            items.add(ViewPicker.create(strings[38], "", true, false,
                    () -> ActionHelper.exportFile(frame, budget)));
        }

        items.add(ViewPicker.create(strings[28], "", true, false,
                () -> ActionHelper.deleteWithConfirm(frame, budget)));
        return items;
    }

    /**
     * When the extended feature is on and the click came from a NodeSelectTree, the advanced list
     * replaces the standard task menu entirely instead of being added to it.
     */
    public static List<ListItem> buildSelectionActions(
            @NonNull MouseContext context, @NonNull AppContext3 appContext) {

        MainFrame4 frame = appContext.getMainFrame();
        if (frame == null) return null;

        Document3 controller = frame.getController();
        Task3 task = (Task3) context.provider();
        if (task == null) return null;

        if (Feature.MY4D_EXTENDED.isEnabled()
                && context.component() instanceof NodeSelectTree) {

            return buildAdvancedActions(frame, task);
        }

        List<ListItem> items = new ArrayList<ListItem>();
        items.add(ViewPicker.create(strings[30], "", true, false,
                () -> frame.getFourthTable().openTask(frame, task)));
        // The cast to Element3 happens inside the lambda, so a task that is not an Element3 fails
        // only when this item is chosen.
        items.add(ViewPicker.create(strings[14], "", true, false,
                () -> PageActions.scrollToPage(frame, (Element3) task)));
        items.add(ViewPicker.create(strings[36], "", true, false,
                () -> PageActions.selectItem(frame, task)));

        // The viewer item needs a controller; without one it is left out rather than added with a
        // null target.
        if (controller != null) {
            items.add(ViewPicker.create(strings[22], "", true, false,
                    () -> ActionHelper.openViewer(controller, task.getSchedule())));
        }

        items.add(ViewPicker.create(strings[13], "", true, false,
                () -> PageActions.editPage(frame, task)));
        items.add(ViewPicker.create(strings[40], "", true, false,
                () -> PageActions.deletePage(frame, task)));
        items.add(ViewPicker.create(strings[2], "", true, false,
                () -> PageActions.openPropertiesDialog(frame, task)));

        if (Feature.MY4D_EXTENDED.isEnabled()) {
            Account element = task.getElement();
            // A null element matches neither instanceof test, so it gets neither the details nor
            // the history item.
            if (element instanceof Entry || element instanceof Archive) {
                items.add(ViewPicker.create(strings[0], "", true, false,
                        () -> PageActions.openDetailsDialog(frame, task)));
                items.add(ViewPicker.create(strings[11], "", true, false,
                        () -> PageActions.openHistoryDialog(frame, task)));
            }
        }

        return items;
    }

    /**
     * Both record calls run while the menu is being built, not when an item is chosen, so each
     * build calls record twice for the task. The tree is fetched once here and captured by the
     * first two lambdas.
     */
    private static List<ListItem> buildAdvancedActions(
            @NonNull MainFrame4 frame, @NonNull Task3 task) {

        List<ListItem> items = new ArrayList<ListItem>();
        NodeSelectTree tree = frame.getEighthTable();

        String detailsLabel = strings[39];
        new ActionRecorder().record(strings[9], task);
        items.add(ViewPicker.create(detailsLabel, "", true, false,
                () -> tree.showDetailsWindow(frame, task)));
        String settingsLabel = strings[6];
        new ActionRecorder().record(strings[5], task);
        items.add(ViewPicker.create(settingsLabel, "", true, false,
                () -> tree.showSettingsWindow(frame, task)));
        items.add(ViewPicker.create(strings[3], "", true, false,
                () -> PageActions.openPropertiesDialog(frame, task)));
        items.add(ViewPicker.create(strings[40], "", true, false,
                () -> PageActions.removeEntry(frame, task)));

        return items;
    }

    public static List<ListItem> buildRowActions(
            @NonNull MouseContext context, @NonNull AppContext3 appContext) {

        // Read before the null checks; it only decides one label further down.
        Config3[] trees = Config4.getTrees();

        MainFrame4 frame = appContext.getMainFrame();
        if (frame == null) return null;

        Document3 controller = frame.getController();
        PageNode page = (PageNode) context.provider();
        if (page == null) return null;

        List<ListItem> items = new ArrayList<ListItem>();
        items.add(ViewPicker.create(strings[17], "", true, false,
                () -> PageActions.showPrintPreview(frame, page)));
        items.add(ViewPicker.create(strings[23], "", true, false,
                () -> PageActions.showTreeSelector(frame, page)));
        items.add(ViewPicker.create(strings[21], "", true, false,
                () -> PageActions.openPageDialog(frame, page)));
        items.add(ViewPicker.create(strings[1], "", true, false,
                () -> frame.getFourthTable().openPage(frame, page)));
        items.add(ViewPicker.create(strings[24], "", true, false,
                () -> PageActions.scrollToPage(frame, (Element3) page)));
        items.add(ViewPicker.create(strings[13], "", true, false,
                () -> PageActions.addPage(frame, page)));

        if (controller != null) {
            items.add(ViewPicker.create(strings[7], "", true, false,
                    () -> PageActions.refreshPage(controller, page)));
        }

        if (Feature.MY4D_EXTENDED.isEnabled()) {
            items.add(ViewPicker.create(strings[15], "", true, false,
                    () -> PageActions.exportPage(frame, page)));
        }

        items.add(ViewPicker.create(strings[40], "", true, false,
                () -> PageActions.removePage(frame, page)));

        // Label choice: an open page with trees gets strings[8], an open page without trees gets
        // strings[4], and a closed page always gets strings[8].
        String pm;
        if (page.isOpen()) {
            pm = trees != null ? strings[8] : strings[4];
        } else {
            pm = strings[8];
        }
        items.add(ViewPicker.create(pm, "", true, false,
                () -> PageActions.showPageMessage(frame, page, !page.isOpen())));
        items.add(ViewPicker.create(strings[33], "", true, false,
                () -> page.update(null, true)));

        return items;
    }

    public static List<ListItem> buildCurveActions(
            @NonNull MouseContext context, @NonNull AppContext3 appContext) {

        // The list is allocated before the null checks, which discard it by returning null.
        List<ListItem> items = new ArrayList<ListItem>();
        MainFrame4 frame = appContext.getMainFrame();
        if (frame == null) return null;
        Document3 controller = frame.getController();
        CurveSelection curve = (CurveSelection) context.provider();
        if (curve == null) return null;

        items.add(ViewPicker.create(strings[32], strings[20], true, false,
                () -> frame.getFifthTable().createNew(frame)));
        items.add(ViewPicker.create(strings[19], strings[26], true, false,
                () -> frame.getFifthTable().openFile(frame)));
        items.add(ViewPicker.create(strings[10], strings[26], true, false,
                () -> frame.getFifthTable().saveFile(frame)));
        items.add(ViewPicker.create(strings[37], "", true, false,
                () -> frame.getFifthTable().editCurve(frame, curve)));
        items.add(ViewPicker.create(strings[31], "", true, false,
                () -> frame.getFifthTable().selectCurve(frame, curve)));

        // The second-table item appears only when the curve already has at least one entry.
        if (curve.getEntries().count() > 0) {
            items.add(ViewPicker.create(strings[27], "", true, false,
                    () -> frame.getSecondTable().openCurve(frame, curve)));
        }

        // Editable curves get a plain ActionItem; a missing editor or controller makes the whole
        // method return null, dropping every item built so far.
        if (curve.isEditable()) {
            Editor editor = frame.getFifthTable();
            if (editor == null) return null;
            if (controller == null) return null;

            // The CurveShape cast is deferred to the lambda, so it fails only on selection.
            items.add(new ActionItem(strings[16], "",
                    () -> editor.applyCurve(controller, (CurveShape) curve)));
        }

        return items;
    }

    /**
     * Menu labels addressed by fixed index; indexes are shared across builders, such as
     * strings[40] for the delete or remove item in three menus and strings[26] as the second
     * argument of several file actions.
     */
    private static final String[] strings;

    // Decodes the packed string table: two blobs of length-prefixed chunks,
    // each chunk XOR-masked with a rotating seven-value key.
    static {
        String[] decoded = new String[41];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        // The first chunk's length is the value of the space character, 32; later lengths are read
        // from the data itself.
        int chunkLength = ' ';
        // Starts at -1 because the loop pre-increments: the first chunk begins at 0, and later
        // increments step past the length character.
        int index = -1;
        int key = 51;
        boolean secondPart = false;
        while (true) {
            // When the blob being read is empty, every slot from count onward is set to an empty
            // string so no entry stays null, and decoding stops.
            if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            index++;
            String chunk = data.substring(index, index + chunkLength);
            char[] chars = chunk.toCharArray();
            int pos = 0;
            do {
                int mask;
                // The mask depends on the character's position within its chunk, restarting at
                // each chunk, and is combined with the blob's key on the next step.
                switch (pos % 7) {
                    case 0:
                        mask = 109;
                        break;
                    case 1:
                        mask = 78;
                        break;
                    case 2:
                        mask = 123;
                        break;
                    case 3:
                        mask = 104;
                        break;
                    case 4:
                        mask = 35;
                        break;
                    case 5:
                        mask = 27;
                        break;
                    default:
                        mask = 21;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            // Interning makes equal labels share one String instance.
            decoded[count++] = new String(chars).intern();
            index += chunkLength;
            // If data remains, the character right after the chunk gives the next chunk's length.
            if (index < dataLength) {
                chunkLength = data.charAt(index);
                continue;
            }
            // Stops after the second blob; slots not reached keep their default null.
            if (secondPart) {
                break;
            }
            // Switches to the second blob, whose first chunk is 20 characters long and uses key 85
            // instead of 51.
            data = "";
            dataLength = "".length();
            chunkLength = '\u0014';
            index = -1;
            key = 85;
            secondPart = true;
        }
        strings = decoded;
    }
}
