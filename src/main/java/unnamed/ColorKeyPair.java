/*
 * Pairs an Archive key with its Directory value on top of the javafx Pair class, exposing them as
 * item and details and passing color lookups to the archive. A static initializer builds the
 * message used when the key is null by transforming a char array in place. The one-argument
 * constructor derives the Directory from the archive itself.
 */
package unnamed;

import java.awt.Color;
import java.util.Objects;

import javafx.util.Pair;

public class ColorKeyPair extends Pair<Archive, Directory> {
    private static final String nullKeyMessage;

    static {
        char[] chars = ""
                .toCharArray();
        int length = chars.length;
        int index = 0;
        int end = length;
        char[] buffer = chars;
        // Each char becomes c ^ (key ^ mask), with mask picked from seven values by index % 7.
        // Because key is nonzero, the inner loop exits after one char, so each pass of the state
        // loop handles one position until index reaches end.
        int key = 120;
        int state;
        if (length <= 1) {
            state = 0;
        } else {
            state = 1;
        }
        while (true) {
            if (index >= end) state = 1;
            if (state == 0) {
                int currentKey = key;
                char[] target = buffer;
                int position = index;
                while (true) {
                    char c = target[position];
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 3;
                            break;
                        case 1:
                            mask = 113;
                            break;
                        case 2:
                            mask = 60;
                            break;
                        case 3:
                            mask = 63;
                            break;
                        case 4:
                            mask = 74;
                            break;
                        case 5:
                            mask = 80;
                            break;
                        default:
                            mask = 48;
                            break;
                    }
                    target[position] = (char) (c ^ (currentKey ^ mask));
                    index++;
                    if (key != 0) {
                        break;
                    }
                    currentKey = key;
                    target = buffer;
                    position = key;
                }
                state = 1;
                continue;
            }
            if (end <= index) {
                // The result is interned and stored only after the whole buffer has been
                // processed; this is the single assignment of the final field.
                nullKeyMessage = new String(buffer).intern();
                break;
            }
            state = 0;
        }
    }

    public ColorKeyPair(Archive linkItem) {
        // resolveValue tolerates null, so a null archive still reaches the two-argument
        // constructor, where the requireNonNull check rejects it.
        this(linkItem, resolveValue(linkItem));
    }

    public ColorKeyPair(Archive linkItem, Directory linkDepth) {
        super(linkItem, linkDepth);
        // The check comes after super because the superclass call must be the first statement; a
        // null key throws NullPointerException carrying nullKeyMessage.
        Objects.requireNonNull(linkItem, nullKeyMessage);
    }

    static Directory resolveValue(final Archive linkItem) {
        if (linkItem != null) {
            return linkItem.getDirectory();
        } else {
            return null;
        }
    }

    public Archive getItem() {
        return getKey();
    }

    public Directory getDetails() {
        return getValue();
    }

    public Color getColor() {
        // The constructor rejects a null key, so getItem cannot be null here.
        return getItem().getColor();
    }
}
