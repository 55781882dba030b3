/*
 * Builds a settings panel: a titled grid holding a units row (a read-only locale combo and a
 * precision spinner with no setting) followed by one titled section per listed quantity type whose
 * unit class is an enum. Each setting of such a type gets a label, a combo over the enum's
 * constants and its own precision spinner. The combo and spinner listeners write changes straight
 * back to the UnitSetting and to SettingsRegistry. The static initializer fills the strings table
 * first and derives the shared layout spec, option arrays and renderer from it, so every instance
 * reuses them.
 */
package unnamed;

import annotations.Nullable;

import java.util.Iterator;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.ListCellRenderer;
import javax.swing.SpinnerListModel;

/**
 * Settings panel with a locale row and one section per {@link QuantityType}.
 */
public class SettingsPanel2 extends JPanel {
    /**
     * Same table slot that the spinner listener compares against; a spinner showing this value
     * stores a null precision.
     */
    private static final String noneValue;
    private static final MigLayoutSpec gridLayout;
    /**
     * Options for a per-setting spinner: one table entry, the digits 0 to 9, then another table
     * entry, twelve values in all.
     */
    private static final String[] spinnerOptions;
    /**
     * Options for the units-row spinner: the digits 0 to 9 followed by one table entry, eleven
     * values in all.
     */
    private static final String[] defaultOptions;
    private static final ListCellRenderer<ValueSource> enumRenderer;
    private static final String[] strings;
    static {
        // Fills the fourteen-entry table that the constants below and the methods read by index;
        // slots the loop leaves unfilled are padded so that no entry is null.
        final String[] temp = new String[14];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int segmentLength = 23;
        int offset = -1;
        int seed = 62;
        boolean secondPart = false;
        while(true) {
            if (data.isEmpty()) { java.util.Arrays.fill(temp, count, temp.length, ""); break; }
            offset++;
            final char[] chars = data.substring(offset, offset + segmentLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch(index % 7) {
                case 0: key = 37; break;
                case 1: key = 111; break;
                case 2: key = 111; break;
                case 3: key = 52; break;
                case 4: key = 8; break;
                case 5: key = 26; break;
                default: key = 68; break;
                }
                chars[index] = (char)(chars[index] ^ (seed ^ key));
                index++;
            } while(index < chars.length);
            temp[count++] = new String(chars).intern();
            // The char right after a segment holds the next segment's length; when the data runs
            // out, the loop switches once to the second block, with its own length and seed, and
            // stops after that block.
            if((offset += segmentLength) < dataLength) {
                segmentLength = data.charAt(offset);
                continue;
            }
            if(secondPart) {
                break;
            }
            // continue with the second block of strings
            secondPart = true;
            data = "";
            dataLength = data.length();
            segmentLength = 7;
            offset = -1;
            seed = 124;
        }
        strings = temp;
        noneValue = strings[4];
        gridLayout = new MigLayoutSpec()
            .setLayoutConstraints(strings[6])
            .setColumnConstraints(strings[2]);
        spinnerOptions = new String[] {
            strings[12], "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", strings[9]
        };
        defaultOptions = new String[] {
            "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", strings[10]
        };
        enumRenderer = new ValueSourceRenderer();
    }
    /**
     * Builds the panel with the locale row and the sections of all
     * quantity types.
     */
    public SettingsPanel2() {
        super();
        final String marker = RuntimeFlags.getMarker();
        
        final JPanel grid = new JPanel();
        grid.setBorder(BorderFactory.createTitledBorder(
            BorderFactory.createEtchedBorder(),
            Messages.format(strings[0], new Object[] { }))
        );
        grid.setLayout(new MigLayoutSpec()
            .setLayoutConstraints(strings[3])
            .setColumnConstraints(strings[13])
            .createLayout());
        
        // The units row is added before the loop, so it sits above every quantity section.
        grid.add(this.createUnitsPanel());

        // The array order sets the section order; a type whose unit class is not an enum is
        // skipped by addEnumSection and leaves no section.
        final QuantityType[] values = new QuantityType[] { 
            QuantityType.LENGTH,
            QuantityType.ANGLE,
            QuantityType.SURFACE,
            QuantityType.VOLUME
        };
        // One spec serves all four sections; addEnumSection calls createLayout on it once per
        // section.
        final MigLayoutSpec spec = new MigLayoutSpec()
            .setLayoutConstraints(strings[8])
            .setColumnConstraints(strings[1]);
        if(marker != null) {
            Config3.setInstances(new Config3[4]);
        }
        for(final QuantityType value: values) {
            this.addEnumSection(grid,value,spec);
        }
        this.add(grid);
    }
    /**
     * Adds four cells in order: label, locale combo, label, spinner. The spinner gets a null
     * target, which createSpinner passes through to SettingsRegistry both when reading and when
     * writing the precision.
     */
    public final JPanel createUnitsPanel() {
        RuntimeFlags.getMarker();
        final JPanel panel = new JPanel();
        // construct grid
        panel.setLayout(SettingsPanel2.gridLayout.createLayout());
        panel.add(new JLabel(Messages.format(strings[11], new Object[] { })));
        panel.add(createLocaleCombo());
        panel.add(new JLabel(Messages.format(strings[5], new Object[] { })));
        panel.add(createSpinner(defaultOptions,null));
        if(Config3.getInstance() == null) {
            RuntimeFlags.setMarker("");
        }
        return panel;
    }
    /**
     * Lists every locale the runtime reports as available and preselects the registry's locale;
     * the combo is disabled and has no listener, so it only shows the current choice.
     */
    public JComboBox<Locale> createLocaleCombo() {
        final JComboBox<Locale> combo = new JComboBox<>();
        final Locale[] locales = Locale.getAvailableLocales();
        combo.setModel(new DefaultComboBoxModel<>(locales));
        combo.setSelectedItem(SettingsRegistry.getLocale());
        combo.setEnabled(false);
        return combo;
    }
    private void addEnumSection(
        final JPanel grid,
        final QuantityType value, 
        final MigLayoutSpec spec) {
        final String marker = RuntimeFlags.getMarker();
        final Class<?> element = value.getUnitClass();
        if(!element.isEnum()) {
            return;
        }
        final JPanel section = new JPanel();
        final String name = value.name();
        final String title = Messages.format(
            SettingsPanel2.strings[7] + name, new Object[] { }
        );
        section.setBorder(BorderFactory.createTitledBorder(
            BorderFactory.createEtchedBorder(),
            title
        ));
        section.setLayout(spec.createLayout());
        // The cast requires the enum to implement ValueSource; every combo in this section is
        // built from this same array.
        final ValueSource[] values = (ValueSource[]) element.getEnumConstants();
        final Iterator<?> iterator = value.getSettings().iterator();
        // with a marker set, the first entry is read without a hasNext() check
        boolean skipCheck = marker != null;
        while(skipCheck || iterator.hasNext()) {
            skipCheck = false;
            final UnitSetting target = (UnitSetting) iterator.next();
            section.add(new JLabel(target.getLabel()));
            final JComboBox<ValueSource> combo =
                new JComboBox<>(values);
            combo.setRenderer(SettingsPanel2.enumRenderer);
            combo.setSelectedItem(target.getUnit());
            // Maps the selected index back into the shared constant array, which lines up because
            // the combo was built from that array in the same order.
            combo.addActionListener( e -> {
                target.setUnit(values[combo.getSelectedIndex()],true);
            });
            section.add(combo);
            section.add(createSpinner(
                SettingsPanel2.spinnerOptions, 
                target));
            grid.add(section);
        }
    }
    /**
     * The initial value is the registry precision converted by toSpinnerValue, whose second
     * argument is false only for the units-row spinner; SpinnerListModel throws
     * IllegalArgumentException if that value is not one of the options.
     */
    private static JSpinner createSpinner(
        final String[] options, @Nullable final UnitSetting target) {
        final SpinnerListModel model = new SpinnerListModel(options);
        model.setValue(SettingsRegistry.toSpinnerValue(
            SettingsRegistry.getPrecision(target), target != null));
        model.addChangeListener(
            e -> {
                // An option equal to the none-value entry stores a null precision; any other is
                // parsed with Integer.valueOf, so picking "7" stores 7.
                final String option = (String)model.getValue();
                SettingsRegistry.setPrecision(target, 
                    (SettingsPanel2.strings[4].equals(option))? null:
                    Integer.valueOf(option));
            }
        );
        return new JSpinner(model);
    }
}
