package unnamed;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

/**
 * This panel is a vbox of rows, each made of a label, a text field and a
 * toggle button arranged in a panel with {@link GridBagLayout}.
 */

public class ToggleRowPanel extends JPanel {

    public static int margin = 20;
    int width = 600;
    int height = 150;
    static int rowHeight = 22;

    public static Dimension minSize = new Dimension(200, 500);
    public static Dimension maxSize = new Dimension(500, 1000);
    public static Dimension prefSize = new Dimension(300, 445);

    private static final Insets labelInsets = new Insets(0, 2, 0, 5);
    private static final Insets fieldInsets = new Insets(0, 0, 0, 0);
    private static final Insets buttonInsets = new Insets(0, 0, 0, 0);
    private static final int labelWidth = 45;
    private static final String[] texts;
    // decodes the class's string table from two encoded texts
    static {
        String[] decoded = new String[4];
        int index = 0;
        String text = "";
        char freq = '\u0007';
        int seed = 0x0d;
        boolean lastText = false;
        int z = -1;
        while (true) {
            if (text.isEmpty()) { java.util.Arrays.fill(decoded, index, decoded.length, ""); break; }
            z++;
            char[] data = text.substring(z, z + freq).toCharArray();
            int j = 0;
            do {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 0x32;
                        break;
                    case 1:
                        key = 0x15;
                        break;
                    case 2:
                        key = 0x5f;
                        break;
                    case 3:
                        key = 0x1f;
                        break;
                    case 4:
                        key = 0x5c;
                        break;
                    case 5:
                        key = 0x21;
                        break;
                    default:
                        key = 0x09;
                        break;
                }
                data[j] = (char) (data[j] ^ (seed ^ key));
                j++;
            } while (j < data.length);
            decoded[index++] = new String(data).intern();
            z += freq;
            if (z < text.length()) {
                freq = text.charAt(z);
                continue;
            }
            if (lastText) {
                break;
            }
            // the second text has its own seed
            lastText = true;
            text = "";
            freq = '\u0007';
            seed = 35;
            z = -1;
        }
        texts = decoded;
    }

    public ToggleRowPanel() {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        setBorder(BorderFactory.createEmptyBorder(margin, margin, margin, margin));
        JPanel controls = new JPanel();
        add(controls);
        controls.setLayout(new BoxLayout(controls, BoxLayout.Y_AXIS));
        controls.setPreferredSize(prefSize);
        controls.setMaximumSize(maxSize);
        controls.setMinimumSize(minSize);
        controls.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));

        JPanel rows = new JPanel();
        controls.add(rows);
        rows.setLayout(new BoxLayout(rows, BoxLayout.Y_AXIS));
        rows.setOpaque(true);
        GridBagConstraints gbc = new GridBagConstraints();
        // Number of field rows added below
        int row = 4;
        GridBagLayout gbl = new GridBagLayout();

        rows.add(createRow(texts[1]));
        rows.add(createRow(texts[3]));
        rows.add(createRow(texts[2]));
        rows.add(createRow(texts[0]));

        var spacePanel = new JPanel();
        spacePanel.setPreferredSize(new Dimension(width, 60));
        spacePanel.setMaximumSize(new Dimension(rows.getPreferredSize()));
        spacePanel.setMinimumSize(new Dimension(rows.getPreferredSize()));
        rows.add(spacePanel);
        rows.setPreferredSize(new Dimension(width, (row + 1) * rowHeight + spacePanel.getPreferredSize().height));
        rows.setMaximumSize(new Dimension(rows.getPreferredSize()));
        rows.setVisible(true);
        revalidate();
    }

    /**
     * Create a grid bag row composed of a label, field block, and toggle button.
     */
    public static JPanel createRow(String label) {

        JPanel row = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        // A label
        JLabel rowLabel = new JLabel(label, SwingConstants.LEFT);

        rowLabel.setPreferredSize(new Dimension(labelWidth, rowHeight));
        rowLabel.setMinimumSize(rowLabel.getPreferredSize());
        row.add(rowLabel, createConstraints(0, 0));
        // A text field
        GridBagConstraints gbcText = createConstraints(1, 0);
        JTextField rowField = new JTextField(15);
        row.add(rowField, gbcText);

        GridBagConstraints gbcButton = createConstraints(2, 0);

        JToggleButton button = new JToggleButton("");
        button.setPreferredSize(new Dimension(rowHeight, rowHeight));
        button.setMinimumSize(button.getPreferredSize());
        button.setMaximumSize(button.getPreferredSize());
        button.setBounds(30, 0, rowHeight, rowHeight);
        button.setBorderPainted(false);
        button.setBorder(null);

        row.add(button, gbcButton);

        return row;
    }

    public static GridBagConstraints createConstraints(int x, int y) {

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = x;
        gbc.gridy = y;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.ipady = 0;
        gbc.ipadx = 0;
        gbc.anchor = x == 1 ? GridBagConstraints.EAST
                : GridBagConstraints.WEST;
        gbc.fill = x == 1 ? GridBagConstraints.BOTH
                : GridBagConstraints.BOTH;
        gbc.insets = x == 0 ? labelInsets : fieldInsets;
        gbc.weightx = x == 1 ? 1d : 0d;
        gbc.weighty = 1d;
        return gbc;
    }
}
