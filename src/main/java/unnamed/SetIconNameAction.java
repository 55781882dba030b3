/*
 * Toolbar action that stores the file name of the triggering control's icon in IconState.iconName.
 * It then asks the owning RadioButtonPanel to reselect the current entry and run a fixed command.
 * A static initializer unpacks two strings from a length-prefixed packed string, where the char
 * before each segment gives that segment's length. The model's handle method receives the action
 * when the selection model is busy, and also after the update when controlFlag returns 0.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JButton;

import org.apache.commons.io.FilenameUtils;

class SetIconNameAction extends AbstractAction {
    final RadioButtonPanel owner;
    private static final String[] strings;

    static {
        String[] values = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\n';
        int offset = -1;
        outer: while (true) {
            // If packed is empty, the remaining slots are filled with empty strings, so the later
            // strings[0] and strings[1] lookups never see null.
            if (packed.isEmpty()) { java.util.Arrays.fill(values, count, values.length, ""); strings = values; break; }
            offset++;
            // offset has been moved past the length char, so the substring is the partLength chars
            // that follow it. For example, offset -1 becomes 0 and, with partLength 10, covers
            // chars 0 to 9.
            char[] chars = packed.substring(offset, offset + partLength).toCharArray();
            int length = chars.length;
            int index = 0;
            int end = length;
            char[] buffer = chars;
            int key = 121;
            int state;
            if (length <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    int currentKey = key;
                    char[] target = buffer;
                    int position = index;
                    while (true) {
                        char c = target[position];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 113;
                                break;
                            case 1:
                                mask = 42;
                                break;
                            case 2:
                                mask = 26;
                                break;
                            case 3:
                                mask = 46;
                                break;
                            case 4:
                                mask = 70;
                                break;
                            case 5:
                                mask = 39;
                                break;
                            default:
                                mask = 21;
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
                    values[count++] = new String(buffer).intern();
                    // After a segment is stored, offset moves to the next length char. If that
                    // char is still inside packed, it becomes partLength and the break returns to
                    // the outer loop to read the next segment; otherwise the array is published.
                    if ((offset += partLength) < packedLength) {
                        partLength = packed.charAt(offset);
                        break;
                    }
                    strings = values;
                    break outer;
                }
                state = 0;
            }
        }
    }

    SetIconNameAction(RadioButtonPanel owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        final int debugStep = AbstractToolBar.controlFlag();
        if (!this.owner.getSelectionModel().isBusy()) {
            final Entry currentSetItem = this.owner.getSelectionModel().getSelectedEntry();
            // -1 is passed to trySelect when nothing is selected.
            final int selectionId = (currentSetItem != null) ? currentSetItem.getId() : -1;
            final Object s = event.getSource();
            Icon icon = null;
            if (s instanceof JButton) {
                icon = ((JButton) s).getIcon();
            } else if (s instanceof SplitButtonPanel) {
                icon = ((SplitButtonPanel) s).getMainButton().getIcon();
            }
            // FilenameUtils.getName keeps only the last path element of the icon's toString, so
            // a/b/c.png gives c.png. strings[1] is used when no icon was found, including sources
            // that are neither a JButton nor a SplitButtonPanel.
            IconState.iconName = FilenameUtils.getName((icon != null) ? icon.toString() : SetIconNameAction.strings[1]);
            this.owner.trySelect(selectionId, 3202, "");
            this.owner.selectCommand(SetIconNameAction.strings[0]);
            // A nonzero flag ends here. With zero, execution also falls through to the handle call
            // below.
            if (debugStep != 0) {
                return;
            }
        }
        this.owner.getSelectionModel().handle(this);
    }
}
