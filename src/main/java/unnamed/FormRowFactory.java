/*
 * Builds one-row Swing panels that pair a fixed-size label, or a flat button used as a label, with
 * an input control, and registers the row and its parts in a Config. Each part is stored under the
 * caller's key prefixed by an entry of a static string table. Most rows are laid out with
 * createConstraints: column 0 holds the label, column 1 stretches to take the extra width, and
 * column 2 holds an optional square button that starts hidden. The static initializer must run
 * before any builder, because it fills the string table that supplies font names and every Config
 * key prefix, and it sets the shared sizes such as rowHeight. Two further methods refill JTables,
 * one from a DoubleReading's first two points and one from a ViewSettings2 path map, with
 * scrollCellVisible and the slider helpers supporting them.
 */
package unnamed;

import geometry.Point3;
import geometry.Point34;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.Map;
import java.util.function.Function;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JViewport;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

public class FormRowFactory {
    /**
     * The static initializer sets gap to 5 and doubleGap to twice that, 10.
     */
    public static int gap, doubleGap;
    /**
     * compactSize is derived from panelSize: 315 x (445 - 5) gives 315 x 440.
     */
    public static Dimension smallSize, windowSize, panelSize, wideSize, narrowSize, compactSize;
    /**
     * rowHeight (23) is the fixed height of row labels and the side length of the square column-2
     * buttons.
     */
    public static int cachedStrings, columnWidth, rowHeight, smallRowHeight, borderGap;
    /**
     * The constraint builders give column 0 labelInsets (2 pixels left, 5 right) and every other
     * column noInsets.
     */
    private static final Insets labelInsets, noInsets, rightPadInsets, leftPadInsets;
    /**
     * Preferred width of most row labels and flat label buttons, and of the text area's scroll
     * pane.
     */
    private static final int labelWidth = 58;
    /**
     * Read from slot 5 of the string table, which is also the slot the row builders pass directly
     * to new Font.
     */
    private static final String fontName;
    /**
     * Passed as the columns argument of createTextField, which hands it to setHorizontalAlignment,
     * where 11 is SwingConstants.TRAILING.
     */
    private static final int defaultColumns = 11;
    static Color highlightColor;
    /**
     * Holds 27 fixed slots, filled once at class load, that serve as Config key prefixes, font
     * names, message keys and combo options.
     */
    private static final String[] stringTable;

    static {
        // the string table is stored encoded in two parts and decoded once when the class loads
        String[] strings = new String[27];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int chunkLength = 3;
        // Position starts at -1 because each pass increments it before taking a chunk, so the
        // first chunk begins at index 0.
        int position = -1;
        // The first part is processed with key 50; the second part later switches to key 7.
        int key = 50;
        boolean lastPart = false;
        while (true) {
            // An empty data string ends processing at once: every slot from count to the end is
            // padded and the loop exits.
            if (data.isEmpty()) { java.util.Arrays.fill(strings, count, strings.length, ""); break; }
            position++;
            // The chunk is the chunkLength characters that follow the current position.
            String chunk = data.substring(position, position + chunkLength);
            char[] chars = chunk.toCharArray();
            int index = 0;
            // A do-while body runs at least once, so each chunk is expected to hold at least one
            // character.
            do {
                int mask;
                // The mask cycles with period 7 over the index inside the chunk, so index 8 uses
                // case 1 (mask 55) again, just as index 1 does.
                switch (index % 7) {
                    case 0:
                        mask = 21;
                        break;
                    case 1:
                        mask = 55;
                        break;
                    case 2:
                        mask = 14;
                        break;
                    case 3:
                        mask = 30;
                        break;
                    case 4:
                        mask = 126;
                        break;
                    case 5:
                        mask = 94;
                        break;
                    default:
                        mask = 17;
                        break;
                }
                // Each character is XORed with key ^ mask; with key 50 at index 0, that is 50 ^ 21
                // = 39.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interning makes equal table entries share one String instance.
            strings[count++] = new String(chars).intern();
            // After skipping the chunk, position lands on the character whose char code gives the
            // length of the next chunk.
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            // Reaching the end of the second part completes the table; reaching the end of the
            // first part resets the state and switches to the second part with key 7.
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = 3;
            position = -1;
            key = 7;
            lastPart = true;
        }

        // The table is published only after both parts are processed, so any field read from it
        // afterwards sees the final strings.
        stringTable = strings;
        fontName = stringTable[5];
        gap = 5;
        doubleGap = gap * 2;
        smallSize = new Dimension(150, 200);
        windowSize = new Dimension(600, 500);
        panelSize = new Dimension(315, 445);
        compactSize = new Dimension(panelSize.width, panelSize.height - gap);
        cachedStrings = 0;
        columnWidth = 55;
        rowHeight = 23;
        smallRowHeight = 22;
        borderGap = 8;
        labelInsets = new Insets(0, 2, 0, 5);
        noInsets = new Insets(0, 0, 0, 0);
        rightPadInsets = new Insets(5, 0, 5, 5);
        leftPadInsets = new Insets(5, 5, 5, 0);
        // Starts null, and nothing in this class assigns it again.
        highlightColor = null;
    }

    /**
     * Lays a StyledLabel out in a horizontal BoxLayout without a fixed size, unlike the GridBag
     * rows; it registers the box under slot 8 and the label under slot 0.
     */
    public static JPanel createLabelBox(Config cfg, String key, String labelText) {
        JPanel box = new JPanel();
        box.setLayout(new BoxLayout(box, BoxLayout.X_AXIS));
        StyledLabel label = new StyledLabel(labelText, SwingConstants.LEFT);
        label.applyFont(new Font(stringTable[5], Font.PLAIN, 11));
        label.setHorizontalTextPosition(SwingConstants.LEFT);
        box.add(label);
        label.setHorizontalAlignment(SwingConstants.LEFT);
        // The compound border keeps the label's existing border and adds 5 pixels of right padding
        // inside it.
        label.setBorder(BorderFactory.createCompoundBorder(label.getBorder(), BorderFactory.createEmptyBorder(0, 0, 0, 5)));
        cfg.set(stringTable[8] + key, box);
        cfg.set(stringTable[0] + key, label);
        return box;
    }

    /**
     * Places a StyledLabel in column 0 and an empty JLabel in column 1, which takes the extra
     * width; slot 18 holds the column-1 component, matching the text-field rows, so callers find
     * it the same way.
     */
    public static JPanel createLabelAndHintRow(Config cfg, String key, String labelText) {
        JPanel row = new JPanel(new GridBagLayout());
        GridBagConstraints first = new GridBagConstraints();
        StyledLabel label = new StyledLabel(labelText, SwingConstants.LEFT);
        label.applyFont(new Font(stringTable[5], Font.PLAIN, 11));
        label.setHorizontalTextPosition(SwingConstants.LEFT);
        GridBagConstraints gbc = createConstraints(0);
        row.add(label, gbc);
        gbc = createConstraints(1);
        JLabel hint = new JLabel("", SwingConstants.LEFT);
        hint.setHorizontalAlignment(SwingConstants.LEFT);
        hint.setBorder(BorderFactory.createCompoundBorder(hint.getBorder(),
                BorderFactory.createEmptyBorder(0, 0, 0, 5)));
        row.add(hint, gbc);
        cfg.set(stringTable[8] + key, row);
        cfg.set(stringTable[18] + key, hint);
        cfg.set(stringTable[0] + key, label);
        return row;
    }

    /**
     * Same layout as createLabelAndValueRow's hint row, but with a plain JLabel fixed at 87 x
     * rowHeight pixels.
     */
    public static JPanel createLabelAndValueRow(Config cfg, String key, String labelText) {
        JPanel row = new JPanel(new GridBagLayout());
        GridBagConstraints first = new GridBagConstraints();
        JLabel label = new JLabel(labelText, SwingConstants.LEFT);
        label.setFont(new Font(stringTable[5], Font.PLAIN, 11));
        label.setPreferredSize(new Dimension((int) Math.round(87.0), rowHeight));
        // Setting the minimum to the preferred size keeps GridBagLayout from shrinking the label
        // when the row is narrow.
        label.setMinimumSize(label.getPreferredSize());
        label.setHorizontalTextPosition(SwingConstants.LEFT);
        GridBagConstraints gbc = createConstraints(0);
        row.add(label, gbc);
        gbc = createConstraints(1);
        JLabel value = new JLabel("", SwingConstants.LEFT);
        value.setHorizontalAlignment(SwingConstants.LEFT);
        value.setBorder(BorderFactory.createCompoundBorder(value.getBorder(),
                BorderFactory.createEmptyBorder(0, 0, 0, 5)));
        row.add(value, gbc);
        cfg.set(stringTable[8] + key, row);
        cfg.set(stringTable[18] + key, value);
        cfg.set(stringTable[0] + key, label);
        return row;
    }

    /**
     * Places a ProgressPanel's label, progress bar and cancel button in columns 0 to 2; a null
     * argument is replaced by a new ProgressPanel, and the panel actually used is stored under
     * slot 2.
     */
    public static JPanel createPqRow(Config cfg, String key, String labelText, ProgressPanel progressPanel) {
        JPanel row = new JPanel(new GridBagLayout());
        JPanel progress = null;
        progressPanel = progressPanel != null ? progressPanel : new ProgressPanel();
        GridBagConstraints first = new GridBagConstraints();
        JLabel label = progressPanel.getLabel();
        label.setFont(new Font(stringTable[5], Font.PLAIN, 11));
        // The label gets a width of 174 pixels, twice labelWidth's neighbour scale of 87, and text
        // sits to the right of any icon.
        label.setPreferredSize(new Dimension(Math.round(174.0F), rowHeight));
        label.setMinimumSize(label.getPreferredSize());
        label.setHorizontalTextPosition(SwingConstants.RIGHT);
        GridBagConstraints gbc = createConstraints(0);
        row.add(label, gbc);
        gbc = createConstraints(1);
        row.add(progressPanel.getProgressBar(), gbc);
        gbc = createConstraints(2);
        row.add(progressPanel.getCancelButton(), gbc);
        cfg.set(stringTable[8] + key, row);
        cfg.set(stringTable[2] + key, progressPanel);
        cfg.set(stringTable[0] + key, label);
        cfg.set(stringTable[25] + key, progressPanel.getCancelButton());
        return row;
    }

    /**
     * The label is pinned to labelWidth x rowHeight through its preferred, minimum and maximum
     * sizes, so it never stretches.
     */
    public static JPanel createTextFieldRow(Workspace ws, Config cfg, String key, String labelText,
                                            boolean selectAllOnFocus) {
        JPanel row = new JPanel(new GridBagLayout());
        GridBagConstraints first = new GridBagConstraints();
        JLabel label = new JLabel(labelText, SwingConstants.LEFT);
        label.setFont(new Font(stringTable[5], Font.PLAIN, 11));
        label.setPreferredSize(new Dimension(labelWidth, rowHeight));
        label.setMinimumSize(label.getPreferredSize());
        label.setMaximumSize(label.getPreferredSize());
        label.setHorizontalTextPosition(SwingConstants.LEFT);
        GridBagConstraints gbc = createConstraints(0);
        row.add(label, gbc);
        gbc = createConstraints(1);
        // The arguments map as follows: selectAll true attaches the focus listener, false becomes
        // setEditable(false) so the field is read-only, and selectAllOnFocus decides whether
        // clipboard menus are added.
        JTextField textField = createTextField(ws, true, false, selectAllOnFocus, defaultColumns, null);
        row.add(textField, gbc);
        cfg.set(stringTable[8] + key, row);
        cfg.set(stringTable[18] + key, textField);
        cfg.set(stringTable[0] + key, label);
        return row;
    }

    /**
     * Column 1 holds a BaseToolPanel configured for ValueType.POSITION3 instead of a text field,
     * registered under slot 4.
     */
    public static JPanel createPnRow(Workspace ws, Config cfg, String key, String labelText,
                                     boolean selectAllOnFocus) {
        JPanel row = new JPanel(new GridBagLayout());
        GridBagConstraints first = new GridBagConstraints();
        JLabel label = new JLabel(labelText, SwingConstants.LEFT);
        label.setFont(new Font(stringTable[5], Font.PLAIN, 11));
        label.setPreferredSize(new Dimension(labelWidth, rowHeight));
        label.setMinimumSize(label.getPreferredSize());
        label.setHorizontalTextPosition(SwingConstants.LEFT);
        GridBagConstraints gbc = createConstraints(0);
        row.add(label, gbc);
        gbc = createConstraints(1);
        BaseToolPanel textField = new BaseToolPanel(Messages.DEFAULT_STYLE, false, ValueType.POSITION3, AccessMode.ENABLED, null);
        row.add(textField, gbc);
        cfg.set(stringTable[8] + key, row);
        cfg.set(stringTable[4] + key, textField);
        cfg.set(stringTable[0] + key, label);
        return row;
    }

    /**
     * Returns a 15-column field whatever the columns argument is. selectAll attaches a
     * FieldFocusListener bound to ws, columns is passed to setHorizontalAlignment (0 is CENTER, 10
     * LEADING, 11 TRAILING), disabled becomes the editable flag, and center attaches clipboard
     * menus.
     */
    public static JTextField createTextField(Workspace ws, boolean selectAll, boolean disabled, boolean center,
                                             int columns, Font font) {
        JTextField textField = new JTextField(15);
        if (selectAll) {
            textField.addFocusListener(new FieldFocusListener(textField, ws));
        }
        textField.setHorizontalAlignment(columns);
        // A font is applied only when one is passed; with null the field keeps its look-and-feel
        // font.
        if (font != null) {
            textField.setFont(font != null ? font : new Font(stringTable[5], Font.BOLD, 12));
        }
        // Keeps the look-and-feel border and adds 5 pixels of inner right padding.
        textField.setBorder(BorderFactory.createCompoundBorder(textField.getBorder(),
                BorderFactory.createEmptyBorder(0, 0, 0, 5)));
        // The disabled argument goes straight to setEditable: true leaves the field editable,
        // false makes it read-only.
        textField.setEditable(disabled);
        if (center) {
            // ClipboardMenus is constructed only for its effect on the field, with a message from
            // slot 10; the instance is not kept.
            new ClipboardMenus(textField, Messages2.getString(stringTable[10]), "");
        }
        return textField;
    }

    /**
     * The field gets no focus listener and is read-only, while selectAll controls only the
     * clipboard menus; the label goes under slot 3 instead of slot 0.
     */
    public static JPanel createTextFieldWithButtonRow(Config cfg, String key, String labelText, boolean selectAll) {
        JPanel row = new JPanel(new GridBagLayout());
        GridBagConstraints first = new GridBagConstraints();
        JLabel label = new JLabel(labelText, SwingConstants.LEFT);
        label.setFont(new Font(stringTable[5], Font.PLAIN, 11));
        label.setPreferredSize(new Dimension(labelWidth, rowHeight));
        label.setMinimumSize(label.getPreferredSize());
        GridBagConstraints gbc = createConstraints(0);
        row.add(label, gbc);
        gbc = createConstraints(1);
        JTextField textField = createTextField(Workspace.getInstance(), false, false, selectAll, defaultColumns, null);
        row.add(textField, gbc);
        gbc = createConstraints(2);
        // Square rowHeight x rowHeight button (23 x 23) that starts hidden; callers fetch it under
        // slot 25 to show it.
        JButton button = new JButton("");
        button.setPreferredSize(new Dimension(rowHeight, rowHeight));
        button.setMinimumSize(button.getPreferredSize());
        button.setMaximumSize(button.getPreferredSize());
        button.setVisible(false);
        row.add(button, gbc);
        cfg.set(stringTable[8] + key, row);
        cfg.set(stringTable[18] + key, textField);
        cfg.set(stringTable[3] + key, label);
        cfg.set(stringTable[25] + key, button);
        return row;
    }

    /**
     * Here selectAll controls both the focus listener and the clipboard menus, and the field is
     * read-only; column 2 holds a hidden toggle button instead of a plain button.
     */
    public static JPanel createToggleTextRow(Config cfg, String key, String labelText, boolean selectAll) {
        JPanel row = new JPanel(new GridBagLayout());
        GridBagConstraints first = new GridBagConstraints();
        JLabel label = new JLabel(labelText, SwingConstants.LEFT);
        label.setFont(new Font(stringTable[5], Font.PLAIN, 11));
        label.setPreferredSize(new Dimension(labelWidth, rowHeight));
        label.setMinimumSize(label.getPreferredSize());
        GridBagConstraints gbc = createConstraints(0);
        row.add(label, gbc);
        gbc = createConstraints(1);
        JTextField textField = createTextField(Workspace.getInstance(), selectAll, false, selectAll, defaultColumns, null);
        row.add(textField, gbc);
        gbc = createConstraints(2);
        JToggleButton button = new JToggleButton("");
        button.setPreferredSize(new Dimension(rowHeight, rowHeight));
        button.setMinimumSize(button.getPreferredSize());
        button.setMaximumSize(button.getPreferredSize());
        button.setVisible(false);
        row.add(button, gbc);
        cfg.set(stringTable[8] + key, row);
        cfg.set(stringTable[18] + key, textField);
        cfg.set(stringTable[0] + key, label);
        cfg.set(stringTable[25] + key, button);
        return row;
    }

    /**
     * Adds a centered spinner with a number model and a hidden toggle button in column 2,
     * registered under slots 18 and 25.
     */
    public static JPanel createSpinnerRow(Config cfg, String key, String labelText,
                                          int initialValue, int min, int max, int step) {
        JPanel row = new JPanel(new GridBagLayout());
        GridBagConstraints first = new GridBagConstraints();
        JLabel label = new JLabel(labelText, SwingConstants.LEFT);
        label.setFont(new Font(stringTable[5], Font.PLAIN, 11));
        label.setPreferredSize(new Dimension(labelWidth, rowHeight));
        label.setMinimumSize(label.getPreferredSize());
        GridBagConstraints gbc = createConstraints(0);
        row.add(label, gbc);
        gbc = createConstraints(1);
        JSpinner spinner = new JSpinner();
        ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField().setHorizontalAlignment(SwingConstants.CENTER);
        // SpinnerNumberModel throws IllegalArgumentException unless min <= initialValue <= max;
        // for example, (5, 1, 10, 1) is accepted.
        spinner.setModel(new SpinnerNumberModel(initialValue, min, max, step));
        row.add(spinner, gbc);
        gbc = createConstraints(2);
        JToggleButton button = new JToggleButton("");
        button.setPreferredSize(new Dimension(rowHeight, rowHeight));
        button.setMinimumSize(button.getPreferredSize());
        button.setMaximumSize(button.getPreferredSize());
        button.setVisible(false);
        row.add(button, gbc);
        cfg.set(stringTable[8] + key, row);
        cfg.set(stringTable[18] + key, spinner);
        cfg.set(stringTable[0] + key, label);
        cfg.set(stringTable[25] + key, button);
        return row;
    }

    /**
     * The spinner keeps JSpinner's default number model, with no bounds set here.
     */
    public static JPanel createSpinnerOnlyRow(Config cfg, String key, String labelText) {
        JPanel row = new JPanel(new GridBagLayout());
        GridBagConstraints first = new GridBagConstraints();
        JLabel label = new JLabel(labelText, SwingConstants.LEFT);
        label.setFont(new Font(stringTable[5], Font.PLAIN, 11));
        label.setPreferredSize(new Dimension(labelWidth, rowHeight));
        label.setMinimumSize(label.getPreferredSize());
        GridBagConstraints gbc = createConstraints(0);
        row.add(label, gbc);
        gbc = createConstraints(1);
        JSpinner spinner = new JSpinner();
        ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField().setHorizontalAlignment(SwingConstants.CENTER);
        row.add(spinner, gbc);
        cfg.set(stringTable[8] + key, row);
        cfg.set(stringTable[18] + key, spinner);
        cfg.set(stringTable[0] + key, label);
        return row;
    }

    public static JPanel createSliderRow(Config cfg, String key, String labelText) {
        JPanel row = new JPanel(new GridBagLayout());
        GridBagConstraints first = new GridBagConstraints();
        JLabel label = new JLabel(labelText, SwingConstants.LEFT);
        label.setFont(new Font(stringTable[5], Font.PLAIN, 11));
        label.setPreferredSize(new Dimension(labelWidth, rowHeight));
        label.setMinimumSize(label.getPreferredSize());
        GridBagConstraints gbc = createConstraints(0);
        row.add(label, gbc);
        gbc = createConstraints(1);
        // With only bounds given, JSlider starts at the midpoint, (1 + 10) / 2 = 5.
        JSlider slider = new JSlider(1, 10);
        row.add(slider, gbc);
        cfg.set(stringTable[8] + key, row);
        cfg.set(stringTable[18] + key, slider);
        cfg.set(stringTable[0] + key, label);
        return row;
    }

    /**
     * The slider runs from 1 to 100 and starts at (1 + 100) / 2 = 50, drawn by a SliderUi;
     * initialValue does not reach the slider.
     */
    public static JPanel createSliderRowWithUi(Config cfg, String key, String labelText, int initialValue) {
        JPanel row = new JPanel(new GridBagLayout());
        GridBagConstraints first = new GridBagConstraints();
        JLabel label = new JLabel(labelText, SwingConstants.LEFT);
        label.setFont(new Font(stringTable[5], Font.PLAIN, 11));
        label.setPreferredSize(new Dimension(labelWidth, rowHeight));
        label.setMinimumSize(label.getPreferredSize());
        GridBagConstraints gbc = createConstraints(0);
        row.add(label, gbc);
        gbc = createConstraints(1);
        JSlider slider = new JSlider(1, 100);
        slider.setUI(new SliderUi(slider));
        row.add(slider, gbc);
        // Slot 8 holds the boxed initialValue here, where the other builders store the row panel,
        // and the row itself is not registered.
        cfg.set(stringTable[8] + key, Integer.valueOf(initialValue));
        cfg.set(stringTable[18] + key, slider);
        cfg.set(stringTable[0] + key, label);
        return row;
    }

    /**
     * A flat, borderless toggle button with an embedded JLabel takes the label's place, and the
     * text field is editable. Any exception during building is logged, and the row is returned as
     * far as it was built, possibly without its Config entries.
     */
    public static JPanel createToggleLabelRow(Config cfg, String key, String labelText, String hint,
                                              boolean selectAll) {
        JPanel row = new JPanel(new GridBagLayout());
        try {
            GridBagConstraints first = new GridBagConstraints();
            JToggleButton button = new JToggleButton("");
            button.setIconTextGap(0);
            button.setLayout(new BorderLayout());
            JLabel label = new JLabel(labelText);
            label.setFont(new Font(stringTable[5], Font.PLAIN, 11));
            // The button uses a BorderLayout, so the label is placed in the region named by slot
            // 6.
            button.add(label, stringTable[6]);
            GridBagConstraints gbc = createConstraints(0);
            row.add(button, gbc);
            gbc = createConstraints(1);
            button.setHorizontalAlignment(SwingConstants.RIGHT);
            button.setToolTipText(hint);
            button.setMargin(new Insets(0, 0, 0, 0));
            button.setBorderPainted(false);
            button.setFocusPainted(false);
            button.setContentAreaFilled(false);
            button.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            button.setPreferredSize(new Dimension(labelWidth, rowHeight));
            button.setMinimumSize(button.getPreferredSize());
            JTextField textField = createTextField(Workspace.getInstance(), selectAll, true, selectAll, defaultColumns, null);
            row.add(textField, gbc);
            cfg.set(stringTable[8] + key, row);
            cfg.set(stringTable[18] + key, textField);
            cfg.set(stringTable[22] + key, button);
        } catch (Exception ex) {
            Log.logger.error(ex.getLocalizedMessage());
        }
        return row;
    }

    /**
     * A flat toggle button spanning one grid row sits beside a wrapping text area in a scroll pane
     * spanning linesHeight grid rows; the row, area and button are registered under slots 8, 11
     * and 22.
     */
    public static JPanel createTextAreaRow(Config cfg, String key, String labelText, String hint,
                                           int linesHeight, boolean selectAll) {
        JPanel row = new JPanel(new GridBagLayout());
        GridBagConstraints first = new GridBagConstraints();
        JToggleButton button = new JToggleButton("");
        button.setIconTextGap(0);
        button.setLayout(new BorderLayout());
        JLabel label = new JLabel(labelText);
        label.setFont(new Font(stringTable[5], Font.PLAIN, 11));
        button.add(label, stringTable[21]);
        button.setHorizontalAlignment(SwingConstants.RIGHT);
        button.setVerticalAlignment(SwingConstants.TOP);
        button.setVerticalTextPosition(SwingConstants.TOP);
        button.setToolTipText(hint);
        button.setMargin(new Insets(0, 0, 0, 0));
        button.setBorderPainted(false);
        button.setFocusPainted(false);
        button.setContentAreaFilled(false);
        // The 8-pixel top border moves the label down, while top alignment keeps it near the upper
        // edge.
        button.setBorder(BorderFactory.createEmptyBorder(8, 0, 0, 0));
        button.setPreferredSize(new Dimension(labelWidth, rowHeight));
        button.setMinimumSize(button.getPreferredSize());
        GridBagConstraints gbc = createConstraintsWithHeight(0, 1);
        row.add(button, gbc);
        gbc = createConstraintsWithHeight(1, linesHeight);
        JTextArea textArea = new JTextArea();
        textArea.setFont(new Font(stringTable[5], Font.PLAIN, 12));
        // Wrapping at word boundaries, together with the disabled horizontal scroll bar, makes
        // long lines wrap instead of scrolling sideways.
        textArea.setWrapStyleWord(true);
        textArea.setLineWrap(true);
        JScrollPane scrollPane = new JScrollPane(textArea);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        // The preferred size is 58 x 46 pixels, two row heights tall; the column weight lets it
        // grow wider.
        scrollPane.setPreferredSize(new Dimension(labelWidth, rowHeight * 2));
        textArea.setEditable(true);
        row.add(scrollPane, gbc);
        if (selectAll) {
            new ClipboardMenus(textArea, Messages2.getString(stringTable[9]), "");
        }
        cfg.set(stringTable[8] + key, row);
        cfg.set(stringTable[11] + key, textArea);
        cfg.set(stringTable[22] + key, button);
        return row;
    }

    /**
     * Uses a different set of key slots (19, 12, 1, 7) and font slot 26, unlike the other rows.
     * The field is editable, and columns 10 gives LEADING alignment.
     */
    public static JPanel createButtonTextRow(Config cfg, String key, String labelText, String hint,
                                             boolean selectAll) {
        JPanel row = new JPanel(new GridBagLayout());
        GridBagConstraints first = new GridBagConstraints();
        JButton button = new JButton(labelText);
        button.setFont(new Font(stringTable[26], Font.PLAIN, 11));
        button.setHorizontalTextPosition(SwingConstants.LEFT);
        button.setHorizontalAlignment(SwingConstants.RIGHT);
        button.setToolTipText(hint);
        button.setMargin(new Insets(0, 0, 0, 0));
        button.setBorderPainted(false);
        button.setFocusPainted(false);
        button.setContentAreaFilled(false);
        button.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        button.setPreferredSize(new Dimension(labelWidth, rowHeight));
        button.setMinimumSize(button.getPreferredSize());
        GridBagConstraints gbc = createConstraints(0);
        row.add(button, gbc);
        gbc = createConstraints(1);
        JTextField textField = createTextField(Workspace.getInstance(), selectAll, true, selectAll, 10, null);
        row.add(textField, gbc);
        gbc = createConstraints(2);
        JButton secondaryButton = new JButton("");
        secondaryButton.setPreferredSize(new Dimension(rowHeight, rowHeight));
        secondaryButton.setMinimumSize(secondaryButton.getPreferredSize());
        secondaryButton.setMaximumSize(secondaryButton.getPreferredSize());
        secondaryButton.setVisible(false);
        row.add(secondaryButton, gbc);
        cfg.set(stringTable[19] + key, row);
        cfg.set(stringTable[12] + key, textField);
        cfg.set(stringTable[1] + key, button);
        cfg.set(stringTable[7] + key, secondaryButton);
        return row;
    }

    /**
     * Passing 0 as columns centers the field text, and disabled true leaves it editable.
     */
    public static JPanel createTextFieldButtonRow(Config cfg, String key, String labelText, String hint,
                                                  boolean selectAllOnFocus) {
        JPanel row = new JPanel(new GridBagLayout());
        GridBagConstraints first = new GridBagConstraints();
        JLabel label = new JLabel(labelText, SwingConstants.LEFT);
        label.setFont(new Font(stringTable[5], Font.PLAIN, 11));
        label.setPreferredSize(new Dimension(labelWidth, rowHeight));
        label.setMinimumSize(label.getPreferredSize());
        GridBagConstraints gbc = createConstraints(0);
        row.add(label, gbc);
        gbc = createConstraints(1);
        JTextField textField = createTextField(Workspace.getInstance(), selectAllOnFocus, true, selectAllOnFocus, 0, null);
        row.add(textField, gbc);
        gbc = createConstraints(2);
        JButton button = new JButton("");
        button.setPreferredSize(new Dimension(rowHeight, rowHeight));
        button.setMinimumSize(button.getPreferredSize());
        button.setMaximumSize(button.getPreferredSize());
        button.setVisible(false);
        row.add(button, gbc);
        cfg.set(stringTable[8] + key, row);
        cfg.set(stringTable[18] + key, textField);
        cfg.set(stringTable[25] + key, button);
        return row;
    }

    /**
     * The combo box offers five options taken from string table slots 13, 20, 17, 16 and 24 in
     * that order, with the first selected, and is registered under slot 14.
     */
    public static JPanel createComboRow(Config cfg, String key, String labelText) {
        JPanel row = new JPanel(new GridBagLayout());
        GridBagConstraints first = new GridBagConstraints();
        JLabel label = new JLabel(labelText, SwingConstants.LEFT);
        label.setFont(new Font(stringTable[5], Font.PLAIN, 11));
        label.setPreferredSize(new Dimension(labelWidth, rowHeight));
        label.setMinimumSize(label.getPreferredSize());
        GridBagConstraints gbc = createConstraints(0);
        row.add(label, gbc);
        gbc = createConstraints(1);
        String[] options = {stringTable[13], stringTable[20], stringTable[17], stringTable[16],
                stringTable[24]};
        JComboBox<String> comboBox = new JComboBox<>(options);
        comboBox.setSelectedIndex(0);
        comboBox.setFont(new Font(stringTable[5], Font.BOLD, 12));
        row.add(comboBox, gbc);
        cfg.set(stringTable[8] + key, row);
        cfg.set(stringTable[14] + key, comboBox);
        cfg.set(stringTable[0] + key, label);
        return row;
    }

    /**
     * A plain centered, bold, read-only JTextField with no focus listener or clipboard menu.
     */
    public static JPanel createReadOnlyRow(Config cfg, String key, String labelText) {
        JPanel row = new JPanel(new GridBagLayout());
        GridBagConstraints first = new GridBagConstraints();
        JLabel label = new JLabel(labelText, SwingConstants.LEFT);
        label.setFont(new Font(stringTable[5], Font.PLAIN, 11));
        label.setPreferredSize(new Dimension(labelWidth, rowHeight));
        label.setMinimumSize(label.getPreferredSize());
        GridBagConstraints gbc = createConstraints(0);
        row.add(label, gbc);
        gbc = createConstraints(1);
        JTextField textField = new JTextField();
        textField.setFont(new Font(stringTable[5], Font.BOLD, 12));
        textField.setHorizontalAlignment(SwingConstants.CENTER);
        textField.setEditable(false);
        row.add(textField, gbc);
        cfg.set(stringTable[8] + key, row);
        cfg.set(stringTable[18] + key, textField);
        cfg.set(stringTable[0] + key, label);
        return row;
    }

    /**
     * Every component goes on grid row 0 and fills its cell both ways. Only column 1 gets weightx
     * 1, so it absorbs all extra width while the label and button keep their sizes; for example,
     * createConstraints(2) gives anchor WEST, no insets and weightx 0.
     */
    public static GridBagConstraints createConstraints(int column) {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = column;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.ipady = 0;
        gbc.ipadx = 0;
        gbc.anchor = column == 1 ? GridBagConstraints.EAST : GridBagConstraints.WEST;
        gbc.fill = column == 1 ? GridBagConstraints.BOTH : GridBagConstraints.BOTH;
        gbc.insets = column == 0 ? labelInsets : noInsets;
        gbc.weightx = column == 1 ? 1.0 : 0.0;
        gbc.weighty = 1.0;
        return gbc;
    }

    /**
     * Same as createConstraints, except the component spans height grid rows.
     */
    public static GridBagConstraints createConstraintsWithHeight(int column, int height) {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = column;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = height;
        gbc.ipady = 0;
        gbc.ipadx = 0;
        gbc.anchor = column == 1 ? GridBagConstraints.EAST : GridBagConstraints.WEST;
        gbc.fill = column == 1 ? GridBagConstraints.BOTH : GridBagConstraints.BOTH;
        gbc.insets = column == 0 ? labelInsets : noInsets;
        gbc.weightx = column == 1 ? 1.0 : 0.0;
        gbc.weighty = 1.0;
        return gbc;
    }

    /**
     * Empties the table bottom-up, then adds at most two rows from the reading's first two points,
     * both numbered "1". The third column holds pa (0) for the first row and the distance between
     * the two points for the second. It then sets the collection panel to a fixed height and
     * selects the reading's selected row; the returned pa stays 0.
     */
    public static float refreshTable(DoubleReading tabDoubleReading, JTable te, Config config) {
        float pa = 0.0f;
        String[] strings = LayoutSpec.getCachedStrings();
        DefaultTableModel tableModel = (DefaultTableModel) te.getModel();
        // Rows are removed from the last index downward, so the indices not yet removed stay
        // valid.
        int i = tableModel.getRowCount() - 1;
        if (strings != null) {
            // with the cached strings present the last row is removed without checking the row count
            tableModel.removeRow(i);
            i--;
        }
        for (; i >= 0; i--) {
            tableModel.removeRow(i);
        }
        Point34 lastVisitedPoint = null;
        Point34 secondPoint = null;
        int index = 0;
        int tableRowHeight = 20;
        int panelHeight = 34;
        // The reading is refreshed before getPoint is called, so both points come from the
        // refreshed state.
        tabDoubleReading.refresh();
        lastVisitedPoint = tabDoubleReading.getPoint(0, false);
        if (lastVisitedPoint != null) {
            Session session = Session.getInstance();
            String title = ConfigStrings.format(lastVisitedPoint, tabDoubleReading.getReference(), session.getSettings());
            String counter = String.valueOf(index + 1);
            String param = CollectionUtil.formatNumber(pa);
            tableModel.addRow(new Object[]{counter, title, param});
            secondPoint = tabDoubleReading.getPoint(index + 1, false);
            if (secondPoint != null) {
                title = ConfigStrings.format(secondPoint, tabDoubleReading.getReference(), session.getSettings());
                // Both points are cast to Point3 for the distance, so they must be Point3
                // instances or a ClassCastException follows.
                param = CollectionUtil.formatNumber((float) VectorMath.distance((Point3) lastVisitedPoint, (Point3) secondPoint));
                tableModel.addRow(new Object[]{counter, title, param});
            }
        }
        // Both components are read from config by slots 15 and 23 and cast without checks.
        JScrollPane scrollPane = (JScrollPane) config.get(stringTable[15]);
        JPanel collectionPanel = (JPanel) config.get(stringTable[23]);
        // The height is 34 + 20 * 2 = 74, whatever number of rows was added.
        panelHeight += tableRowHeight * 2;
        Rectangle b = collectionPanel.getBounds();
        // Setting the maximum equal to the preferred size caps the panel's height at 74.
        collectionPanel.setPreferredSize(new Dimension(Integer.MAX_VALUE, panelHeight));
        collectionPanel.setMaximumSize(new Dimension(collectionPanel.getPreferredSize()));
        // The x, y and width come from the panel's current bounds; only the height changes, and
        // the scroll pane gets the same rectangle.
        collectionPanel.setBounds(b.x, b.y, b.width, panelHeight);
        scrollPane.setBounds(b.x, b.y, b.width, panelHeight);
        // -1 means nothing is selected; any other index must be below the row count, or
        // setRowSelectionInterval throws IllegalArgumentException.
        int row = tabDoubleReading.getSelectedIndex();
        if (row > -1) {
            te.setRowSelectionInterval(row, row);
            scrollCellVisible(te, row, 0);
        }
        return pa;
    }

    /**
     * Does nothing for a null table. Otherwise it clears the table and numbers the path map
     * entries from 1 in iteration order, adding a row only where the value is non-null and
     * describe() is non-null. Skipped entries still use up a number, so entries A, null, C give
     * rows "1" and "3".
     */
    public static void fillTable(ViewSettings2 vs, JTable fsideTable) {
        String[] cs = LayoutSpec.getCachedStrings();
        if (fsideTable == null) {
            return;
        }
        DefaultTableModel ftModel = (DefaultTableModel) fsideTable.getModel();
        ftModel.setRowCount(0);
        int index = 0;
        Iterator iterator = vs.getPaths().entrySet().iterator();
        // with the cached strings present the first entry is read without checking for one
        boolean checkNext = cs == null;
        // While checkNext is false, hasNext is not consulted; the first pass sets it true, so
        // every later pass checks.
        while (!checkNext || iterator.hasNext()) {
            checkNext = true;
            Map.Entry p = (Map.Entry) iterator.next();
            index++;
            String title = (String) p.getKey();
            PointPath pp = (PointPath) p.getValue();
            if (pp != null && pp.describe() != null) {
                String counter = String.valueOf(index);
                String param = "";
                ftModel.addRow(new Object[]{counter, title, param});
            }
        }
    }

    /**
     * Acts only when the table's parent is a JViewport, which is the case inside a scroll pane.
     * The cell rectangle includes intercell spacing, and scrollRectToVisible passes the request up
     * to the viewport.
     */
    public static void scrollCellVisible(JTable table, int row, int column) {
        if (!(table.getParent() instanceof JViewport))
            return;
        Rectangle tableCellRect = table.getCellRect(row, column, true);
        tableCellRect.setLocation(tableCellRect.x, tableCellRect.y);
        table.scrollRectToVisible(tableCellRect);
    }

    /**
     * Installs a SliderUi with no formatter.
     */
    public static void installSliderUi(JSlider slider) {
        installSliderUiWithFormatter(slider, null);
    }

    /**
     * The UI is installed before the formatter is set, so the formatter reaches the same SliderUi
     * instance the slider uses; a null formatter is passed through as is.
     */
    public static void installSliderUiWithFormatter(JSlider slider, Function<Integer, String> formatter) {
        SliderUi sliderUi = new SliderUi(slider);
        slider.setUI(sliderUi);
        sliderUi.setFormatter(formatter);
    }
}
