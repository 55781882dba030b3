package unnamed;

import java.awt.Color;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import geometry.Transform;
import net.miginfocom.swing.MigLayout;

public class TransactionPanel extends BaseDialog2 {

    public TransactionPanel(String title, MainFrame4 main, Task3 group) {
        super(title, main, group);

        nameInputPanel.setBorder(
                new TitledBorder(
                        new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null),
                        strings4[20],
                        TitledBorder.CENTER,
                        TitledBorder.TOP,
                        null,
                        null));

        optionsPanel.setBorder(
                new TitledBorder(
                        new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null),
                        strings4[23],
                        TitledBorder.CENTER,
                        TitledBorder.TOP,
                        null,
                        null));

        buildUi();
    }

    @Override
    protected Object[] getColumnNames() {
        return new Object[]{strings4[8], strings4[3], strings4[26], strings4[6], strings4[15], strings4[1]};
    }

    @Override
    protected void loadRows() {
        Config3[] fileRefs = BaseDialog2.getContextItems();

        if (!(group.getMarkers().size() > 0)) {
            return;
        }

        for (Transaction tm : group.getMarkers()) {
            Object[] row = new Object[6];
            row[0] = tm.getId();
            row[1] = tm.getTitle();
            row[2] = tm.getTransform().toString();
            row[3] = TimeFormat.formatDuration(tm.getDuration());
            row[4] = DateTimeUtil.formatDateWith(new Date(tm.getStartMillis()), strings4[9]);
            row[5] = DateTimeUtil.formatDateWith(new Date(tm.getEndMillis()), strings4[9]);
            tableModel.addRow(row);
        }
    }

    @Override
    protected void buildOptionRow() {
        Transform tp = this.group.getElement().getTransform();
        AtomicInteger i = new AtomicInteger(5);

        PointRow entryForm = TimeFormat.addPointRow(optionsPanel, strings4[17], strings4[22], tp, i);
        entryForm.reset();
        entryForm.setDelta(true);
        entryForm.setVisibleRow(true);

        JPanel datePane = new JPanel();
        datePane.setLayout(new MigLayout("", strings4[12], strings4[11]));

        JLabel label = new JLabel(strings4[10]);
        optionsPanel.add(label, "cell 0 " + i + strings4[18]);
        label.setToolTipText(buildDescription());

        activeCheckBox = new JCheckBox(strings4[24], true);
        optionsPanel.add(activeCheckBox, "cell 1 " + i + strings4[16]);

        activeCheckBox.addActionListener(new DateToggleListener(this, datePane, i));

        JButton startBtn = new JButton(strings4[7]);
        startBtn.addActionListener(e -> this.startPicker.setVisible(true));
        datePane.add(startBtn, strings4[21]);

        JButton endBtn = new JButton(strings4[14]);
        endBtn.addActionListener(e -> this.endPicker.setVisible(true));
        datePane.add(endBtn, strings4[4]);

        JButton addBtn = new JButton(strings4[19]);
        addBtn.addActionListener(e -> {
            String val = entryForm.xText.getText();
            boolean active = activeCheckBox.isSelected();
            Date startDate = startPicker.getDate();
            Date endDate = endPicker.getDate();
            Transform transform = entryForm.acc;

            Transaction transaction = new Transaction((group.getMarkers().size() + 1) + "", val, transform,
                    group.getCurrentTime().getTimeInMillis(), active, startDate.getTime(), endDate.getTime());
            group.getMarkers().add(transaction);

            Object[] row = new Object[6];
            row[0] = transaction.getId();
            row[1] = transaction.getTitle();
            row[2] = transaction.getTransform().toString();
            row[3] = TimeFormat.formatDuration(transaction.getDuration());
            row[4] = DateTimeUtil.formatDateWith(new Date(transaction.getStartMillis()), strings4[13]);
            row[5] = DateTimeUtil.formatDateWith(new Date(transaction.getEndMillis()), strings4[9]);
            tableModel.addRow(row);
        });

        i.set(i.get() + 2);
        optionsPanel.add(addBtn, "cell 0 " + i + " " + i + strings4[16]);
    }

    private static final String[] strings4;
    static {
        String[] decoded = new String[27];
        int count = 0;
        // Two packed segments, each split into length-prefixed chunks and decoded with its own key
        String[] packedSegments = {"", ""};
        int[] segmentKeys = {75, 4};
        for (int segment = 0; segment < packedSegments.length; segment++) {
            String packed = packedSegments[segment];
            int key = segmentKeys[segment];
            int length = packed.length();
            char chunkLength = '\u0007';
            int pos = -1;
            while (true) {
                if (packed.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
                pos++;
                char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
                int j = 0;
                do {
                    int mask;
                    switch (j % 7) {
                        case 0:
                            mask = 15;
                            break;
                        case 1:
                            mask = 119;
                            break;
                        case 2:
                            mask = 31;
                            break;
                        case 3:
                            mask = 82;
                            break;
                        case 4:
                            mask = 46;
                            break;
                        case 5:
                            mask = 120;
                            break;
                        default:
                            mask = 76;
                            break;
                    }
                    chars[j] = (char) (chars[j] ^ (key ^ mask));
                    j++;
                } while (j < chars.length);
                decoded[count++] = new String(chars).intern();
                pos += chunkLength;
                if (pos >= length) {
                    break;
                }
                chunkLength = packed.charAt(pos);
            }
        }
        strings4 = decoded;
    }
}
