/*
 * File chooser filter that accepts only directories. Its description is produced once, at class
 * load, by a static initializer that transforms a char array with a per-character XOR over a
 * seven-entry mask cycle.
 */
package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class DirectoryFileFilter extends FileFilter {
    private static final String description;

    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        int end = length;
        char[] buffer = chars;
        int key = 34;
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
                            mask = 116;
                            break;
                        case 1:
                            mask = 104;
                            break;
                        case 2:
                            mask = 59;
                            break;
                        case 3:
                            mask = 96;
                            break;
                        case 4:
                            mask = 50;
                            break;
                        case 5:
                            mask = 94;
                            break;
                        default:
                            mask = 68;
                            break;
                    }
                    // Position p becomes c ^ (key ^ mask), with mask chosen by index % 7. Key is
                    // nonzero, so the inner loop breaks after a single char and control returns to
                    // the state loop, which stops once index reaches end.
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
                // The finished buffer is interned and assigned exactly once, when every position
                // has been visited.
                description = new String(buffer).intern();
                break;
            }
            state = 0;
        }
    }

    @Override
    public boolean accept(final File f) {
        // Plain files are rejected whatever their names; File.isDirectory is also false for paths
        // that do not exist.
        return f.isDirectory();
    }

    @Override
    public String getDescription() {
        // Returns the shared constant computed at class load, so every instance reports the same
        // text.
        return DirectoryFileFilter.description;
    }
}
