package unnamed;

import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JPanel;

/** Builds the panels of options entries: a row a column entry (its label, then its field). */
public final class ComponentFactory2 {

    private ComponentFactory2() {
    }

    public static JComponent create(ObserverEntry[] entries) {
        JPanel panel = new JPanel(new GridBagLayout());
        int row = 0;
        for (ObserverEntry entry : entries) {
            if (entry instanceof ActionItem2 && !((ActionItem2) entry).isShown()) {
                continue;
            }
            if (entry instanceof ColumnEntry) {
                ColumnEntry column = (ColumnEntry) entry;
                panel.add(column.createLabel(), UiStyles.createConstraints(0, row));
                panel.add(column.createEditor(), UiStyles.createConstraints(1, row));
                row++;
            } else if (entry instanceof GroupOption) {
                GroupOption group = (GroupOption) entry;
                if (group.isOpen()) {
                    panel.add(create(group.getEntries()), UiStyles.createConstraints(1, row));
                    row++;
                }
            } else if (entry instanceof FieldBinding) {
                FieldBinding binding = (FieldBinding) entry;
                JTextField field = new JTextField(String.valueOf(binding.getValue()), 8);
                field.setEditable(binding.getAccess() == AccessMode.ENABLED);
                field.addActionListener(e -> binding.setValue(field.getText()));
                panel.add(new JLabel(String.valueOf(binding.getLabel())), UiStyles.createConstraints(0, row));
                panel.add(field, UiStyles.createConstraints(1, row));
                row++;
            }
        }
        return panel;
    }

    /** Restores the deleted items of the target (they leave the recycle bin) and tells the listeners. */
    public static void open(ReadOnlyTarget target) {
        for (Archive archive : target.archives) {
            if (archive.isDeleted()) {
                archive.setDeleted(false);
                fire(archive, EventType.ITEM_MODIFIED);
            }
        }
    }

    /** Tells the listeners that the target's items changed, so that the trees and views show them anew. */
    public static void refresh(ReadOnlyTarget target) {
        for (Archive archive : target.archives) {
            fire(archive, EventType.ITEM_MODIFIED);
        }
        for (Entry entry : target.entries) {
            Archive archive = entry.getItem();
            if (archive != null && archive.getOwner() != null && archive.getDirectory() != null) {
                archive.getOwner().fire(EventType.ITEM_MODIFIED, archive.getDirectory(), false, entry);
            }
        }
    }

    private static void fire(Archive archive, EventType type) {
        if (archive.getOwner() != null && archive.getDirectory() != null) {
            archive.getOwner().fireEvent(type, archive.getDirectory(), false);
        }
    }
}
