/*
 * Builds a submenu of two actions for the given options and appends it, followed by a separator,
 * to the caller's list. One action asks the capture source's storage to describe the options and
 * shows that text in a dialog. The other collects operations from the same storage, sums each
 * operation's item size and shows the total. Dialog titles and menu texts come from a label table
 * that the static block fills once, when the class loads.
 */
package unnamed;

import annotations.NonNull;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class FileMenuBuilder {
    /**
     * Seven labels; addMenuEntries reads indexes 0 to 6, so the table size and those indexes must
     * stay in step.
     */
    private static final String[] labels;

    // Decodes the encrypted string table: two blocks of length-prefixed chunks, each with its own key.
    static {
        String[] items = new String[7];
        int index = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0015';
        // Each pass first adds one to skip a length char, so starting at -1 makes the first chunk
        // begin at index 0.
        int charIndex = -1;
        int key = 51;
        boolean secondBlock = false;
        while (true) {
            // An empty data string fills every unfilled slot with an empty string and ends the
            // loop, so substring never runs on it.
            if (data.isEmpty()) { java.util.Arrays.fill(items, index, items.length, ""); break; }
            charIndex = charIndex + 1;
            String field = data.substring(charIndex, charIndex + chunkLength);
            char[] chars = field.toCharArray();
            int i = 0;
            do {
                // Each char is XORed with the block key combined with a constant picked by its
                // position modulo 7, e.g. position 8 uses case 1.
                switch (i % 7) {
                    case 0:
                        chars[i] = (char) (chars[i] ^ (key ^ 107));
                        break;
                    case 1:
                        chars[i] = (char) (chars[i] ^ (key ^ 101));
                        break;
                    case 2:
                        chars[i] = (char) (chars[i] ^ (key ^ 45));
                        break;
                    case 3:
                        chars[i] = (char) (chars[i] ^ (key ^ 54));
                        break;
                    case 4:
                        chars[i] = (char) (chars[i] ^ (key ^ 69));
                        break;
                    case 5:
                        chars[i] = (char) (chars[i] ^ (key ^ 93));
                        break;
                    default:
                        chars[i] = (char) (chars[i] ^ (key ^ 118));
                        break;
                }
                i = i + 1;
            } while (i < chars.length);
            field = new String(chars);
            // Interning makes equal labels share one String instance.
            field = field.intern();
            items[index++] = field;

            // This moves charIndex onto the char that holds the next chunk's length; if that lies
            // past the data, the block is finished.
            charIndex = charIndex + chunkLength;
            if (charIndex < dataLength) {
                chunkLength = data.charAt(charIndex);
                continue;
            }
            if (secondBlock) {
                break;
            }
            // The second block has its own data, first length and key, and index carries on, so
            // its strings follow the first block's in the table.
            secondBlock = true;
            data = "";
            dataLength = data.length();
            chunkLength = '\u0016';
            charIndex = -1;
            key = 88;
        }
        labels = items;
    }

    public static void addMenuEntries(@NonNull Options options, CaptureSource captureSource,
            Point point, List<ListItem> listItems, JFrame parent) {
        List<ListItem> items = new ArrayList<ListItem>();
        // The description is fetched on each run, even when parent is null and no dialog appears.
        Runnable showDescription = () -> {
            String description = captureSource.getManager().getStorage().describe(options);
            if (parent != null) {
                JOptionPane.showMessageDialog(parent, description, labels[2], JOptionPane.INFORMATION_MESSAGE);
            }
        };
        items.add(new ActionItem(new Messages(labels[3]), labels[0],
                showDescription));
        Runnable showTotal = () -> {
            ItemCallback callback = captureSource.getManager().getStorage().collect(options);
            Collector collector = new Collector();
            // Adds each operation's item size to the collector; the total is read only after
            // forEach returns.
            callback.forEach(operation -> {
                collector.add(operation.getItem().getSize());
            }, false);
            String result = String.valueOf(collector.getTotal());
            if (parent != null) {
                JOptionPane.showMessageDialog(parent, result, labels[5], JOptionPane.INFORMATION_MESSAGE);
            }
        };
        items.add(new ActionItem(new Messages(labels[1]), labels[6],
                showTotal));
        items.add(new Separator());
        if (CollectionUtil.isEmpty(items))
            return;
        // The submenu takes labels[6] as its second argument, the same value the second action
        // uses.
        SubMenu subMenu = MenuFactory.newSubMenuWithLabel(new Messages(labels[4]), labels[6]);
        subMenu.addEntryList(items);
        // The submenu goes in before its trailing separator, so the separator follows it in the
        // caller's list.
        listItems.add(subMenu);
        listItems.add(new Separator());
    }
}
