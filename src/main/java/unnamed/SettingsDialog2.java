/*
 * Builds a modal Swing dialog that edits an Options2 object through checkboxes, a text field, four
 * radio buttons and several number spinners. The constructor creates the Options2, builds every
 * widget and then calls updateView to copy the object's fields into the widgets. OK runs
 * applySettings, which copies the widgets back into the fields and hides the dialog; Cancel and
 * Escape only hide it. A caller shows the dialog, is blocked until it is hidden, and then reads
 * getSettings. All captions, tooltips and layout constraints come from the static labels table,
 * which the static initializer fills from two XOR-masked blocks.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class SettingsDialog2 extends JDialog {
	/**
	 * Returns the same Options2 instance the dialog edits, so a caller keeping it sees any later
	 * writes made by applySettings or by the master checkbox.
	 */
	public Options2 getSettings() {
        return settings;
    }
    private static final long serialVersionUID = 1L;

    /**
     * Also bound to Escape below. Hiding without applySettings leaves the fields unchanged, except
     * those the master checkbox listener has already written.
     */
    ActionListener cancelListener = e -> hideDialog();

    private final JPanel contentPanel = new JPanel();
    /**
     * The one model object: updateView reads it into the widgets, while applySettings and the
     * master checkbox listener write into it.
     */
    private Options2 settings;
    private JCheckBox optionF, optionG, optionK;

	private JPanel optionsPanel;
	private JPanel cachePanel;
	private JSpinner spinnerY;
	private JCheckBox optionX;
	private JCheckBox optionL, optionM, optionP;
	private JCheckBox optionS;
	private JSpinner spinnerT;
	private JCheckBox fixedOption;
	private JSpinner fixedSpinner;
	private JCheckBox optionW;
	private JCheckBox masterOption;
	private JCheckBox optionQ, optionO, optionR, optionN, optionH;
	private JTextField valueText;
	private JLabel labelZ;
	private JCheckBox optionZ;

	private JCheckBox optionE;
	private JPanel rotationPanel;
	private JRadioButton rotateNegative90;
	private JRadioButton rotateNone;
	private JLabel labelF;
	private JRadioButton rotatePositive90;
	private JRadioButton rotate180;
	private final ButtonGroup rotationGroup = new ButtonGroup();
	private JCheckBox optionA;
	private JSpinner spinnerB;
	private JCheckBox optionCEnable;
	private JSpinner spinnerC;
	private JLabel labelN;
	private JSpinner spinnerU;
	private JCheckBox optionC;
	private JLabel labelQ;
	private JSpinner spinnerR;
	private JCheckBox optionB;
	private JCheckBox extraCheck;
	private JSpinner extraSpinner;

    public SettingsDialog2(Window parent) {
        // APPLICATION_MODAL makes setVisible(true) block its caller until one of the hide paths
        // runs, so the caller can read getSettings right afterwards.
        super(parent, ModalityType.APPLICATION_MODAL);

        settings = new Options2();
        addComponentListener(new DialogComponentListener(this));

        KeyStroke escapeStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // WHEN_IN_FOCUSED_WINDOW makes Escape cancel whichever child component has focus.
        rootPane.registerKeyboardAction(cancelListener, escapeStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

        setBounds(100, 100, 642, 779);
        getContentPane().setLayout(new BorderLayout());
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        getContentPane().add(contentPanel, BorderLayout.CENTER);
        // These layout constraints, like every caption and tooltip, index the static labels table,
        // which is filled during class initialization before any constructor runs.
        contentPanel.setLayout(new MigLayout(labels[37], labels[51], labels[69]));

        optionsPanel = new JPanel();
        optionsPanel.setBorder(new TitledBorder(UIManager.getBorder(labels[68]), labels[17], TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
        contentPanel.add(optionsPanel, labels[108]);
        optionsPanel.setLayout(new MigLayout("", labels[85], labels[116]));
        masterOption = new JCheckBox(labels[33]);
        masterOption.setToolTipText(labels[90]);
        // While the master box is checked, ten checkboxes are disabled, and they are re-enabled
        // when it is unchecked. Unlike the OK path, this listener writes into settings at once, so
        // Cancel does not undo these writes.
        masterOption.addActionListener(e -> {
            String marker = FileNode2.defaultBase();
            settings.enableOutline = masterOption.isSelected();
            optionF.setEnabled(!settings.enableOutline);
            optionG.setEnabled(!settings.enableOutline);
            optionK.setEnabled(!settings.enableOutline);
            optionL.setEnabled(!settings.enableOutline);
            optionM.setEnabled(!settings.enableOutline);
            optionP.setEnabled(!settings.enableOutline);
            optionS.setEnabled(!settings.enableOutline);
            optionQ.setEnabled(!settings.enableOutline);
            optionN.setEnabled(!settings.enableOutline);
            optionH.setEnabled(!settings.enableOutline);
            if (settings.enableOutline) {
                settings.enableSmoothing = false;
                settings.enableDepthTest = false;
                settings.enableLighting = false;
                settings.showGrid = false;
                settings.showAxes = false;
                settings.showLegend = false;
                settings.showBorder = false;
                settings.invertColors = false;
                settings.flipX = false;
                settings.showTitle = false;

                if (marker == null) return;
            }
            // These reads also cover optionO, optionR, optionE, optionC and optionB, which the
            // master box never disables.
            settings.enableSmoothing = optionF.isSelected();
            settings.enableDepthTest = optionG.isSelected();
            settings.enableLighting = optionH.isSelected();
            settings.showGrid = optionK.isSelected();
            settings.showTitle = optionN.isSelected();
            settings.showAxes = optionL.isSelected();
            settings.showLegend = optionM.isSelected();
            settings.showBorder = optionO.isSelected();
            settings.invertColors = optionP.isSelected();
            settings.flipX = optionQ.isSelected();
            settings.flipY = optionR.isSelected();
            settings.enableFog = optionE.isSelected();
            settings.enableGlow = optionC.isSelected();
            settings.enableShadows = optionB.isSelected();
        });
        optionsPanel.add(masterOption, labels[66]);

        optionE = new JCheckBox(labels[120]);
        optionE.setToolTipText(labels[96]);
        optionsPanel.add(optionE, labels[118]);

        optionL = new JCheckBox(labels[99]);
        optionsPanel.add(optionL, labels[98]);
        optionF = new JCheckBox(labels[137]);
        optionF.setForeground(new Color(25, 25, 112));
        optionF.setToolTipText(labels[60]);
        optionsPanel.add(optionF, labels[84]);

        optionG = new JCheckBox(labels[94]);
        optionsPanel.add(optionG, labels[13]);
        // Selections set here are later replaced by updateView, which copies the Options2 values
        // into the same boxes at the end of the constructor.
        optionG.setSelected(true);

        optionC = new JCheckBox(labels[48]);
        String tooltip = labels[19] + labels[141];
        tooltip += labels[47];
        tooltip += labels[79];
        // The tooltip is the fixed text from buildCommand with four table entries joined in the
        // middle.
        optionC.setToolTipText(buildCommand(tooltip));
        optionC.setSelected(false);
        optionsPanel.add(optionC, labels[126]);

        optionB = new JCheckBox(labels[132]);
        optionB.setToolTipText(labels[97]);
        optionB.setSelected(false);
        optionsPanel.add(optionB, labels[15]);

        rotationPanel = new JPanel();
        rotationPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        optionsPanel.add(rotationPanel, labels[11]);
        rotationPanel.setLayout(new MigLayout("", labels[101], labels[81]));

        optionH = new JCheckBox(labels[133]);
        rotationPanel.add(optionH, labels[63]);
        optionH.setSelected(true);

        valueText = new JTextField();
        rotationPanel.add(valueText, labels[39]);
        valueText.setHorizontalAlignment(SwingConstants.CENTER);
        // Only a placeholder: updateView overwrites it with settings.label.
        valueText.setText(labels[91]);
        valueText.setColumns(10);

        labelF = new JLabel(labels[122]);
        rotationPanel.add(labelF, labels[34]);

        rotateNegative90 = new JRadioButton(labels[64]);
        // The ButtonGroup keeps at most one of the four radio buttons selected. rotateNone starts
        // selected, and applySettings turns the choice into settings.opacity.
        rotationGroup.add(rotateNegative90);
        rotationPanel.add(rotateNegative90, labels[3]);
        rotateNone = new JRadioButton(labels[109]);
        rotationGroup.add(rotateNone);
        rotateNone.setSelected(true);
        rotationPanel.add(rotateNone, labels[105]);
        rotatePositive90 = new JRadioButton(labels[4]);
        rotationGroup.add(rotatePositive90);
        String marker2 = FileNode2.defaultBase();
        rotationPanel.add(rotatePositive90, labels[18]);
        rotate180 = new JRadioButton(labels[117]);
        rotationGroup.add(rotate180);
        rotationPanel.add(rotate180, labels[43]);

        optionK = new JCheckBox(labels[125]);
        optionK.setSelected(true);
        optionsPanel.add(optionK, labels[95]);

        optionN = new JCheckBox(labels[123]);
        optionN.setForeground(Color.BLACK);
        optionsPanel.add(optionN, labels[93]);

        optionM = new JCheckBox(labels[26]);
        optionM.setToolTipText(labels[80]);
        optionM.setSelected(true);
        optionsPanel.add(optionM, labels[100]);

        optionO = new JCheckBox(labels[106]);
        optionO.setForeground(Color.BLACK);
        optionO.setToolTipText(labels[59]);
        optionsPanel.add(optionO, labels[23]);

        optionP = new JCheckBox(labels[75]);
        optionP.setToolTipText(labels[124]);
        optionsPanel.add(optionP, labels[27]);

        optionCEnable = new JCheckBox(labels[142]);
        // Its checked state decides whether applySettings stores spinnerC's value or -1 in
        // settings.index.
        optionCEnable.setEnabled(false);
        optionCEnable.setToolTipText(labels[62]);
        optionsPanel.add(optionCEnable, labels[134]);

        extraCheck = new JCheckBox(labels[57]);
        extraCheck.setToolTipText(labels[31]);
        extraCheck.setEnabled(false);
        optionsPanel.add(extraCheck, labels[61]);

        optionS = new JCheckBox(labels[86]);
        optionS.setToolTipText(labels[40]);
        optionsPanel.add(optionS, labels[73]);

        spinnerT = new JSpinner();
        // Starts at 512 and ranges from 512 to 4096 in steps of 512, giving eight positions. Int
        // arguments make the model hold Integer values, which the casts in applySettings rely on.
        spinnerT.setModel(new SpinnerNumberModel(512, 512, 4096, 512));
        spinnerT.setToolTipText(labels[12]);
        optionsPanel.add(spinnerT, labels[54]);

        optionQ = new JCheckBox(labels[24]);
        optionQ.setForeground(new Color(25, 25, 112));
        optionQ.addActionListener(e -> {
            // Only user clicks fire ActionEvents; setSelected calls do not. So optionZ stays
            // disabled after construction, although optionQ starts checked, until the user toggles
            // optionQ.
            optionZ.setEnabled(optionQ.isSelected());
        });
        optionQ.setToolTipText(labels[70]);
        optionQ.setSelected(true);
        optionsPanel.add(optionQ, labels[45]);

        optionZ = new JCheckBox(labels[76]);
        optionZ.setEnabled(false);
        optionZ.setSelected(false);
        optionsPanel.add(optionZ, labels[2]);

        optionR = new JCheckBox(labels[21]);
        optionR.setForeground(new Color(25, 25, 112));
        optionsPanel.add(optionR, labels[110]);

        labelZ = new JLabel(labels[103]);
        labelZ.setForeground(new Color(25, 25, 112));
        optionsPanel.add(labelZ, labels[30]);

        optionA = new JCheckBox(labels[22]);
        optionA.setToolTipText(labels[74]);
        optionsPanel.add(optionA, labels[139]);

        spinnerB = new JSpinner();
        // A null maximum leaves this spinner unbounded upward from its minimum of 0.
        spinnerB.setModel(new SpinnerNumberModel(74, 0, null, 1));
        spinnerB.setToolTipText(labels[128]);
        optionsPanel.add(spinnerB, labels[113]);

        spinnerC = new JSpinner();
        spinnerC.setEnabled(false);
        // Ranges from 2048 to 32768 in steps of 1024 and starts at the maximum.
        spinnerC.setModel(new SpinnerNumberModel(32768, 2048, 32768, 1024));
        spinnerC.setToolTipText(labels[114]);
        optionsPanel.add(spinnerC, labels[87]);

        labelN = new JLabel(labels[35]);
        optionsPanel.add(labelN, labels[82]);
        spinnerU = new JSpinner();
        // Limited to 0 to 255 and starts at 255.
        spinnerU.setModel(new SpinnerNumberModel(255, 0, 255, 1));
        spinnerU.setToolTipText(labels[50]);
        optionsPanel.add(spinnerU, labels[107]);

        extraSpinner = new JSpinner();
        extraSpinner.setEnabled(false);
        extraSpinner.setToolTipText(labels[102]);
        optionsPanel.add(extraSpinner, labels[0]);

        cachePanel = new JPanel();
        cachePanel.setBorder(new TitledBorder(UIManager.getBorder(labels[65]), labels[7], TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
        contentPanel.add(cachePanel, labels[89]);

        cachePanel.setLayout(new MigLayout("", labels[112], labels[25]));
        optionW = new JCheckBox(labels[111]);
        optionW.setSelected(true);
        cachePanel.add(optionW, labels[46]);

        optionX = new JCheckBox(labels[127]);
        optionX.setSelected(true);
        cachePanel.add(optionX, labels[88]);

        spinnerY = new JSpinner();
        spinnerY.setToolTipText(labels[131]);
        // Starts at 4096 and ranges from 1024 to 20480 in steps of 1024, giving twenty positions.
        spinnerY.setModel(new SpinnerNumberModel(4096, 1024, 20480, 1024));
        cachePanel.add(spinnerY, labels[20]);

        fixedOption = new JCheckBox(labels[67]);
        fixedOption.setEnabled(false);
        fixedOption.setSelected(true);
        cachePanel.add(fixedOption, labels[52]);

        fixedSpinner = new JSpinner();
        fixedSpinner.setEnabled(false);
        fixedSpinner.setModel(new SpinnerNumberModel(1024, 512, 4096, 512));
        fixedSpinner.setToolTipText(labels[5]);
        cachePanel.add(fixedSpinner, labels[129]);

        labelQ = new JLabel(labels[78]);
        cachePanel.add(labelQ, labels[28]);

        spinnerR = new JSpinner();
        // Starts at 8192 and ranges from 4096 to 16384 in steps of 512.
        spinnerR.setModel(new SpinnerNumberModel(8192, 4096, 16384, 512));
        spinnerR.setToolTipText(labels[55]);
        cachePanel.add(spinnerR, labels[36]);

        JPanel buttonPane = new JPanel();
        buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
        getContentPane().add(buttonPane, BorderLayout.SOUTH);

        JButton okButton = new JButton(labels[104]);
        okButton.addActionListener(e -> {
            applySettings();
        });
        okButton.setActionCommand(labels[130]);
        buttonPane.add(okButton);
        // As the default button, OK is also triggered by Enter, so Enter runs applySettings.
        getRootPane().setDefaultButton(okButton);

        JButton cancelButton = new JButton(labels[1]);
        cancelButton.addActionListener(e -> {
            hideDialog();
        });
        cancelButton.setActionCommand(labels[115]);
        buttonPane.add(cancelButton);

        // Must run after every widget above exists, since it dereferences them all. It replaces
        // the hard-coded selections with the values of the fresh Options2.
        updateView();

        if (marker2 != null) {
            Cache.process(new Cache[4]);
        }

    }

    /**
     * Copies model fields into widgets. Widgets it does not touch, such as optionR, optionS,
     * optionZ, spinnerB, the radio buttons and optionCEnable, keep their current state.
     */
    final void updateView() {
        optionF.setSelected(settings.enableSmoothing);
        optionG.setSelected(settings.enableDepthTest);
        optionH.setSelected(settings.enableLighting);
        valueText.setText(settings.label);

        optionK.setSelected(settings.showGrid);
        optionN.setSelected(settings.showTitle);
        optionL.setSelected(settings.showAxes);
        optionM.setSelected(settings.showLegend);
        optionO.setSelected(settings.showBorder);
        optionP.setSelected(settings.invertColors);

        // The int fields are autoboxed to Integer, matching the spinner models' value type.
        spinnerT.setValue(settings.width);
        spinnerR.setValue(settings.tileSize);

        optionC.setSelected(settings.enableGlow);
        optionB.setSelected(settings.enableShadows);

        optionQ.setSelected(settings.flipX);

        optionA.setSelected(settings.logScale);
        spinnerU.setValue(settings.maxValue);

        optionW.setSelected(settings.clipToBounds);
        optionX.setSelected(settings.debugMode);
        spinnerY.setValue(settings.bufferSize);

        optionE.setSelected(settings.enableFog);
    }

    /**
     * Copies every widget back into settings, then hides the dialog, which returns control to the
     * caller blocked in setVisible(true).
     */
    private void applySettings() {
        settings.enableSmoothing = optionF.isSelected();
        settings.enableDepthTest = optionG.isSelected();
        settings.enableLighting = optionH.isSelected();
        settings.label = valueText.getText();

        settings.showGrid = optionK.isSelected();
        settings.showTitle = optionN.isSelected();
        settings.showAxes = optionL.isSelected();
        settings.showLegend = optionM.isSelected();
        settings.showBorder = optionO.isSelected();
        settings.invertColors = optionP.isSelected();

        settings.enableGlow = optionC.isSelected();
        settings.enableShadows = optionB.isSelected();
        settings.autoScale = optionS.isSelected();

        // The casts hold because each spinner's model was built from int arguments and yields
        // Integer; any other value type would throw ClassCastException.
        settings.width = (Integer) spinnerT.getValue();
        settings.tileSize = (Integer) spinnerR.getValue();

        settings.flipX = optionQ.isSelected();
        settings.useCache = optionZ.isSelected();

        settings.logScale = optionA.isSelected();
        settings.offset = (Integer) spinnerB.getValue();
        settings.maxValue = (Integer) spinnerU.getValue();

        settings.flipY = optionR.isSelected();
        settings.clipToBounds = optionW.isSelected();
        settings.debugMode = optionX.isSelected();
        settings.bufferSize = (Integer) spinnerY.getValue();

        settings.enableFog = optionE.isSelected();

        // Starts at 0 for rotateNone; the group allows one selection, so at most one line below
        // applies. For example, rotate180 gives Math.PI (about 3.14159), and rotateNegative90
        // gives about -1.5708.
        settings.opacity = 0.0;
        if (rotateNegative90.isSelected()) settings.opacity = Math.PI / -2;
        if (rotatePositive90.isSelected()) settings.opacity = Math.PI / 2;
        if (rotate180.isSelected()) settings.opacity = Math.PI;

        // -1 means the box is unchecked. If it is checked with spinnerC at 32768, the stored value
        // is 32768.
        settings.index = optionCEnable.isSelected() ? (Integer) spinnerC.getValue() : -1;
        this.setVisible(false);
    }

    private void hideDialog() {
        this.setVisible(false);
    }

    /**
     * Joins 25 table entries in a fixed order and places the argument c between the 22nd and 23rd.
     * Its only caller builds optionC's tooltip.
     */
    private static String buildCommand(String c) {
        String h = "";
        h += labels[92];
        h += labels[16];
        h += labels[136];
        h += labels[6];
        h += labels[41];
        h += labels[138];
        h += labels[9];
        h += labels[42];
        h += labels[14];
        h += labels[8];
        h += labels[29];
        h += labels[44];
        h += labels[56];
        h += labels[58];
        h += labels[10];
        h += labels[83];
        h += labels[49];
        h += labels[53];
        h += labels[32];
        h += labels[121];
        h += labels[71];
        h += labels[38] + c + labels[140];
        h += labels[119];
        h += labels[135];
        return h;
    }


	/**
	 * Assigned once, by the static initializer below. Indexes used in this class run from 0 to
	 * 142.
	 */
	private static final String[] labels;

	// Decodes the dialog's text table from two length-prefixed blocks.
	static {
		// 143 slots, one for each index from 0 to 142.
		String[] decoded = new String[143];
		int index = 0;
		String h = "";
		int c = "".length();
		// Length of the first chunk; each later chunk in a block is preceded by a char that gives
		// its length.
		int cPos = 14;
		int pos = -1;
		int key = 105;
		boolean secondBlock = false;

		while (true) {
			// Whenever the current block is empty, every slot from index onward becomes an empty
			// string and decoding stops.
			if (h.isEmpty()) { java.util.Arrays.fill(decoded, index, decoded.length, ""); break; }
			// pos sits at -1 or at the length char after the previous chunk, so stepping once
			// lands on the chunk's first char.
			pos++;
			char[] a = h.substring(pos, pos + cPos).toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
				case 0:
					mask = 9;
					break;
				case 1:
					mask = 105;
					break;
				case 2:
					mask = 91;
					break;
				case 3:
					mask = 70;
					break;
				case 4:
					mask = 56;
					break;
				case 5:
					mask = 98;
					break;
				default:
					mask = 102;
					break;
				}
				// Each char is XORed with key ^ mask, and the mask cycles every seven chars. In
				// the first block, key 105 with mask 9 gives 96 at positions 0, 7 and 14; in the
				// second block, key 86 gives 95. XOR is its own inverse.
				a[i] = (char) (a[i] ^ (key ^ mask));
				i++;
			} while (i < a.length);
			// intern makes equal decoded strings share one instance.
			decoded[index++] = new String(a).intern();
			// If characters remain, the char at pos gives the next chunk's length, and decoding
			// continues in the same block.
			if ((pos += cPos) < c) {
				cPos = h.charAt(pos);
				continue;
			}
			// Decoding ends after the second block. If fewer than 143 chunks were read by then,
			// the remaining slots stay null.
			if (secondBlock) {
				break;
			}
			// Switches to the second block with its own first chunk length and key, resetting pos
			// to -1 so the same stepping applies.
			h = "";
			c = "".length();
			cPos = '^';
			pos = -1;
			key = 86;
			secondBlock = true;
		}
		labels = decoded;
	}
}
