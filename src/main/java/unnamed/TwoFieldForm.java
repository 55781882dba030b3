/*
 * Builds a small form panel. An outer horizontal box with an empty margin border holds an etched
 * vertical box. Inside it, a fields panel holds two label-and-text-field rows, and a buttons panel
 * below holds a third such row. The label texts come from a static table that is built once, when
 * the class loads. The public static margin and size values are read only during construction, so
 * changing them affects only panels built afterwards.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

/**
 * A form of labelled text fields inside an etched panel.
 */
public class TwoFieldForm extends JPanel {
    public static int margin = 5;
    /**
     * Preferred width of each row; each row's maximum width is twice this, so with the default of
     * 300 a row can stretch to 600.
     */
    int width = 300;
    private JTextField secondField;
    private JTextField firstField;
    public static Dimension minSize = new Dimension(200, 500);
    public static Dimension maxSize = new Dimension(500, 1000);
    public static Dimension prefSize = new Dimension(300, 445);

    /**
     * Holds two label strings: index 1 labels the first row, and index 0 labels both the second
     * and third rows.
     */
    private static final String[] texts;
    // decodes the class's string table
    static {
        String[] decoded = new String[2];
        int index = 0;
        String txt = "";
        char freq = '\t';
        int z = -1;
        while (true) {
            // An empty encoded text fills every slot not yet decoded with an empty string and
            // stops, so no entry of texts is left null.
            if (txt.isEmpty()) { java.util.Arrays.fill(decoded, index, decoded.length, ""); break; }
            z++;
            // Each chunk starts just after its length character. On the first pass z goes from -1
            // to 0 and freq is '\t', so the chunk covers characters 0 to 8; then z becomes 9, and
            // the character there gives the next chunk's length.
            char[] data = txt.substring(z, z + freq).toCharArray();
            int j = 0;
            do {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 0x65;
                        break;
                    case 1:
                        key = 0x7a;
                        break;
                    case 2:
                        key = 0x07;
                        break;
                    case 3:
                        key = 0x2b;
                        break;
                    case 4:
                        key = 0x70;
                        break;
                    case 5:
                        key = 0x2a;
                        break;
                    default:
                        key = 0x60;
                        break;
                }
                // Each character is XORed with 0x15 combined with a key that repeats every seven
                // positions, and the index restarts at zero for each chunk.
                data[j] = (char) (data[j] ^ (0x15 ^ key));
                j++;
            } while (j < data.length);
            decoded[index++] = new String(data).intern();
            z += freq;
            // Decoding ends when no length character follows the last chunk; a length that runs
            // past the end throws during class initialisation.
            if (z >= txt.length()) {
                break;
            }
            freq = txt.charAt(z);
        }
        texts = decoded;
    }

    public TwoFieldForm() {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        setBorder(BorderFactory.createEmptyBorder(margin, margin, margin, margin));
        JPanel controls = new JPanel();
        add(controls);
        controls.setLayout(new BoxLayout(controls, BoxLayout.Y_AXIS));
        controls.setPreferredSize(prefSize);
        controls.setMaximumSize(maxSize);
        controls.setMinimumSize(minSize);
        controls.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));

        JPanel fields = new JPanel();
        controls.add(fields);
        fields.setLayout(new BoxLayout(fields, BoxLayout.Y_AXIS));
        JPanel fields1 = new JPanel();
        fields.add(fields1);
        // This border insets both of the first two rows together by margin on every side.
        fields.setBorder(BorderFactory.createEmptyBorder(margin, margin, margin, margin));
        // The first row's preferred height is 36, while the other two rows use 24.
        fields1.setPreferredSize(new Dimension(width, 36));
        fields1.setMaximumSize(new Dimension(width * 2, 36));
        fields1.setMinimumSize(new Dimension(200, 24));
        fields1.setLayout(new BoxLayout(fields1, BoxLayout.X_AXIS));
        JLabel label = new JLabel(texts[1]);
        firstField = new JTextField();
        firstField.setColumns(10);
        fields1.add(label);
        fields1.add(firstField);

        JPanel fields2 = new JPanel();
        fields.add(fields2);
        fields2.setPreferredSize(new Dimension(width, 24));
        fields2.setMaximumSize(new Dimension(width * 2, 24));
        fields2.setMinimumSize(new Dimension(200, 24));
        JLabel label2 = new JLabel(texts[0]);
        secondField = new JTextField();
        secondField.setColumns(10);

        fields2.setLayout(new BoxLayout(fields2, BoxLayout.X_AXIS));
        fields2.add(label2);
        fields2.add(secondField);
        // Holds a third label-and-field row; its text field is a local variable, so the form keeps
        // references only to firstField and secondField.
        JPanel buttons = new JPanel();
        controls.add(buttons);
        buttons.setLayout(new BoxLayout(buttons, BoxLayout.Y_AXIS));
        buttons.setBorder(BorderFactory.createEmptyBorder(margin, margin, margin, margin));
        JPanel fields3 = new JPanel();
        buttons.add(fields3);
        fields3.setPreferredSize(new Dimension(width, 24));
        fields3.setMaximumSize(new Dimension(width * 2, 24));
        fields3.setMinimumSize(new Dimension(200, 24));
        JLabel label3 = new JLabel(texts[0]);
        JTextField secondField2 = new JTextField();
        secondField2.setColumns(10);

        fields3.setLayout(new BoxLayout(fields3, BoxLayout.X_AXIS));
        fields3.add(label3);
        fields3.add(secondField2);
        revalidate();
    }
}
