/*
 * Builds a modal Swing dialog for editing a PatchSettings object for one FeatureFlag mode: a mode
 * radio group, two colour pickers, width and height fields and several sliders. The constructor
 * builds every control, then loadSettings copies values from the stored settings into them; the OK
 * button runs applySettings to copy the controls back into the same settings field, then hands
 * them to PatchService and refreshes the main view. Each label, tooltip and layout constraint
 * comes from the static strings table, mostly through Messages.get. The integer state field and
 * PatchService's busy flag decide which controls stay enabled.
 */
package unnamed;

import app.spatial.FeatureFlag;
import app.spatial.PatchService;
import app.spatial.PatchSettings;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.Logger;

public class ColorDialog extends JDialog {
    private static final long serialVersionUID = 1L;
    /**
     * Stays null until the constructor's loadSettings call; every later read, including the colour
     * chooser callback and applySettings, assumes that call already happened.
     */
    private PatchSettings settings = null;
    private JColorChooser colorChooser;
    private JButton colorButton;
    private JButton secondColorButton;
    /**
     * Records which button opened the shared colour chooser, 0 for the primary and 1 for the
     * secondary colour, so the single okAction knows which setting to update.
     */
    private int colorTarget;
    private final ButtonGroup modeGroup = new ButtonGroup();
    /**
     * Stays 2 unless the OK handler sets it to 0, so closing or cancelling the dialog leaves
     * showAndGetResult returning 2.
     */
    private int result = 2;
    /**
     * Replaced by the constructor argument before any control is built.
     */
    private FeatureFlag patchMode = FeatureFlag.VIRTUAL;
    private JSlider strengthSlider;
    private JRadioButton radioDisabled;
    private JRadioButton radioVirtual;
    private JRadioButton radioDemoPatch;
    private JRadioButton radioDemoHqFlatten;
    private JTextField widthField;
    private JLabel widthLabel;
    private JTextField heightField;
    private JLabel heightLabel;
    private RangeSlider rangeSlider;
    private RangeSlider secondSpinner;
    private RangeSlider thirdSpinner;
    private JSlider speedSlider;
    private JTextArea infoArea;
    private JLabel strengthLabel;
    /**
     * Read as 0 for fully configurable, 1 to block OK and keep the cancel path that calls
     * PatchService.cancel, and 2 to block Cancel.
     */
    private int state = 0;
    private JButton okButton;
    private JButton cancelButton;
    private JButton resetButton;
    private String okText, cancelText;
    private PatchService patchService;
    /**
     * Filled once by the static initializer below; every lookup uses an index below its length of
     * 84.
     */
    private static final String[] strings;

    // Decodes the string table.
    static {
        String[] table = new String[84];
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        // Holds the length of the next chunk; after each chunk the character at the current
        // position is read as the following chunk length.
        char chunkLength = '\u001f';
        int pos = -1;
        int seed = 102;
        boolean lastBlob = false;
        while (true) {
            // An empty blob fills every unfilled slot from count onward and ends the loop before
            // any substring is taken.
            if (blob.isEmpty()) { java.util.Arrays.fill(table, count, table.length, ""); break; }
            pos++;
            char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                // Positions 0 to 4 each get their own key and positions 5 and 6 share the default
                // key, so the key pattern repeats every seven characters.
                switch (index % 7) {
                    case 0:
                        key = 82;
                        break;
                    case 1:
                        key = 119;
                        break;
                    case 2:
                        key = 49;
                        break;
                    case 3:
                        key = 121;
                        break;
                    case 4:
                        key = 122;
                        break;
                    default:
                        key = 56;
                        break;
                }
                // Each character is XORed with the seed combined with the position key, so the
                // same key pair always maps a character the same way.
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            // Moves past the chunk just decoded; when more of the blob remains, the next chunk
            // length is read from that position.
            if ((pos += chunkLength) < blobLength) {
                chunkLength = blob.charAt(pos);
                continue;
            }
            // A second blob is processed with its own seed and first chunk length, and the
            // lastBlob flag ends the loop after it.
            if (lastBlob) {
                break;
            }
            blob = "";
            blobLength = blob.length();
            chunkLength = '#';
            pos = -1;
            seed = 87;
            lastBlob = true;
        }
        strings = table;
    }

    public ColorDialog(Window parent, FeatureFlag mode) {
        // The title joins the mode's display name with a localized suffix, and APPLICATION_MODAL
        // makes setVisible(true) block until the dialog is hidden.
        super(parent, mode.getDisplayName() + Messages.get(strings[17], new Object[0]), Dialog.ModalityType.APPLICATION_MODAL);

        patchMode = mode;
        patchService = PatchService.getInstance();

        okText = Messages.get(strings[64], new Object[0]);
        cancelText = Messages.get(strings[71], new Object[0]);

        colorChooser = new JColorChooser();
        // An empty panel replaces the chooser's default preview, so the colour dialogs show no
        // preview area.
        colorChooser.setPreviewPanel(new JPanel());

        // MigLayout takes layout, column and row constraints in that order; the last two come from
        // the strings table.
        MigLayout layout = new MigLayout("", strings[59], strings[22]);
        getContentPane().setLayout(layout);

        // The init calls add components in this order, so changing the order changes their place
        // in the MigLayout grid.
        initInfoArea();
        initStrengthRow();
        initSizeRow();
        initModeRadios();
        initColorButtons();
        initAlphaRow();
        initSecondRow();
        initSpeedRow();
        initRangeRow();
        initButtons();

        // Packing happens before settings are loaded, so the dialog is sized from the controls'
        // initial contents.
        pack();
        setLocationRelativeTo(parent);

        // Must follow all init calls, because loadSettings writes to every control; the stored
        // settings for this mode are wrapped in a new PatchSettings before loading.
        PatchSettings initialSettings = new PatchSettings(AppContext.getInstance().getSettings(this.patchMode));
        loadSettings(initialSettings);
        // Runs after loadSettings, so in the demo modes a non-null origin description replaces the
        // patch count that updatePatchCount just wrote.
        updateInfo();
        updateEnabledState();
    }

    private void initStrengthRow() {
        String[] texts = strings;
        String patchTitle = Messages.get(texts[46], new Object[0]);
        String strengthText = Messages.get(texts[39], new Object[0]);

        strengthLabel = new JLabel(strengthText + "");
        getContentPane().add(strengthLabel, texts[79]);
        strengthLabel.setToolTipText(patchTitle);

        // The range is 1 to 128, so setValue(0) below is clamped by the slider model to 1 until
        // loadSettings sets the stored strength.
        strengthSlider = new JSlider(1, 128);
        strengthSlider.setToolTipText(patchTitle);
        strengthSlider.setValue(0);
        getContentPane().add(strengthSlider, texts[33]);

        SliderFormatter.installSliderUiWithFormatter(strengthSlider, strs -> strs + strings[61]);
        // Every change to the strength value recounts the matching patches.
        strengthSlider.addChangeListener(e -> ColorDialog.this.updatePatchCount());
    }

    private void initSizeRow() {
        String[] texts = strings;
        String dimensionsTitle = Messages.get(texts[2], new Object[0]);
        String widthText = Messages.get(texts[16], new Object[0]);

        widthLabel = new JLabel(widthText + texts[26]);
        getContentPane().add(widthLabel, texts[51]);
        widthLabel.setToolTipText(dimensionsTitle);

        widthField = new JTextField();
        widthField.setToolTipText(dimensionsTitle);
        widthField.setColumns(10);
        getContentPane().add(widthField, texts[50]);

        String dimensionsTitle2 = Messages.get(texts[27], new Object[0]);
        String heightText = Messages.get(texts[58], new Object[0]);

        heightLabel = new JLabel(heightText + texts[76]);
        heightLabel.setToolTipText(dimensionsTitle2);
        getContentPane().add(heightLabel, texts[44]);

        heightField = new JTextField();
        heightField.setToolTipText(dimensionsTitle2);
        heightField.setColumns(10);
        getContentPane().add(heightField, texts[18]);
    }

    private void initModeRadios() {
        String[] texts = strings;
        String modeText = Messages.get(texts[63], new Object[0]);

        JLabel modeLabel = new JLabel(modeText + "");
        getContentPane().add(modeLabel, texts[13]);

        radioDisabled = new JRadioButton(Messages.get(texts[23], new Object[0]));
        radioDisabled.setToolTipText(Messages.get(texts[72], new Object[0]));
        // The shared ButtonGroup keeps at most one of the four mode radios selected; each radio's
        // action recomputes which fields apply.
        modeGroup.add(radioDisabled);
        radioDisabled.addActionListener(e -> ColorDialog.this.updateControls());
        getContentPane().add(radioDisabled, texts[9]);

        radioVirtual = new JRadioButton(Messages.get(texts[32], new Object[0]));
        radioVirtual.setToolTipText(Messages.get(texts[57], new Object[0]));
        modeGroup.add(radioVirtual);
        radioVirtual.addActionListener(e -> ColorDialog.this.updateControls());
        getContentPane().add(radioVirtual, texts[62]);

        radioDemoPatch = new JRadioButton(Messages.get(texts[43], new Object[0]));
        radioDemoPatch.setToolTipText(Messages.get(texts[74], new Object[0]));
        modeGroup.add(radioDemoPatch);
        radioDemoPatch.addActionListener(e -> ColorDialog.this.updateControls());
        getContentPane().add(radioDemoPatch, texts[38]);

        radioDemoHqFlatten = new JRadioButton(Messages.get(texts[28], new Object[0]));
        radioDemoHqFlatten.setToolTipText(Messages.get(texts[69], new Object[0]));
        modeGroup.add(radioDemoHqFlatten);
        radioDemoHqFlatten.addActionListener(e -> ColorDialog.this.updateControls());
        getContentPane().add(radioDemoHqFlatten, texts[38]);
    }

    private void initColorButtons() {
        String[] texts = strings;
        String colorText = Messages.get(texts[10], new Object[0]);

        JLabel colorLabel = new JLabel(colorText + "");
        getContentPane().add(colorLabel, texts[11]);

        // Shared by both colour buttons; it reads colorTarget to choose which setting and button
        // background to update.
        ActionListener okAction = e -> {
            String[] texts2 = SettingsDialog.getStringTable();
            Color selected = colorChooser.getColor();
            if (selected != null) {
                int alpha = ImageUtil.getAlpha(selected);
                // Alpha is clamped to at least 1, so a fully transparent pick of alpha 0 is stored
                // with alpha 1 and the RGB channels unchanged.
                alpha = Math.max(1, alpha);
                Color adjusted = new Color(selected.getRed(), selected.getGreen(), selected.getBlue(), alpha);
                if (colorTarget == 0) {
                    settings.setPrimaryColor(adjusted);
                    colorButton.setBackground(adjusted);
                    if (texts2 == null) {
                        return;
                    }
                }
                settings.setSecondaryColor(adjusted);
                secondColorButton.setBackground(adjusted);
            }
        };
        ActionListener cancelAction = null;

        colorButton = new JButton(Messages.get(texts[83], new Object[0]));
        colorButton.setToolTipText(Messages.get(texts[4], new Object[0]));
        colorButton.addActionListener(e -> {
            // The target must be set before the modal chooser opens, because okAction runs while
            // that dialog is showing.
            colorTarget = 0;
            JDialog dialog = JColorChooser.createDialog(ColorDialog.this, strings[81], true, colorChooser, okAction, cancelAction);
            dialog.setVisible(true);
        });
        getContentPane().add(colorButton, texts[1]);

        secondColorButton = new JButton(Messages.get(texts[15], new Object[0]));
        secondColorButton.setToolTipText(Messages.get(texts[77], new Object[0]));
        secondColorButton.addActionListener(e -> {
            // Target 1 skips the primary branch in okAction and updates only the secondary colour.
            colorTarget = 1;
            JDialog dialog = JColorChooser.createDialog(ColorDialog.this, strings[31], true, colorChooser, okAction, cancelAction);
            dialog.setVisible(true);
        });
        getContentPane().add(secondColorButton, texts[56]);

        UiStyles.resetDefaultForeground();
    }

    private void initAlphaRow() {
        String[] texts = strings;
        String opacityTitle = Messages.get(texts[7], new Object[0]);
        String opacityText = Messages.get(texts[67], new Object[0]);

        JLabel opacityLabel = new JLabel(opacityText + "");
        opacityLabel.setToolTipText(opacityTitle);
        getContentPane().add(opacityLabel, texts[45]);

        // The alpha range runs from 0.1 to 4.1 in steps of 0.1; the float-rounded literals are
        // used unchanged.
        secondSpinner = new RangeSlider(0.10000000149011612, 4.099999904632568, 0.10000000149011612);
        secondSpinner.setToolTipText(opacityTitle);
        getContentPane().add(secondSpinner, texts[8]);

        // The slider's own value mapper turns its position into the real value, and the result is
        // then passed through a format pattern for display.
        SliderFormatter.installSliderUiWithFormatter(secondSpinner, secondSpinner.valueMapper().andThen(strs -> String.format(strings[70], strs)));
    }

    private void initSecondRow() {
        String[] texts = strings;
        String thresholdTitle = Messages.get(texts[78], new Object[0]);
        String thresholdText = Messages.get(texts[21], new Object[0]);

        JLabel thresholdLabel = new JLabel(thresholdText + "");
        thresholdLabel.setToolTipText(thresholdTitle);
        getContentPane().add(thresholdLabel, texts[19]);

        // Same step as the alpha row but with an upper bound of about 6.1.
        thirdSpinner = new RangeSlider(0.10000000149011612, 6.099999904632568, 0.10000000149011612);
        thirdSpinner.setToolTipText(thresholdTitle);
        getContentPane().add(thirdSpinner, texts[25]);

        SliderFormatter.installSliderUiWithFormatter(thirdSpinner, thirdSpinner.valueMapper().andThen(strs -> String.format(strings[49], strs)));
    }

    private void initSpeedRow() {
        String[] texts = strings;
        String detailTitle = Messages.get(texts[54], new Object[0]);
        String detailText = Messages.get(texts[55], new Object[0]);

        JLabel detailLabel = new JLabel(detailText + "");
        detailLabel.setToolTipText(detailTitle);
        getContentPane().add(detailLabel, texts[52]);

        // The speed control has only two positions, 1 and 2, and starts at 1.
        speedSlider = new JSlider(1, 2);
        speedSlider.setToolTipText(detailTitle);
        speedSlider.setValue(1);
        getContentPane().add(speedSlider, texts[53]);

        SliderFormatter.installSliderUiWithFormatter(speedSlider, strs -> "" + strs);
    }

    private void initRangeRow() {
        String[] texts = strings;
        String rangeTitle = Messages.get(texts[3], new Object[0]);
        String rangeText = Messages.get(texts[0], new Object[0]);

        JLabel rangeLabel = new JLabel(rangeText + "");
        rangeLabel.setToolTipText(rangeTitle);
        getContentPane().add(rangeLabel, texts[41]);

        rangeSlider = new RangeSlider(-1.0, 1.0, 0.1);
        rangeSlider.setToolTipText(rangeTitle);

        // The label keys are slider positions, not range values, so they stay valid only while the
        // range and step above are unchanged.
        Hashtable<Integer, JLabel> labelTable = new Hashtable<>();
        labelTable.put(0, new JLabel(Messages.get(texts[35], new Object[0])));
        labelTable.put(20, new JLabel(Messages.get(texts[48], new Object[0])));
        rangeSlider.setLabelTable(labelTable);
        rangeSlider.setPaintLabels(true);
        getContentPane().add(rangeSlider, texts[60]);

        SliderFormatter.installSliderUiWithFormatter(rangeSlider, rangeSlider.valueMapper().andThen(strs -> String.format(strings[42], strs)));
    }

    private void initInfoArea() {
        infoArea = new JTextArea();
        infoArea.setWrapStyleWord(true);
        infoArea.setLineWrap(true);
        infoArea.setEditable(false);
        getContentPane().add(infoArea, strings[24]);
    }

    private void initButtons() {
        String[] texts = strings;
        resetButton = new JButton(Messages.get(texts[34], new Object[0]));
        // Reset loads fresh defaults for this mode but leaves the stored settings alone until OK
        // is pressed.
        resetButton.addActionListener(e -> ColorDialog.this.resetSettings());
        getContentPane().add(resetButton, texts[14]);

        okButton = new JButton(okText);
        okButton.setIcon(IconLoader.loadIcon(texts[75], texts[47], 12));
        okButton.addActionListener(e -> {
            // A parse failure or a No answer in applySettings keeps the dialog open with result
            // unchanged.
            if (!applySettings()) {
                return;
            }

            boolean closeDialog = true;

            // The dialog's settings are applied immediately, with regeneration forced when
            // PatchService reports that it needs it.
            saveSettings(settings, patchService.shouldRegenerate());
            updateEnabledState();

            if (closeDialog) {
                // Setting result before hiding matters: hiding releases the blocked setVisible in
                // showAndGetResult, which then reads result.
                result = 0;
                setVisible(false);
            }
        });

        getContentPane().add(okButton, texts[30]);

        cancelButton = new JButton(cancelText);
        cancelButton.setIcon(IconLoader.loadIcon(texts[73], texts[37], 12));
        cancelButton.addActionListener(e -> {
            String[] texts2 = SettingsDialog.getStringTable();
            cancelButton.setText(Messages.get(strings[29], new Object[0]));
            cancelButton.setEnabled(false);
            // Outside DEMO_HQ_FLATTEN with state 1 the dialog is hidden first; PatchService.cancel
            // is skipped only when the string table lookup returns null.
            if (patchMode != FeatureFlag.DEMO_HQ_FLATTEN || state != 1) {
                setVisible(false);
                if (texts2 == null) {
                    return;
                }
            }
            PatchService.getInstance().cancel();
        });
        getContentPane().add(cancelButton, texts[68]);
    }

    private void updateInfo() {
        String[] texts = strings;
        PatchOrigin origin = patchService.getOrigin();
        if (origin == null) {
            // A null origin shows a warning (message type 2) but does not return, so
            // describeOrigin is still called with null.
            JOptionPane.showMessageDialog(null, Messages.get(texts[40], new Object[0]), "", 2);
        }
        String infoText = PatchService.describeOrigin(origin);
        if (infoText != null) {
            // Only DEMO_PATCH with an ORIG origin gets three extra localized sentences appended to
            // the description.
            if (origin == PatchOrigin.ORIG && patchMode == FeatureFlag.DEMO_PATCH) {
                String[] texts2 = strings;
                infoText = infoText + Messages.get(texts2[65], new Object[0]) + Messages.get(texts2[6], new Object[0]) + Messages.get(texts2[80], new Object[0]);
            }

            infoArea.setText(infoText);
            UiStyles.setForegroundForLevel(infoArea, 2);
        }
    }

    /**
     * Enables or disables controls from state, the service's busy flag and the mode.
     */
    private void updateEnabledState() {
        boolean configurable = state == 0;
        // The recursive pass sets every child first; the lines below then override individual
        // controls, so they must stay after it.
        UiStyles.setEnabledRecursive(this, configurable);

        okButton.setEnabled(state != 1);

        resetButton.setEnabled(configurable);
        cancelButton.setEnabled(!PatchService.getInstance().isBusy() && state != 2);

        if (configurable) {
            // Mode-dependent field enabling runs only in the configurable state, otherwise the
            // recursive disable stands.
            updateControls();
        }

        // The strength controls stay disabled in VIRTUAL mode even when state is 0, because this
        // runs after the recursive enable.
        boolean strengthEnabled = patchMode != FeatureFlag.VIRTUAL;
        strengthLabel.setEnabled(strengthEnabled);
        strengthSlider.setEnabled(strengthEnabled);
        // The range slider follows the service's static lock regardless of state.
        rangeSlider.setEnabled(!PatchService.rangeLocked);
    }

    private void resetSettings() {
        // Passing null makes loadSettings build new PatchSettings for the current mode instead of
        // reusing stored values.
        PatchSettings defaults = null;
        loadSettings(defaults);
    }

    private void loadSettings(PatchSettings loaded) {
        String[] texts = SettingsDialog.getStringTable();
        // Null input means defaults for the mode; any other object is kept as the live settings
        // that OK later edits.
        settings = loaded == null ? new PatchSettings(patchMode) : loaded;

        // Clearing first means a mode value outside 0 to 3 leaves no radio selected.
        modeGroup.clearSelection();
        // A case ends its selection only when the string table lookup returns null; otherwise
        // control continues into the next case.
        switch (settings.getMode()) {
            case 0: {
                radioDisabled.setSelected(true);
                if (texts == null) {
                    break;
                }
            }
            case 1: {
                radioVirtual.setSelected(true);
                if (texts == null) {
                    break;
                }
            }
            case 2: {
                radioDemoPatch.setSelected(true);
                if (texts == null) {
                    break;
                }
            }
            case 3: {
                radioDemoHqFlatten.setSelected(true);
            }
        }
        // Runs after the radios are set so the width and height fields match the loaded mode.
        updateControls();

        colorButton.setBackground(settings.getPrimaryColor());
        secondColorButton.setBackground(settings.getSecondaryColor());
        JTextField jTextField = widthField;
        String string = strings[36];
        Float f = Float.valueOf(settings.getWidth());
        // Width and height are written with format patterns, and applySettings later parses that
        // text back, so the pattern must produce text the parser accepts.
        jTextField.setText(String.format(string, f));
        heightField.setText(String.format(strings[5], Float.valueOf(settings.getHeight())));
        rangeSlider.setDoubleValue(settings.getRange());
        secondSpinner.setDoubleValue(settings.getAlpha());
        thirdSpinner.setDoubleValue(settings.getThreshold());
        speedSlider.setValue(settings.getSpeed());
        strengthSlider.setValue(settings.getStrength());

        // Refreshes the patch count for the loaded strength, because the slider's change listener
        // may not fire when the value is unchanged.
        updatePatchCount();
    }

    final void updatePatchCount() {
        String[] texts = SettingsDialog.getStringTable();
        // Only the two demo modes count patches; in VIRTUAL mode the info text is left as it is.
        if (patchMode == FeatureFlag.DEMO_PATCH || patchMode == FeatureFlag.DEMO_HQ_FLATTEN) {
            float strength = strengthSlider.getValue();
            // The slider value is passed as a float strength, and the count is the size of the
            // list returned for a null first argument.
            int requestedCount = patchService.findPatches(null, strength).size();

            int levelIndex = 0;
            // An empty result selects level 2 for DEMO_PATCH or 3 for DEMO_HQ_FLATTEN, put back to
            // 0 when the string table lookup returns non-null.
            if (requestedCount <= 0) {
                levelIndex = patchMode == FeatureFlag.DEMO_PATCH ? 2 : 3;
                if (texts != null) {
                    levelIndex = 0;
                }
            }

            UiStyles.setForegroundForLevel(strengthLabel, levelIndex);
            UiStyles.setForegroundForLevel(infoArea, levelIndex);
            infoArea.setText(requestedCount + Messages.get(strings[66], new Object[0]));
        }
    }

    /**
     * The secondary colour and width apply to every mode but disabled, while height applies only
     * to the virtual mode.
     */
    private void updateControls() {
        secondColorButton.setEnabled(!radioDisabled.isSelected());
        widthField.setEnabled(!radioDisabled.isSelected());
        widthLabel.setEnabled(!radioDisabled.isSelected());

        heightField.setEnabled(radioVirtual.isSelected());
        heightLabel.setEnabled(radioVirtual.isSelected());
    }

    /**
     * Copies the controls into the current settings object and returns whether the caller should
     * go on saving.
     */
    public boolean applySettings() {
        String[] texts = SettingsDialog.getStringTable();
        // The labelled block lets a matching radio stop the mode checks when the string table
        // lookup returns null.
        selectMode: {
            if (radioDisabled.isSelected()) {
                settings.setMode((byte) 0);
                if (texts == null) {
                    break selectMode;
                }
            }
            if (radioVirtual.isSelected()) {
                settings.setMode((byte) 1);
                if (texts == null) {
                    break selectMode;
                }
            }
            if (radioDemoPatch.isSelected()) {
                settings.setMode((byte) 2);
                if (texts == null) {
                    break selectMode;
                }
            }
            if (radioDemoHqFlatten.isSelected()) {
                settings.setMode((byte) 3);
            }
        }

        // Width must parse within 0 to 100 and height within 0 to 1; any exception from either
        // parse lands in the catch.
        try {
            settings.setWidth(IntParser.parseInRange(widthField.getText(), 0.0, 100.0).floatValue());
            settings.setHeight(IntParser.parseInRange(heightField.getText(), 0.0, 1.0).floatValue());
        } catch (Exception ex) {
            Toolkit.getDefaultToolkit().beep();
            Logger logger = Log.LOGGER;
            String message = Log.describe(ex);
            logger.error(message);
            // On failure the mode may already be written to settings, but no slider values have
            // been copied yet.
            return false;
        }
        // The slider values are narrowed to float and byte here, after both text fields have
        // parsed.
        settings.setRange((float) rangeSlider.getDoubleValue());
        settings.setAlpha((float) secondSpinner.getDoubleValue());
        settings.setThreshold((float) thirdSpinner.getDoubleValue());
        settings.setSpeed((byte) speedSlider.getValue());
        settings.setStrength((byte) strengthSlider.getValue());

        PatchService.getInstance();
        Window window = SwingUtilities.getWindowAncestor(this);
        String message = strings[82];
        // Option type 0 shows Yes and No buttons and message type 1 shows an information icon.
        int response = JOptionPane.showConfirmDialog(window, Messages.get(message, new Object[0]), Messages.get(strings[20], new Object[0]), 0, 1);
        // Only No (1) rejects; Yes (0) and closing the box (-1) both count as accepting.
        return response != 1;
    }

    public PatchSettings getSettings() {
        return settings;
    }

    /**
     * Blocks while the modal dialog is visible, then returns 0 after OK or 2 otherwise.
     */
    public int showAndGetResult() {
        setVisible(true);
        return result;
    }

    /**
     * Opens the dialog for one of the three patch modes and reports whether OK was pressed;
     * allowStore is not read in this method.
     */
    public static boolean show(Window parent, FeatureFlag mode, boolean allowStore) {
        String[] texts = SettingsDialog.getStringTable();
        // Any other mode, or a non-null string table lookup, falls through to the error log and
        // returns false.
        switch (mode) {
            case VIRTUAL:
            case DEMO_PATCH:
            case DEMO_HQ_FLATTEN: {
                if (texts == null) {
                    ColorDialog dialog = new ColorDialog(parent, mode);
                    if (dialog.showAndGetResult() == 0) {
                        PatchSettings settings = dialog.getSettings();

                        PatchService patchService = PatchService.getInstance();
                        patchService.prepareUpdate();

                        // Runs after prepareUpdate and saves again without forcing regeneration;
                        // the OK handler has already saved once.
                        saveSettings(settings, false);
                        return true;
                    }
                    return false;
                }
                break;
            }
            default: {
                break;
            }
        }
        // The log message is a fixed prefix followed by the mode's string form.
        Logger logger = Log.LOGGER;
        String message = strings[12] + mode;
        logger.error(message);
        return false;
    }

    /**
     * Applies settings to the PatchService singleton, then refreshes the main window's view so the
     * change shows at once.
     */
    private static void saveSettings(PatchSettings settings, boolean forceRegenerate) {
        PatchService.getInstance().apply(settings, forceRegenerate);
        AppContext3.getInstance().getMainWindow().getView().refresh();
    }
}
