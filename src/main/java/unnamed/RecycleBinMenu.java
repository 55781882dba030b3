/*
 * Builds context-menu entries for the current selection, but only when the mouse context's
 * provider is a ReadOnlyTarget; otherwise the list comes back empty. View-action entries are added
 * when no selected event is deleted or is an archive in the recycle bin. A single action that
 * opens the target is added when containsRestorable finds at least one event that meets any of its
 * conditions. Its two texts come from a label table the static block fills once at class load.
 */
package unnamed;

import annotations.NonNull;

import java.util.ArrayList;
import java.util.List;

public class RecycleBinMenu {
    private static final String[] labels;

    // Decodes the encrypted string table of length-prefixed chunks.
    static {
        // Two labels: index 0 becomes the action's message and index 1 its text argument.
        String[] items = new String[2];
        int index = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = ' ';
        int charIndex = -1;
        int key = 108;
        while (true) {
            // An empty data string fills the unfilled slots with empty strings and ends the loop
            // before substring is reached.
            if (data.isEmpty()) { java.util.Arrays.fill(items, index, items.length, ""); break; }
            charIndex = charIndex + 1;
            String field = data.substring(charIndex, charIndex + chunkLength);
            char[] chars = field.toCharArray();
            int i = 0;
            do {
                // As in the other label tables, the XOR constant cycles every seven chars and is
                // combined with this table's key.
                switch (i % 7) {
                    case 0:
                        chars[i] = (char) (chars[i] ^ (key ^ 29));
                        break;
                    case 1:
                        chars[i] = (char) (chars[i] ^ (key ^ 48));
                        break;
                    case 2:
                        chars[i] = (char) (chars[i] ^ (key ^ 31));
                        break;
                    case 3:
                        chars[i] = (char) (chars[i] ^ (key ^ 19));
                        break;
                    case 4:
                        chars[i] = (char) (chars[i] ^ (key ^ 4));
                        break;
                    case 5:
                        chars[i] = (char) (chars[i] ^ (key ^ 23));
                        break;
                    default:
                        chars[i] = (char) (chars[i] ^ (key ^ 19));
                        break;
                }
                i = i + 1;
            } while (i < chars.length);
            field = new String(chars);
            field = field.intern();
            items[index++] = field;

            charIndex = charIndex + chunkLength;
            if (charIndex < dataLength) {
                chunkLength = data.charAt(charIndex);
                continue;
            }
            // This table has one block, so the loop ends after the last chunk.
            break;
        }
        labels = items;
    }

    public static List<ListItem> buildMenuEntries(@NonNull MouseContext mouseContext, @NonNull AppContext3 appContext) {
        List<ListItem> items = new ArrayList<ListItem>();
        ItemLists provider = mouseContext.provider();
        // Callers always get a list, never null, even when the provider doesn't match.
        if (!(provider instanceof ReadOnlyTarget))
            return items;
        ReadOnlyTarget target = (ReadOnlyTarget) provider;
        List<Event2> events = target.getSelection();
        // allMatch is true for an empty stream, so an empty selection still gets the view entries.
        boolean hasSafeItems = events.stream()
                .allMatch(item -> !item.isDeleted()
                        && (!(item instanceof Archive) || !Category.RecycleBin.contains((Archive) item)));
        if (hasSafeItems) {
            ViewActionMenu.buildEntries(items, target.getSceneItems(), mouseContext, null);
        }
        // The open action, when added, comes after any view entries.
        if (containsRestorable(events)) {
            items.add(new ActionItem(new Messages(labels[0]),
                    false,
                    labels[1],
                    () -> ComponentFactory2.open(target)));
        }

        return items;
    }

    /**
     * Returns true when any event is in ImportedFiles by state or by category, is in the recycle
     * bin, or fails the inner test. The inner test passes only for a container that isn't deleted,
     * or for a non-container archive that is restorable. Example: a plain non-container event that
     * isn't an archive has alwaysRestorable false, so the inner test fails and the method returns
     * true.
     */
    private static boolean containsRestorable(List<Event2> events) {
        return events.stream()
                .anyMatch(item -> {
                    // Null elements count as not matching instead of throwing.
                    if (item == null) {
                        return false;
                    }
                    // Events that aren't archives keep all three flags false, so only getState and
                    // the container test apply to them.
                    boolean alwaysRestorable = false;
                    boolean inImportedFiles = false;
                    boolean inRecycleBin = false;
                    if (item instanceof Archive) {
                        Archive archive = (Archive) item;
                        alwaysRestorable = archive.isRestorable();
                        inImportedFiles = Category.ImportedFiles.contains(archive);
                        inRecycleBin = Category.RecycleBin.contains(archive);
                    }
                    if (item.getState(Category.ImportedFiles) == 1
                            || inImportedFiles
                            || !((item.isContainer() || alwaysRestorable) && (!item.isContainer() || !item.isDeleted()))
                            || inRecycleBin) {
                        return true;
                    }
                    return false;
                });
    }
}
