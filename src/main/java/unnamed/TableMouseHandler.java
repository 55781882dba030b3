/*
 * Handles presses on the object editor's item table, finding the roles of columns by name through
 * editor.columnIndexes. For the delete column it asks for confirmation, removes the item from the
 * table and the model, and renumbers the remaining items. For the amount column it opens a small
 * frame that stays on top, where the user enters a value and a unit. That amount then sets, adds
 * to or subtracts from the item's amount. Table rows are assumed to line up with positions in
 * editor.model.items.
 */
package unnamed;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import geometry.Bounds2;
import net.miginfocom.swing.MigLayout;

class TableMouseHandler implements MouseListener {
    final ObjectEditorFrame editor;

    TableMouseHandler(ObjectEditorFrame editor) {
        this.editor = editor;
    }

    // Decodes the obfuscated string constants, stored in two parts with different keys.
    static {
        // The 28 strings fill messages, titles, labels and layout constraints. Decoding runs over
        // two sources in turn. After the first is used up, the loop resets z and switches to a
        // start length of 7 and key 60 for the second. Each chunk is XORed position by position
        // with key^x, where x cycles over seven values.
        String[] str = new String[28];
        String a = "";
        int length = a.length();
        int z = -1;
        char index = 6;
        int len = 0;
        int key = 123;
        boolean secondPart = false;
        while (true) {
            if (a.isEmpty()) { java.util.Arrays.fill(str, len, str.length, ""); break; }
            z += 1;
            char[] b = a.substring(z, z + index).toCharArray();
            int q = 0;
            do {
                int x;
                switch (q % 7) {
                    case 0: x = 47; break;
                    case 1: x = 121; break;
                    case 2: x = 86; break;
                    case 3: x = 95; break;
                    case 4: x = 22; break;
                    case 5: x = 3; break;
                    default: x = 58; break;
                }
                b[q] = (char) (b[q] ^ (key ^ x));
                q += 1;
            } while (q < b.length);
            str[len++] = new String(b).intern();
            z += index;
            if (z < length) {
                index = a.charAt(z);
                continue;
            }
            if (secondPart)
                break;
            secondPart = true;
            a = "";
            length = a.length();
            index = 7;
            z = -1;
            key = 60;
        }
        strings = str;
    }

    /**
     * mousePressed indexes this array directly, so the slot numbers must stay matched to their
     * uses.
     */
    private static final String[] strings;

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
        String kk = WaypointTableFrame.getKey();
        final Bounds2 bds = new Bounds2(e.getX(), e.getY());
        switch (e.getButton()) {
        // A left click goes on to the handling below only when the key is null, and a right click
        // always does.
        case MouseEvent.BUTTON1:
            if (kk == null)
                break;
            return;
        case MouseEvent.BUTTON3:
            break;
        default:
            return;
        }

        int row = editor.table.getSelectedRow();
        int col = editor.table.getSelectedColumn();
        // The item is fetched by the selected row before any column check, so a row must be
        // selected; a row of -1 fails here.
        Item2 item = editor.model.items.get(row);
        // The map lookup is unboxed for this comparison, so the column name must be present in
        // columnIndexes.
        if (col == editor.columnIndexes.get(strings[25])) {
            String message = strings[5];
            String title = strings[1];
            if (JOptionPane.showConfirmDialog(editor, message, title,
                    JOptionPane.YES_NO_OPTION) != 0)
                return;
            editor.tableModel.removeRow(row);
            editor.model.removeItem(item);
            // Renumbers the remaining items from 0 in iteration order, and updates each item's
            // index, its label and column 0 of its row.
            int ix = 0;
            Iterator<Item2> it = editor.model.getItems().iterator();
            // without a key the first element is taken before hasNext is checked
            boolean next = kk != null;
            // next alternates between checking hasNext and taking an element. With a key and two
            // items the loop checks, takes item 0, checks, takes item 1, then checks and breaks.
            while (true) {
                if (next) {
                    if (!it.hasNext())
                        break;
                    next = false;
                } else {
                    Item2 entry = it.next();
                    entry.setIndex(ix);
                    // Each label is a fixed prefix followed by the new index, for example
                    // prefix+"2" for the third item.
                    String indexString = strings[19] + ix;
                    entry.setLabel(indexString);
                    // The new index is written into column 0 of row ix, which assumes the table
                    // rows follow model order.
                    editor.tableModel.setValueAt(ix, ix, 0);
                    ix++;
                    next = true;
                }
            }
            // A non-null key returns here. Otherwise the amount-column check still runs against
            // the same col.
            if (kk != null)
                return;
        }
        if (col == editor.columnIndexes.get(strings[7])) {
            JFrame f = new JFrame(strings[9]);
            JPanel basePanel = new JPanel();
            JPanel panel = new JPanel();
            basePanel.add(panel,strings[21]);

            panel.setLayout(new MigLayout("",
                    strings[12],
                    strings[27]));
            panel.setBorder(new TitledBorder(new EtchedBorder(
                    EtchedBorder.LOWERED, Color.DARK_GRAY, null),
                    strings[24], TitledBorder.CENTER,
                    TitledBorder.TOP, null, null));
            JLabel label1 = new JLabel(strings[0]);
            panel.add(label1, strings[15]);
            // The amount is shown in its largest unit, where t is the amount divided by one of
            // that unit. If convert(1, u) is 60 and the amount is 150, the field shows 2.5.
            long hours1 = item.getAmount();
            Currency u = TimeFormat.largestUnit(hours1);
            double t = (double) hours1 / Currency.convert(1, u);
            JTextField textField = new JTextField();
            textField.setText(t + "");
            textField.setColumns(10);
            panel.add(textField, strings[17]);
            JComboBox<Currency> units = new JComboBox<Currency>(
                    Currency.values());
            units.setSelectedItem(u);
            panel.add(units, strings[13]);
            String[] options = { strings[14], strings[16],
                    strings[20]};
            JComboBox<String> comboBox2 = new JComboBox<String>(options);
            panel.add(comboBox2, strings[23]);
            JPanel panel2 = new JPanel();
            basePanel.add(panel2,strings[8]);
            JButton btnNewButton = new JButton(strings[18]);
            // Apply reads the field, which must parse as a double, together with the chosen unit
            // and operation. The result is written to both the item and the table cell.
            btnNewButton.addActionListener(evt -> {
                        String kkx = WaypointTableFrame.getKey();
                        double amountRaw = Double.parseDouble(textField
                                .getText());
                        Currency uv = (Currency) units.getSelectedItem();
                        // The amount is converted back to base units and then truncated toward
                        // zero by the long cast.
                        long amount = (long) Currency.convert(
                                amountRaw, uv);
                        String optionVal = (String) comboBox2
                                .getSelectedItem();
                        // amt starts at 0, so an operation that matches none of the compared
                        // strings sets the amount to 0.
                        long amt = 0;
                        if (optionVal.equals(strings[10])) {
                            amt = amount;
                            // With a non-null key the set and add branches finish here. With a
                            // null key they fall through to the shared update at the end.
                            if (kkx != null) {
                                item.setAmount(amt);
                                editor.tableModel
                                        .setValueAt(
                                                TimeFormat
                                                        .formatDuration(amt),
                                                row, col);
                                f.setVisible(false);
                                return;
                            }
                        }
                        if (optionVal.equals(strings[4])) {
                            amt = item.getAmount() + amount;
                            if (kkx != null) {
                                item.setAmount(amt);
                                editor.tableModel
                                        .setValueAt(
                                                TimeFormat
                                                        .formatDuration(amt),
                                                row, col);
                                f.setVisible(false);
                                return;
                            }
                        }
                        // Subtraction applies no lower bound, so the amount can go below zero.
                        if (optionVal.equals(strings[26]))
                            amt = item.getAmount() - amount;
                        item.setAmount(amt);
                        editor.tableModel
                                .setValueAt(
                                        TimeFormat
                                                .formatDuration(amt),
                                        row, col);
                        f.setVisible(false);
                    });


            panel2.setLayout(new MigLayout("",strings[6],strings[2]));
            panel2.add(btnNewButton,strings[11]);
            JButton cancelButton = new JButton(strings[22]);
            // Cancel only hides the frame. DISPOSE_ON_CLOSE applies only when the window's own
            // close control is used.
            cancelButton.addActionListener(evt -> f.setVisible(false));
            panel2.add(cancelButton,strings[3]);

            f.setAlwaysOnTop(true);
            // setBounds gives the initial 450x200 size, and setLocationRelativeTo(null) then
            // centers the frame on screen, replacing the 100,100 position.
            f.setBounds(100, 100, 450, 200);
            f.add(basePanel);
            f.setLocationRelativeTo(null);
            f.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            f.setVisible(true);
        }
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {

    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

}
