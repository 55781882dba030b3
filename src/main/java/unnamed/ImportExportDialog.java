/*
 * Shows a Swing dialog that builds a transformation from position, origin, scale and unit inputs,
 * and applies it to an Account's state. The mode sets the modality and which controls can be
 * edited: FREE is modeless with preview, revert and OK, while IMPORT and EXPORT are modal and lock
 * the side of each source/target pair that does not apply. The constructor builds the panels, and
 * their radio buttons and unit combos call back into updateFieldStates and updateConversion. The
 * buttons lead to applyToDocument, resetToIdentity and commitState, which pass a Matrix2 from
 * buildTransformation to document.apply. currentState follows each apply, while baselineState is
 * the state a revert goes back to.
 */
package unnamed;

import geometry.Locatable;
import geometry.Matrix2;
import geometry.Point33;
import geometry.Vector3;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class ImportExportDialog
extends JDialog
implements KeyHandler
{
    private static final long serialVersionUID = -2448291289378697311L;
    /**
     * Assigned in the static initializer from strings[44], the same entry the offset panel uses as
     * its label key, after the table is filled.
     */
    private static final String labelKey;
    /**
     * Editable only in FREE mode; in the other modes it is read-only and shows a new Point33.
     */
    private BaseToolPanel positionField;
    private JRadioButton customRadio;
    private JTextField xField;
    private JTextField yField;
    private JTextField zField;
    private JLabel xLabel;
    private JLabel yLabel;
    private JLabel zLabel;
    private JTextField originXField;
    private JTextField originYField;
    private JTextField originZField;
    private JRadioButton plainRadio;
    private JRadioButton splitRadio;
    private JRadioButton unitRadio;
    private JTextField valueField;
    private JTextField secondValueField;
    private JTextField thirdValueField;
    private JLabel valueLabel;
    private JLabel secondValueLabel;
    private JLabel thirdValueLabel;
    private JComboBox<InputSource2> sourceSystemBox;
    private JComboBox<InputSource2> targetSystemBox;
    private JComboBox<LengthUnit> fromUnitBox;
    private JComboBox<LengthUnit> toUnitBox;
    /**
     * Starts at 2 and becomes 0 once OK is pressed or applyToDocument runs, including a preview,
     * so cancelling after a preview still reports 0.
     */
    private int resultCode = 2;
    private JLabel fromUnitLabel;
    private JLabel toUnitLabel;
    /**
     * Stays null when no document is passed in; every use of it below is guarded or sits in a try
     * whose exception is printed.
     */
    private Account document;
    /**
     * Follows the document after each apply and is the state passed into the next apply.
     */
    private Config currentState;
    /**
     * The state resetToIdentity restores; commitState moves it forward to currentState.
     */
    private Config baselineState;
    private Options context;
    private Mode mode;
    /**
     * Bound to Escape in the constructor, so Escape reverts any previewed change before the dialog
     * closes.
     */
    ActionListener actionListener = event -> {
        resetAndClose();
    };
    private JButton applyButton;
    private JButton okButton;
    /**
     * Filled once by the static initializer with 92 entries, used as message keys and MigLayout
     * constraints by index.
     */
    private static final String[] strings;

    public ImportExportDialog(Window owner, Account document, Options context, Mode mode) {
        // FREE runs as a modeless utility window so the user can keep working while previewing;
        // the other modes block the application until closed.
        super(owner, mode == Mode.FREE ? Dialog.ModalityType.MODELESS : Dialog.ModalityType.APPLICATION_MODAL);
        String[] flags = Mode.ensureStrings();
        this.mode = mode;
        if (this.mode == Mode.FREE) {
            this.setType(Type.UTILITY);
        }
        this.context = context;
        // Both states start from the same getState call, so a revert straight after opening puts
        // the document back to its state when the dialog opened.
        if (document != null) {
            this.document = document;
            this.currentState = this.document.getState();
            this.baselineState = this.document.getState();
        }
        // Key code 27 is VK_ESCAPE and condition 2 is WHEN_IN_FOCUSED_WINDOW, so Escape works
        // whichever child has focus.
        KeyStroke keyStroke =
            KeyStroke.getKeyStroke(27, 0);
        this.rootPane.registerKeyboardAction(this.actionListener, keyStroke, 2);
        // The prefix is the document name followed by strings[8], or empty when there is no
        // document or it has no name.
        String titlePrefix = this.document == null ? "" :
            this.document.getName() != null ?
                this.document.getName() + strings[8] :
                "";
        this.setTitle(titlePrefix + Messages.get(strings[63]));
        this.setResizable(false);
        // 2 is DISPOSE_ON_CLOSE, so closing from the title bar frees the dialog.
        this.setDefaultCloseOperation(2);
        this.addWindowListener(new WindowCloser(this));
        JPanel jPanel = new JPanel();
        this.getContentPane().setLayout(new BorderLayout());
        jPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        this.getContentPane().add(jPanel, BorderLayout.CENTER);
        jPanel.setLayout(new MigLayout("", strings[27], strings[59]));
        // createModePanel must run before createOffsetPanel, because in non-FREE modes the offset
        // panel calls updateFieldStates, which reads customRadio and the x/y/z labels made by the
        // mode panel.
        jPanel.add(this.createPositionPanel(), strings[60]);
        jPanel.add(this.createModePanel(), strings[20]);
        jPanel.add(this.createOriginPanel(), strings[34]);
        jPanel.add(this.createOffsetPanel(), strings[0]);
        jPanel.add(this.createUnitPanel(), strings[30]);
        JPanel buttonPanel = this.createButtonPanel();
        this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        // Runs after every panel exists so that visibility and enabled flags match the default
        // radio selections before pack sizes the window.
        this.updateFieldStates();
        this.pack();
        if (flags != null) {
            Config3.ensureItems(new Config3[1]);
        }
    }

    /**
     * Builds the source and target system combos; EXPORT locks the source and IMPORT locks the
     * target, the same split that createOffsetPanel applies to the unit combos.
     */
    private JPanel createUnitPanel() {
        JPanel jPanel = new JPanel();
        JLabel jLabel = new JLabel(strings[7]);
        String[] flags = Mode.ensureStrings();
        jLabel.setOpaque(true);
        jPanel.setBorder(new TitledBorder2(jLabel, jPanel, BorderFactory.createEtchedBorder()));
        jPanel.setLayout(new MigLayout("", strings[40], strings[37]));
        JLabel sourceLabel = new JLabel(Messages.get(strings[57]));
        jPanel.add(sourceLabel, strings[48]);
        boolean exporting = this.mode == Mode.EXPORT;
        boolean importing = this.mode == Mode.IMPORT;
        this.sourceSystemBox = ImportDialog2.createFormatCombo();
        this.sourceSystemBox.setEnabled(!exporting);
        jPanel.add(this.sourceSystemBox, strings[16]);
        jPanel.add(new JLabel(Messages.get(strings[19])), strings[5]);
        this.targetSystemBox = ImportDialog2.createFormatCombo();
        this.targetSystemBox.setEnabled(!importing);
        jPanel.add(this.targetSystemBox, strings[22]);
        // Both combos start on the context's input source; if the context has none, both are
        // disabled below.
        InputSource2 inputSource = this.context.getInputSource();
        if (inputSource != null) {
            this.setSourceSystem(inputSource);
            this.setTargetSystem(inputSource);
            // With an input source and flags null, the enabled states set above are kept; on every
            // other path both combos end up disabled.
            if (flags == null) {
                return jPanel;
            }
        }
        this.sourceSystemBox.setEnabled(false);
        this.targetSystemBox.setEnabled(false);
        return jPanel;
    }

    /**
     * Builds the close, revert, preview and OK buttons and stores the revert and OK buttons so
     * applyState can enable them later.
     */
    private JPanel createButtonPanel() {
        JPanel jPanel = new JPanel();
        jPanel.setLayout(new MigLayout("", strings[85], strings[61]));
        JButton jButton =
            new JButton(Messages.get(
                this.mode == Mode.FREE ? strings[73] : strings[90]));
        if (this.mode != Mode.FREE) {
            jButton.setIcon(IconLoader.load(strings[62], strings[10],
                16));
        }
        // The close button reverts any preview through resetAndClose rather than only disposing.
        jButton.addActionListener(event -> this.resetAndClose());
        jPanel.add(jButton, strings[53]);
        this.applyButton =
            new JButton(Messages.get(strings[17]));
        this.applyButton.setIcon(IconLoader.load(
            strings[18], strings[46], 16));
        // This button runs resetToIdentity, a revert to baselineState, and it is shown only in
        // FREE mode.
        this.applyButton.addActionListener(event -> this.resetToIdentity());
        this.applyButton.setVisible(this.mode == Mode.FREE);
        jPanel.add(this.applyButton, strings[6]);
        JButton previewButton = new JButton(Messages.get(strings[80]));
        previewButton.setIcon(IconLoader.load(strings[18], strings[54],
            24));
        // Preview calls applyToDocument(true), which applies the transform and then enables the
        // revert and OK buttons.
        previewButton.addActionListener(event -> this.applyChanges());
        jPanel.add(previewButton, strings[66]);
        previewButton.setVisible(this.mode == Mode.FREE);
        this.okButton = new JButton(Messages.get(this.mode == Mode.FREE ? strings[9] : strings[28]));
        this.okButton.setIcon(IconLoader.load(
            strings[18], strings[72], 16));
        // Sets resultCode to 0 before anything else, so the code is 0 even when the apply throws;
        // dispose runs in every case because the exception is only printed.
        this.okButton.addActionListener(event -> {
            try {
                this.resultCode = 0;
                if (this.mode == Mode.FREE && this.document != null) {
                    // In FREE mode the previewed state is made final by applying identity angles
                    // to currentState with the last flag false, so no new transform is added.
                    this.document.apply(
                        Angles.identity(),
                        this.currentState,
                        false,
                        true,
                        false);
                }
            }
            catch (Exception exception) {
                System.err.println(exception.getMessage());
            }
            this.dispose();
        });
        jPanel.add(this.okButton, strings[2]);
        // Enter triggers OK from anywhere in the dialog.
        this.getRootPane().setDefaultButton(this.okButton);
        // Starts with revert disabled, and in FREE mode OK disabled too, so OK can only be used
        // after a preview.
        this.applyState(false);
        return jPanel;
    }

    /**
     * The key from strings[55] serves three uses: the label text, the tooltip key with strings[58]
     * appended, and the Messages given to the BaseToolPanel.
     */
    private JPanel createPositionPanel() {
        JPanel jPanel = new JPanel();
        String key = strings[55];
        JLabel jLabel =
            new JLabel(Messages.get(key));
        jLabel.setOpaque(true);
        jPanel.setToolTipText(Messages.get(key + strings[58]));
        jPanel.setLayout(new MigLayout(strings[21], strings[12], strings[69]));
        AccessMode accessMode =
            this.mode == Mode.FREE ? AccessMode.ENABLED : AccessMode.READ_ONLY;
        this.positionField =
            new BaseToolPanel(
                new Messages(key), true,
                ValueType.POSITION3,
                accessMode, null);
        this.updatePositionField();
        jPanel.add(this.positionField, strings[49]);
        return jPanel;
    }

    /**
     * Outside FREE mode the field shows a new Point33; in FREE mode it shows the document view's
     * position, or a new Point33 with no document, converted by the context for the session's
     * selected key.
     */
    private void updatePositionField() {
        String[] flags = Mode.ensureStrings();
        if (this.mode != Mode.FREE) {
            this.positionField.setPoint((Locatable) new Point33());
            if (flags == null) {
                return;
            }
        }
        // Reads the live view position, so calling this again after an apply shows where the view
        // ended up.
        Point33 position = this.document == null ? new Point33() : this.document.getView().getPosition();
        Point33 converted =
            this.context.createPoint(
                position.x,
                position.y,
                position.z,
                Session.current().getSelectedKey());
        this.positionField.setPoint((Locatable) converted);
    }

    /**
     * Two radios share one group; the first is selected by default and not kept in a field, so the
     * custom choice is read only through customRadio.isSelected.
     */
    private JPanel createModePanel() {
        JPanel jPanel = new JPanel();
        JLabel jLabel = new JLabel(Messages.get(strings[14]));
        jLabel.setOpaque(true);
        jPanel.setBorder(new TitledBorder2(jLabel, jPanel, BorderFactory.createEtchedBorder()));
        jPanel.setLayout(new MigLayout("", strings[15], strings[65]));
        JRadioButton jRadioButton =
            new JRadioButton(Messages.get(strings[64]));
        jRadioButton.addActionListener(event -> this.updateFieldStates());
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(jRadioButton);
        jRadioButton.setSelected(true);
        jPanel.add(jRadioButton, strings[35]);
        this.customRadio =
            new JRadioButton(Messages.get(strings[77]));
        this.customRadio.addActionListener(event -> this.updateFieldStates());
        // Only FREE mode allows the custom choice, so the other modes always build with the
        // default choice.
        this.customRadio.setEnabled(this.mode == Mode.FREE);
        buttonGroup.add(this.customRadio);
        this.customRadio.setSelected(false);
        jPanel.add(this.customRadio, strings[68]);
        this.xLabel = new JLabel("");
        jPanel.add(this.xLabel, strings[5]);
        this.xField =
            new JTextField("");
        jPanel.add(this.xField, strings[45]);
        this.yLabel = new JLabel("");
        jPanel.add(this.yLabel, strings[87]);
        this.yField =
            new JTextField("");
        jPanel.add(this.yField, strings[36]);
        this.zLabel = new JLabel("");
        jPanel.add(this.zLabel, strings[41]);
        this.zField =
            new JTextField("");
        jPanel.add(this.zField, strings[88]);
        return jPanel;
    }

    /**
     * Holds the three origin fields read by readOriginFields; the panel is disabled as a whole in
     * EXPORT mode.
     */
    private JPanel createOriginPanel() {
        JPanel jPanel = new JPanel();
        JLabel jLabel =
            new JLabel(Messages.get(strings[33]));
        jLabel.setOpaque(true);
        jPanel.setBorder(new TitledBorder2(jLabel, jPanel, BorderFactory.createEtchedBorder()));
        jPanel.setLayout(new MigLayout("", strings[56], strings[65]));
        JLabel headerLabel = new JLabel(Messages.get(strings[25]));
        // 0 is SwingConstants.CENTER.
        headerLabel.setHorizontalAlignment(0);
        jPanel.add(headerLabel, strings[32]);
        JLabel secondHeaderLabel = new JLabel(strings[78]);
        secondHeaderLabel.setHorizontalAlignment(0);
        jPanel.add(secondHeaderLabel, strings[75]);
        JLabel xOriginLabel = new JLabel("");
        jPanel.add(xOriginLabel, strings[52]);
        this.originXField =
            new JTextField();
        this.originXField.setText("");
        jPanel.add(this.originXField, strings[81]);
        JLabel yOriginLabel = new JLabel("");
        jPanel.add(yOriginLabel, strings[3]);
        this.originYField =
            new JTextField();
        this.originYField.setText("");
        jPanel.add(this.originYField, strings[79]);
        JLabel zOriginLabel = new JLabel("");
        jPanel.add(zOriginLabel, strings[29]);
        this.originZField =
            new JTextField();
        this.originZField.setText("");
        jPanel.add(this.originZField, strings[4]);
        if (this.mode == Mode.EXPORT) {
            jLabel.setEnabled(false);
            UiStyles.setEnabledRecursive(jPanel, false);
        }
        return jPanel;
    }

    /**
     * Three grouped radios choose how readDisplacement gets its values: plain uses one value for
     * all axes, split uses three fields, and unit takes the value from a length conversion.
     */
    private JPanel createOffsetPanel() {
        JPanel jPanel = new JPanel();
        JLabel jLabel =
            new JLabel(Messages.get(strings[82]));
        jLabel.setOpaque(true);
        jPanel.setBorder(new TitledBorder2(jLabel, jPanel, BorderFactory.createEtchedBorder()));
        jPanel.setLayout(new MigLayout("", strings[74], strings[43]));
        ButtonGroup buttonGroup = new ButtonGroup();
        this.plainRadio =
            new JRadioButton(Messages.get(strings[50]));
        this.plainRadio.addActionListener(event -> this.updateFieldStates());
        this.plainRadio.setSelected(true);
        jPanel.add(this.plainRadio, strings[83]);
        buttonGroup.add(this.plainRadio);
        this.splitRadio =
            new JRadioButton(Messages.get(strings[67]));
        this.splitRadio.addActionListener(event -> this.updateFieldStates());
        jPanel.add(this.splitRadio, strings[84]);
        buttonGroup.add(this.splitRadio);
        this.unitRadio =
            new JRadioButton(Messages.get(strings[70]));
        this.unitRadio.addActionListener(event -> this.updateFieldStates());
        jPanel.add(this.unitRadio, strings[84]);
        buttonGroup.add(this.unitRadio);
        this.valueLabel =
            new JLabel(Messages.get(strings[1], ""));
        jPanel.add(this.valueLabel, strings[91]);
        this.valueField =
            new JTextField(strings[42]);
        jPanel.add(this.valueField, strings[71]);
        this.secondValueLabel =
            new JLabel(Messages.get(strings[44], ""));
        jPanel.add(this.secondValueLabel, strings[47]);
        this.secondValueField =
            new JTextField(strings[13]);
        jPanel.add(this.secondValueField, strings[26]);
        this.thirdValueLabel =
            new JLabel(Messages.get(strings[44], ""));
        jPanel.add(this.thirdValueLabel, strings[51]);
        this.thirdValueField =
            new JTextField(strings[13]);
        jPanel.add(this.thirdValueField, strings[39]);
        this.fromUnitLabel =
            new JLabel(Messages.get(strings[31]));
        jPanel.add(this.fromUnitLabel, strings[11]);
        this.fromUnitBox =
            new JComboBox<LengthUnit>();
        this.fromUnitBox.setModel(
            new DefaultComboBoxModel<LengthUnit>(
                LengthUnit.values()));
        // The selection is set before the listener is added, so updateConversion does not run
        // while toUnitBox, which it reads, is still null.
        this.fromUnitBox.setSelectedItem(LengthUnit.METRE);
        this.fromUnitBox.addActionListener(event -> this.updateConversion());
        jPanel.add(this.fromUnitBox, strings[86]);
        this.toUnitLabel =
            new JLabel(Messages.get(strings[38]));
        jPanel.add(this.toUnitLabel, strings[76]);
        this.toUnitBox =
            new JComboBox<LengthUnit>();
        this.toUnitBox.setModel(
            new DefaultComboBoxModel<LengthUnit>(
                LengthUnit.values()));
        this.toUnitBox.setSelectedItem(LengthUnit.METRE);
        this.toUnitBox.addActionListener(event -> this.updateConversion());
        // Mirrors the system combos: the source side is locked for EXPORT and the target side for
        // IMPORT.
        this.fromUnitLabel.setEnabled(this.mode != Mode.EXPORT);
        this.fromUnitBox.setEnabled(this.mode != Mode.EXPORT);
        this.toUnitLabel.setEnabled(this.mode != Mode.IMPORT);
        this.toUnitBox.setEnabled(this.mode != Mode.IMPORT);
        jPanel.add(this.toUnitBox, strings[23]);
        if (this.mode != Mode.FREE) {
            this.plainRadio.setEnabled(false);
            this.splitRadio.setEnabled(false);
            // setSelected fires no ActionEvent, so updateFieldStates must be called directly to
            // hide the split fields and show the unit controls.
            this.unitRadio.setSelected(true);
            this.updateFieldStates();
        }
        return jPanel;
    }

    /**
     * Converts 1.0 in the from unit into the to unit and writes the result into valueField, so in
     * unit mode that field holds the scale factor readDisplacement uses for all three axes.
     */
    private void updateConversion() {
        LengthUnit fromUnit =
            (LengthUnit)this.fromUnitBox.getSelectedItem();
        LengthUnit toUnit =
            (LengthUnit)this.toUnitBox.getSelectedItem();
        Conversion conversion =
            new Conversion<LengthUnit>(fromUnit, 1.0)
                .convert(toUnit);
        this.valueField.setText(Double.toString(conversion.doubleValue()));
    }

    /**
     * Called by every radio button and once from the constructor; it syncs the offset and position
     * controls with the radio that is selected.
     */
    private void updateFieldStates() {
        String[] flags = Mode.ensureStrings();
        boolean custom = this.customRadio.isSelected();
        String prefix = custom ? "" : "";
        this.xLabel.setText(prefix + "");
        this.yLabel.setText(prefix + "");
        this.zLabel.setText(prefix + "");
        boolean split = this.splitRadio.isSelected();
        boolean byUnit = this.unitRadio.isSelected();
        // In unit mode the value is computed, so the field is disabled rather than hidden and the
        // user can still see the factor.
        this.valueField.setEnabled(!byUnit);
        this.valueLabel.setEnabled(!byUnit);
        this.secondValueField.setVisible(split);
        this.secondValueLabel.setVisible(split);
        this.thirdValueField.setVisible(split);
        this.thirdValueLabel.setVisible(split);
        this.fromUnitLabel.setVisible(byUnit);
        this.fromUnitBox.setVisible(byUnit);
        this.toUnitLabel.setVisible(byUnit);
        this.toUnitBox.setVisible(byUnit);
        // Refreshes the factor whenever unit mode is entered, since the combos may have changed
        // while another mode was active.
        if (byUnit) {
            this.updateConversion();
        }
        if (!split) {
            this.valueLabel.setText(Messages.get(strings[44], ""));
            if (flags == null) {
                return;
            }
        }
        this.valueLabel.setText(Messages.get(strings[44], ""));
    }

    /**
     * Registers the dialog with the Workspace and centres it on the main window when shown; hiding
     * it unregisters it before Swing hides the window.
     */
    @Override
    public void setVisible(boolean visible) {
        String[] flags = Mode.ensureStrings();
        if (visible) {
            Workspace.current().register(this);
            this.setLocationRelativeTo(Workspace.current().getMainWindow());
            if (flags != null) {
                Workspace.current().unregister(this);
            }
        } else {
            Workspace.current().unregister(this);
        }
        super.setVisible(visible);
    }

    public int getResultCode() {
        return this.resultCode;
    }

    /**
     * Preview: applies the current transform without making it final.
     */
    protected void applyChanges() {
        this.applyToDocument(true);
    }

    /**
     * Reverts by applying an identity matrix with baselineState, then makes that the current state
     * and disables revert and OK; if the apply throws, the buttons are left as they were and the
     * message is printed.
     */
    protected void resetToIdentity() {
        try {
            Matrix2 matrix = new Matrix2();
            try {
                matrix.setIdentity();
                if (this.document != null) {
                    this.document.apply(matrix, this.baselineState, false, true, true);
                    this.currentState = this.baselineState;
                }
            }
            catch (Exception exception) {
                // unwrap returns its argument, so the original exception goes to the outer catch
                // and is printed.
                throw ImportExportDialog.unwrap(exception);
            }
            this.applyState(false);
        }
        catch (Exception exception) {
            System.err.println(exception.getMessage());
        }
    }

    private void applyState(boolean enabled) {
        this.applyButton.setEnabled(enabled);
        if (this.mode == Mode.FREE) {
            this.okButton.setEnabled(enabled);
        }
    }

    /**
     * Used by Escape and the close button; it leaves resultCode unchanged.
     */
    protected void resetAndClose() {
        this.resetToIdentity();
        this.dispose();
    }

    /**
     * Applies with preview false, which also commits the state, then closes.
     */
    protected void saveAndClose() {
        this.applyToDocument(false);
        this.dispose();
    }

    /**
     * With preview true the transform is applied and the revert and OK buttons are enabled; with
     * preview false the apply is final, the buttons are disabled and commitState moves the
     * baseline forward.
     */
    private void applyToDocument(boolean preview) {
        try {
            // Set before the null check, so the code reads 0 even when there is no document to
            // change.
            this.resultCode = 0;
            if (this.document == null) {
                return;
            }
            Matrix2 matrix = this.buildTransformation();
            try {
                this.document.apply(matrix, this.currentState, false, true, preview);
                // Reads the state back from the document instead of keeping the one passed in, so
                // the next apply or commit uses what the document holds now.
                this.currentState = this.document.getState();
                this.applyState(preview);
                if (!preview) {
                    this.commitState();
                }
            }
            catch (Exception exception) {
                throw ImportExportDialog.unwrap(exception);
            }
            // A custom transform can move the view, so the position field is re-read from the
            // document.
            if (this.customRadio.isSelected()) {
                this.updatePositionField();
            }
        }
        catch (Exception exception) {
            System.err.println(exception.getMessage());
        }
    }

    /**
     * Moving the baseline means a later revert goes back to this point, not to the state when the
     * dialog opened.
     */
    protected void commitState() {
        this.baselineState = this.currentState;
        this.resultCode = 0;
        this.applyState(false);
    }

    /**
     * Collects every input on each call; note that the target system comes before the source
     * system in the argument order.
     */
    protected Matrix2 buildTransformation() {
        return Coords.build(this.customRadio.isSelected(), this.getPositionInput(),
            this.readPositionFields(),
            this.readOriginFields(),
            this.readDisplacement(),
            this.context,
            this.getTargetSystem(),
            this.getSourceSystem());
    }

    protected Point33 getPositionInput() {
        return this.positionField.getPoint();
    }

    public void setPositionFields(Vector3 vector) {
        this.xField.setText(Double.toString(vector.x));
        this.yField.setText(Double.toString(vector.y));
        this.zField.setText(Double.toString(vector.z));
    }

    /**
     * A field that parseValue cannot read counts as 0.0 for that axis, so an empty field adds no
     * offset.
     */
    public Vector3 readPositionFields() {
        Vector3 vector = new Vector3();
        Double d = LengthUnit.parseValue(this.xField.getText());
        vector.x = d == null ? 0.0 : d;
        d = LengthUnit.parseValue(this.yField.getText());
        vector.y = d == null ? 0.0 : d;
        d = LengthUnit.parseValue(this.zField.getText());
        vector.z = d == null ? 0.0 : d;
        return vector;
    }

    public void setOriginFields(Vector3 vector) {
        this.originXField.setText(Double.toString(vector.x));
        this.originYField.setText(Double.toString(vector.y));
        this.originZField.setText(Double.toString(vector.z));
    }

    /**
     * Same parsing rule as readPositionFields: any unreadable axis becomes 0.0.
     */
    public Vector3 readOriginFields() {
        String[] flags = Mode.ensureStrings();
        Vector3 vector = new Vector3();
        Double d = LengthUnit.parseValue(this.originXField.getText());
        vector.x = d == null ? 0.0 : d;
        d = LengthUnit.parseValue(this.originYField.getText());
        vector.y = d == null ? 0.0 : d;
        d = LengthUnit.parseValue(this.originZField.getText());
        vector.z = d == null ? 0.0 : d;
        if (Config3.getDefaults() == null) {
            Mode.ensureStrings(new String[3]);
        }
        return vector;
    }

    public InputSource2 getSourceSystem() {
        return (InputSource2)this.sourceSystemBox.getSelectedItem();
    }

    public InputSource2 getTargetSystem() {
        return (InputSource2)this.targetSystemBox.getSelectedItem();
    }

    public void setSourceSystem(InputSource2 inputSource) {
        this.sourceSystemBox.setSelectedItem(inputSource);
    }

    public void setTargetSystem(InputSource2 inputSource) {
        this.targetSystemBox.setSelectedItem(inputSource);
    }

    public LengthUnit getFromUnit() {
        return (LengthUnit)this.fromUnitBox.getSelectedItem();
    }

    public LengthUnit getToUnit() {
        return (LengthUnit)this.toUnitBox.getSelectedItem();
    }

    public void setFromUnit(LengthUnit lengthUnit) {
        this.fromUnitBox.setSelectedItem(lengthUnit);
    }

    public void setToUnit(LengthUnit lengthUnit) {
        this.toUnitBox.setSelectedItem(lengthUnit);
    }

    /**
     * Missing values default to 1.0. In plain and unit modes the second and third values reuse the
     * first, so "2" gives (2, 2, 2); in split mode "2", "" and "3" give (2, 1, 3).
     */
    private Vector3 readDisplacement() {
        Double value = LengthUnit.parseValue(this.valueField.getText());
        value = value == null ? 1.0 : value;
        Double secondValue = this.splitRadio.isSelected() ? LengthUnit.parseValue(this.secondValueField.getText()) : value;
        secondValue = secondValue == null ? 1.0 : secondValue;
        Double thirdValue = this.splitRadio.isSelected() ? LengthUnit.parseValue(this.thirdValueField.getText()) : value;
        thirdValue = thirdValue == null ? 1.0 : thirdValue;
        SelectedKey selectedKey =
            Session.current().getSelectedKey();
        // The vector is mapped through the context for the session's selected key before use, so
        // the values entered are in the user's frame.
        Vector3 vector = AppContext5.toWorld(
            new Vector3(
                value.doubleValue(),
                secondValue,
                thirdValue),
            selectedKey,
            this.context);
        // The absolute value is taken after the mapping, so a component that comes out as -2 is
        // used as 2.
        vector.x = Math.abs(vector.x);
        vector.y = Math.abs(vector.y);
        vector.z = Math.abs(vector.z);
        return vector;
    }

    @Override
    public boolean handleKey(KeyEvent keyEvent) {
        return this.isActive();
    }

    /**
     * Returns its argument unchanged; callers throw the result.
     */
    private static Exception unwrap(Exception exception) {
        return exception;
    }

    static {
        // Fills all 92 slots of the string table from two data blocks; each chunk's characters are
        // XORed with the block key combined with one of seven masks chosen by the position mod 7.
        String[] table = new String[92];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int partLength = 17;
        int offset = -1;
        int key = 84;
        boolean lastBlock = false;
        while (true) {
            // An empty data string fills every remaining slot with an empty string and ends the
            // loop, so no entry is left null.
            if (data.isEmpty()) { java.util.Arrays.fill(table, count, table.length, ""); break; }
            offset++;
            // offset was advanced past the length character, so the chunk starts just after it.
            char[] chars = data.substring(offset, offset + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 95;
                        break;
                    case 1:
                        mask = 116;
                        break;
                    case 2:
                        mask = 112;
                        break;
                    case 3:
                        mask = 47;
                        break;
                    case 4:
                        mask = 90;
                        break;
                    case 5:
                        mask = 44;
                        break;
                    default:
                        mask = 43;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            // After each chunk, the character at the new offset gives the length of the next
            // chunk; the offset++ at the top of the loop then skips that character.
            if ((offset += partLength) < dataLength) {
                partLength = data.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // After the first block runs out, the loop switches to the second block with its own
            // key and first chunk length; lastBlock stops the loop once that block is done.
            data = "";
            dataLength = data.length();
            partLength = 11;
            offset = -1;
            key = 103;
            lastBlock = true;
        }
        strings = table;
        // Must follow the assignment to strings, since it reads from the finished table.
        labelKey = ImportExportDialog.strings[44];
    }
}
