/*
 * Builds a Swing settings panel that edits two fill colors and two groups of numeric options: a
 * color group (size, alpha, enabled flag) and a light group (depth, width, spacing), each group
 * with its own preset combo box. The constructor loads colors from AppContext's ColorConfig and
 * values from the given Settings5, builds three titled sub-panels, then calls loadSettings. Color
 * edits flow through two ColorSelectionModels and a link toggle into applyColors, which writes
 * both colors to AppContext's ColorConfig. Numeric edits go through apply methods that share the
 * updating flag as a re-entry guard. Depending on UpdateSource, they update the mutable preset,
 * the combo selection, the stored setting and the slider. Labels, tooltips and layout constraints
 * are looked up in the strings table built by the static block.
 */
package unnamed;

import annotations.NonNull;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.colorchooser.DefaultColorSelectionModel;

import net.miginfocom.swing.MigLayout;

public class ColorSettingsPanel extends JPanel
{
    private static final long serialVersionUID = -6616527905946889856L;
    /**
     * Source of stored values. It is read by the panel builders and loadSettings, and written by
     * the apply methods for slider, check box and combo changes.
     */
    private Settings5 settings;
    /**
     * Panel-local ColorConfig created in the constructor. The apply methods push every numeric
     * value here and the preset methods fire its change events. It is a different object from
     * AppContext's ColorConfig, which holds the colors.
     */
    private ColorConfig colorConfig;
    /**
     * Editable SpacingPreset that the apply methods keep in step with size, alpha and enabled. It
     * is also the first entry of colorPresets, and its matchingPreset() decides which combo entry
     * gets selected.
     */
    private ColorPreset colorPreset;
    /**
     * Editable DefaultParameters kept in step with depth, width and spacing. It is the first entry
     * of lightPresets, and its matchingPreset() picks the light combo selection.
     */
    private LightPreset lightPreset;
    /**
     * Re-entry guard shared by all six apply methods: true means no apply is running. Each apply
     * sets it false while it writes into sliders, the check box and combo boxes. Listeners fired
     * by those writes then return at once instead of recursing.
     */
    @Deprecated
    private boolean updating;
    /**
     * Despite its name, this slider drives alpha; its value divided by 100 is the stored alpha.
     */
    private JSlider hueSlider;
    private JSlider sizeSlider;
    private JSlider widthSlider;
    private JSlider depthSlider;
    private JSlider spacingSlider;
    private JCheckBox enabledCheckBox;
    private JComboBox<ColorPreset> colorPresetBox;
    private JComboBox<LightPreset> lightPresetBox;

    /**
     * Upper bound of the size, width and spacing sliders.
     */
    public static final int MAX_SIZE = 50;

    /**
     * Upper bound of the depth slider, and the basis of DEFAULT_RATIO.
     */
    public static final int MIN_COUNT = 20;

    public static final int DEFAULT_SIZE = MAX_SIZE;
    public static final int DEFAULT_SPACING = MAX_SIZE;
    /**
     * Floating-point division, so 20 / 100.0 gives 0.2 rather than the integer 0.
     */
    public static final double DEFAULT_RATIO = (MIN_COUNT / 100.0);

    /**
     * The default primary color
     */
    public static final Color PRIMARY_COLOR = new Color(0x0066FF);

    /**
     * The default secondary color
     */
    public static final Color SECONDARY_COLOR = Color.WHITE;

    /**
     * Color model of the primary color.
     */
    private final ColorSelectionModel primaryColorModel;
    /**
     * Color model of the secondary color.
     */
    private final ColorSelectionModel secondaryColorModel;

    /**
     * Model to turn on or off a separate secondary color.
     */
    private final JToggleButton.ToggleButtonModel linkModel;

    /**
     * The user selectable presets
     */
    private List<ColorPreset> colorPresets;
    /**
     * Light preset choices backing lightPresetBox, with the editable lightPreset first and three
     * fixed kinds after it.
     */
    private List<LightPreset> lightPresets;

    /**
     * Creates the panel and loads the current settings.
     */
    public ColorSettingsPanel(SettingsProvider appContext)
    {
        colorConfig = new ColorConfig();
        colorPreset = new SpacingPreset();
        lightPreset = new DefaultParameters();
        // The guard starts open so that the apply calls made by loadSettings run.
        updating = true;

        primaryColorModel = new DefaultColorSelectionModel(PRIMARY_COLOR);
        secondaryColorModel = new DefaultColorSelectionModel(SECONDARY_COLOR);
        linkModel = new JToggleButton.ToggleButtonModel();

        // The editable colorPreset goes first, so the object the apply methods mutate is itself
        // one of the combo entries.
        colorPresets = CollectionUtil.asList(new ColorPreset[]{
                colorPreset //
                , ColorPresetKind.SMALL //
                , ColorPresetKind.MEDIUM //
                , ColorPresetKind.POWERFUL});

        lightPresets = CollectionUtil.asList(new LightPreset[]{
                lightPreset //
                , LightPresetKind.SMALL //
                , LightPresetKind.MEDIUM //
                , LightPresetKind.POWERFUL});

        // Settings must be fetched before the sub-panels are built, because createPresetPanel and
        // createLightPanel read from it.
        settings = appContext.getSettings();

        // Initialize core components
        MigLayoutSpec layoutSpec = new MigLayoutSpec();
        // Layout constraints come from the strings table, which the static initializer has filled
        // before any instance exists.
        setLayout(layoutSpec.setLayoutConstraints(
                        /***/ strings[61]
                ).setColumnConstraints(
                        /***/ strings[27]
                ).setRowConstraints(
                        /***/ strings[14]
                ).createLayout());

        // Load settings
        loadColors();
        // loadColors runs before buildColorPanel, so the link state it sets decides the initial
        // enabled state of the secondary controls.
        add(buildColorPanel());
        add(createPresetPanel());
        add(createLightPanel());
        // loadSettings needs every slider, check box and combo to exist, because the apply methods
        // write into them.
        loadSettings();

        // Save settings whenever the color is changed.
        primaryColorModel.addChangeListener(event -> applyColors());
        // These listeners, together with the primary one above, are added after loadColors. The
        // colors just loaded are therefore not saved straight back, and from here on every color
        // or link change is saved immediately.
        secondaryColorModel.addChangeListener(event -> applyColors());
        linkModel.addChangeListener(event -> applyColors());
    }

    /**
     * Applies the selected Colors and immediately saves them.
     */
    private void applyColors()
    {
        // Check the model's link state
        final boolean linked = this.linkModel.isSelected();

        final Color primaryColor = primaryColorModel.getSelectedColor();
        // With the link toggle off, the secondary model is ignored. For example, primary 0x0066FF
        // is saved as both colors whatever the secondary model holds.
        final Color secondaryColor = linked ? secondaryColorModel
                .getSelectedColor() : primaryColor;

        saveColors(primaryColor, secondaryColor);
    }

    /**
     * Loads the primary and secondary fill colors.
     */
    private void loadColors()
    {
        // The colors come from AppContext's ColorConfig, not from the colorConfig field.
        ColorConfig t = AppContext.getInstance().getColorConfig();

        Color primary = t.getPrimaryColor();
        Color secondary = t.getSecondaryColor();

        // No listeners exist yet on these models, so setting them here triggers no save.
        this.primaryColorModel.setSelectedColor(primary);
        this.secondaryColorModel.setSelectedColor(secondary);

        // Use a separate secondary color if the two colors differ.
        this.linkModel.setSelected(!primaryColorModel.getSelectedColor()
                .equals(secondaryColorModel.getSelectedColor()));
    }

    /**
     * Creates the Color chooser.
     */
    private JPanel buildColorPanel()
    {
        JPanel panel = new JPanel();
        panel.setBorder(new TitledBorder(new EtchedBorder(
                                        EtchedBorder.RAISED, null,
                                        null
                                ),
                Messages.get(strings[38])
                , TitledBorder.LEADING
                , TitledBorder.TOP
                , null //
                , null //
        ));

        // Button used to swap the colors
        JButton swapButton = new JButton(Messages.get(strings[20]));

        panel.setLayout(new MigLayoutSpec().setLayoutConstraints(
                        /***/ strings[60]
                ).setColumnConstraints(
                        /***/ strings[9]
                ).setRowConstraints(
                        /***/ strings[24]
                ).createLayout());

        /* Checkbox to toggle the link model. */
        JCheckBox linkBox = new JCheckBox(Messages.get(strings[12]));
        // The check box uses linkModel as its own model. Toggling it therefore drives applyColors
        // and the enable runnable directly.
        linkBox.setModel(linkModel);
        linkBox.setToolTipText(Messages.get(strings[7]));
        panel.add(linkBox);

        // Swap foreground and background colors
        swapButton.addActionListener(event ->
        {
            // The old secondary is held here while the two models exchange colors.
            // DefaultColorSelectionModel notifies only on an actual change, so applyColors may run
            // twice: first saving the old primary as both colors, then the swapped pair.
            final Color primaryColor = secondaryColorModel.getSelectedColor();
            secondaryColorModel.setSelectedColor(primaryColorModel.getSelectedColor());
            primaryColorModel.setSelectedColor(primaryColor);
        });
        panel.add(swapButton, strings[36]);

        // The primary color
        JButton primaryButton = createColorButton(primaryColorModel);
        primaryButton.setToolTipText(Messages.get(strings[58]));
        panel.add(new JLabel(Messages.get(strings[57])));
        panel.add(primaryButton, strings[51]);

        // The secondary color
        JLabel secondaryLabel = new JLabel(Messages.get(strings[63]));
        JButton secondaryButton = createColorButton(secondaryColorModel);

        panel.add(secondaryLabel);
        secondaryButton.setToolTipText(Messages.get(strings[21]));
        panel.add(secondaryButton, strings[51]);

        // The secondary button, its label and the swap button are enabled only while linkModel is
        // selected, since applyColors ignores the secondary color otherwise.
        Runnable enableRunnable = () ->
        {
            boolean flag = linkModel.isSelected();
            secondaryButton.setEnabled(flag);
            swapButton.setEnabled(flag);
            secondaryLabel.setEnabled(flag);
        };

        linkModel.addChangeListener(event -> enableRunnable.run());
        // Runs once now so the controls match the link state already set by loadColors.
        enableRunnable.run();
        return panel;
    }

    /**
     * Creates a color button bound to a {@link ColorSelectionModel}.
     *
     * @param colorSelectionModel A color selection model.
     */
    private JButton createColorButton(@NonNull ColorSelectionModel colorSelectionModel)
    {
        // The selection model is handed to ColorButtons.create; the calls below only set size,
        // margin, focus painting and cursor.
        JButton button = ColorButtons.create(null, colorSelectionModel, getRootPane(), null);
        button.setPreferredSize(new Dimension(60, 25));
        button.setVisible(true);
        button.setMargin(new Insets(0, 0, 0, 0));
        button.setFocusPainted(false);
        button.setCursor(new Cursor(Cursor.HAND_CURSOR));
        return button;
    }

    /**
     * Creates the panel with the color preset, size, alpha and enabled controls.
     */
    private JPanel createPresetPanel()
    {
        JPanel panel = new JPanel();
        panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null)
                , Messages.get(strings[15])
                , TitledBorder.LEADING, TitledBorder.TOP, null, null));

        panel.setLayout(new MigLayout(
                        /* Layout constraints  */ "",
                        /* Column constraints  */ strings[8],
                        /* Row constraints     */ strings[6]));

        // Preset selection
        JLabel presetLabel = new JLabel(Messages.get(strings[59]));
        presetLabel.setToolTipText(Messages.get(strings[3]));
        presetLabel.setHorizontalAlignment(SwingConstants.LEFT);
        panel.add(presetLabel, strings[26]);
        // The combo is filled from a Vector copy of colorPresets, so its order matches that list.
        colorPresetBox = new JComboBox<ColorPreset>(new DefaultComboBoxModel(new Vector<>(colorPresets)));
        colorPresetBox.setToolTipText(Messages.get(strings[32]));
        panel.add(colorPresetBox, strings[4]);

        // Initialize the preset
        ColorPreset preset = new SpacingPreset
                (
                        settings.getSize(),
                        (int) (settings.getAlpha() * 100.0f),
                        settings.isEnabled()
                ).matchingPreset();

        // The temporary SpacingPreset above takes alpha as a whole percent, so a stored 0.25
        // becomes 25. The preset it matches is recorded in colorConfig and selected.
        colorConfig.setColorPreset(preset);
        colorPresetBox.setSelectedItem(preset);

        // The listener is attached after the initial selection, so building the panel does not
        // call applyColorPreset.
        colorPresetBox.addActionListener(this::onColorPresetChanged);

        // Create the size slider
        JLabel hueLabel = new JLabel(Messages.get(strings[28]));
        hueLabel.setToolTipText(Messages.get(strings[42]));
        panel.add(hueLabel, strings[18]);
        // Size range 2..MAX_SIZE, that is 2..50.
        sizeSlider = new JSlider(2, MAX_SIZE);
        FormRowFactory.installSliderUiWithFormatter(sizeSlider, value -> String.format(strings[45], value));
        // SpinnerUpdate marks a slider change: the value is saved to settings and the matching
        // preset reselected, but the slider is not set again.
        sizeSlider.addChangeListener(e -> applyScale(sizeSlider.getValue(), UpdateSource.SpinnerUpdate));
        sizeSlider.setToolTipText(Messages.get(strings[2]));
        panel.add(sizeSlider, strings[54]);

        // Create the alpha slider
        JLabel ratioLabel = new JLabel(Messages.get(strings[55]));
        ratioLabel.setToolTipText(Messages.get(strings[41]));
        ratioLabel.setHorizontalAlignment(SwingConstants.LEFT);
        panel.add(ratioLabel, strings[39]);
        // Range -100..100, starting at 0 until loadSettings sets the stored alpha.
        hueSlider = new JSlider(-100, 100);
        hueSlider.setValue(0);
        FormRowFactory.installSliderUiWithFormatter(hueSlider, value -> String.format(strings[30], Integer.valueOf(value.intValue())));
        hueSlider.addChangeListener(e -> applyAlpha(hueSlider.getValue(), UpdateSource.SpinnerUpdate));
        hueSlider.setToolTipText(Messages.get(strings[19]));
        panel.add(hueSlider, strings[50]);

        // Initial state comes from settings; the action listener reports only user clicks, as
        // SpinnerUpdate.
        enabledCheckBox = new JCheckBox(Messages.get(strings[47]), settings.isEnabled());
        enabledCheckBox.addActionListener(e -> applyEnabled(enabledCheckBox.isSelected(), UpdateSource.SpinnerUpdate));
        panel.add(enabledCheckBox, strings[11]);

        return panel;
    }

    /**
     * Creates the panel with the light preset, depth, width and spacing controls.
     */
    private JPanel createLightPanel()
    {
        JPanel panel = new JPanel();
        panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null)
                , Messages.get(strings[25])
                , TitledBorder.LEADING, TitledBorder.TOP, null, null));

        panel.setLayout(new MigLayout(
                        /* Layout constraints  */ "",
                        /* Column constraints  */ strings[43],
                        /* Row constraints     */ strings[46]));

        // Preset selection
        JLabel presetLabel = new JLabel(Messages.get(strings[22]));
        presetLabel.setToolTipText(Messages.get(strings[34]));
        presetLabel.setHorizontalAlignment(SwingConstants.LEFT);
        panel.add(presetLabel, strings[33]);
        // Same construction as the color combo, filled in the order of lightPresets.
        lightPresetBox = new JComboBox<LightPreset>(new DefaultComboBoxModel(new Vector<>(lightPresets)));
        lightPresetBox.setToolTipText(Messages.get(strings[40]));
        panel.add(lightPresetBox, strings[0]);

        // Initialize the preset
        LightPreset preset = new DefaultParameters(settings.getDepth(),
                settings.getWidth(),
                settings.getLightSpacing())
                .matchingPreset();

        // The preset matched from stored depth, width and light spacing is recorded in colorConfig
        // and selected before the listener exists, so no preset is applied while building.
        colorConfig.setLightPreset(preset);
        lightPresetBox.setSelectedItem(preset);
        lightPresetBox.addActionListener(this::onLightPresetChanged);

        // Create the depth slider
        JLabel depthLabel = new JLabel(Messages.get(strings[53]));
        depthLabel.setToolTipText(Messages.get(strings[1]));
        panel.add(depthLabel, strings[44]);
        // Depth range 1..MIN_COUNT, that is 1..20.
        depthSlider = new JSlider(1, MIN_COUNT);
        FormRowFactory.installSliderUiWithFormatter(depthSlider, value -> String.format(strings[16], value));
        depthSlider.addChangeListener(e -> applyDepth(depthSlider.getValue(), UpdateSource.SpinnerUpdate));
        depthSlider.setToolTipText(Messages.get(strings[5]));
        panel.add(depthSlider, strings[31]);

        // Create the width slider
        JLabel ratioLabel = new JLabel(Messages.get(strings[23]));
        ratioLabel.setToolTipText(Messages.get(strings[52]));
        ratioLabel.setHorizontalAlignment(SwingConstants.LEFT);
        panel.add(ratioLabel, strings[29]);
        // Width range 1..MAX_SIZE.
        widthSlider = new JSlider(1, MAX_SIZE);
        FormRowFactory.installSliderUiWithFormatter(widthSlider, value -> String.format(strings[37], value));
        widthSlider.addChangeListener(e -> applyWidth(widthSlider.getValue(), UpdateSource.SpinnerUpdate));
        widthSlider.setToolTipText(Messages.get(strings[13]));
        panel.add(widthSlider, strings[56]);

        // Create the spacing slider
        JLabel spacingLabel = new JLabel(Messages.get(strings[17]));
        spacingLabel.setToolTipText(Messages.get(strings[10]));
        panel.add(spacingLabel, strings[48]);
        // Spacing range 1..MAX_SIZE.
        spacingSlider = new JSlider(1, MAX_SIZE);
        FormRowFactory.installSliderUiWithFormatter(spacingSlider, value -> String.format(strings[49], value));
        spacingSlider.addChangeListener(e -> applySpacing(spacingSlider.getValue(), UpdateSource.SpinnerUpdate));
        spacingSlider.setToolTipText(Messages.get(strings[64]));
        panel.add(spacingSlider, strings[35]);

        return panel;
    }

    /**
     * Runs on every action event of colorPresetBox, including those fired by setSelectedItem
     * inside the apply methods. In that nested case the three apply calls return at once, but
     * applyColorPreset still fires the preset change event.
     */
    private void onColorPresetChanged(ActionEvent event)
    {
        // Apply the selected preset
        applyColorPreset(colorPresetBox.getItemAt(colorPresetBox.getSelectedIndex()));
    }

    /**
     * Same pattern as onColorPresetChanged for the light combo.
     */
    private void onLightPresetChanged(ActionEvent event)
    {
        // Apply the selected preset
        applyLightPreset(lightPresetBox.getItemAt(lightPresetBox.getSelectedIndex()));
    }

    /**
     * Applies the given {@link ColorPreset}: Executes each action from the preset.
     *
     * @param colorPreset The color preset who's actions to execute.
     */
    private void applyColorPreset(ColorPreset colorPreset)
    {
        // ComboUpdate saves each value and moves its control, but leaves the combo selection
        // alone, since it already shows this preset.
        applyEnabled(colorPreset.isEnabled(), UpdateSource.ComboUpdate);
        applyAlpha(colorPreset.getAlpha(), UpdateSource.ComboUpdate);
        // The int size is widened to fit applyScale's parameter and truncated back there.
        applyScale((double) colorPreset.getSize(), UpdateSource.ComboUpdate);

        // Fired once, after all three values have been applied.
        colorConfig.getColorPresetChange().fire();
    }

    /**
     * Applies the given {@link LightPreset}: Executes each action from the preset.
     *
     * @param lightPreset The light preset who's actions to execute.
     */
    private void applyLightPreset(LightPreset lightPreset)
    {
        // ComboUpdate again: each value is saved and its slider moved, while the light combo keeps
        // its selection.
        applySpacing(lightPreset.getSpacing(), UpdateSource.ComboUpdate);
        applyWidth(lightPreset.getWidth(), UpdateSource.ComboUpdate);
        applyDepth(lightPreset.getDepth(), UpdateSource.ComboUpdate);

        // Fired once, after spacing, width and depth have been applied.
        colorConfig.getLightPresetChange().fire();
    }

    //------------------------------------GUI Gets updated-----------------------------------------

    private void applyAlpha(int nAlpha, UpdateSource updateSrc)
    {
        if (updating)
        {
            updating = false;
            // For example, slider value 40 gives a stored alpha of 0.4f.
            float alpha = nAlpha / 100.0f;
            colorConfig.setAlpha(nAlpha);
            colorPreset.setAlpha(nAlpha);
            // Source routing: SpinnerUpdate reselects the preset and saves. GUIUpdate, used by
            // loadSettings, reselects and moves the slider without saving. ComboUpdate saves and
            // moves the slider.
            if (updateSrc == UpdateSource.SpinnerUpdate || updateSrc == UpdateSource.GUIUpdate)
            {
                // setSelectedItem fires the combo's action listener. Because updating is false,
                // the nested apply calls inside applyColorPreset do nothing.
                colorPresetBox.setSelectedItem(colorPreset.matchingPreset());
            }
            //If the update comes from the GUI or the preset, the property has to be updated
            if (updateSrc == UpdateSource.SpinnerUpdate || updateSrc == UpdateSource.ComboUpdate)
            {
                settings.setAlpha(alpha, true);
            }
            if (updateSrc == UpdateSource.GUIUpdate || updateSrc == UpdateSource.ComboUpdate)
            {
                hueSlider.setValue(nAlpha);
            }
            // The guard reopens only here. If a step above throws, the flag stays false and every
            // apply is skipped until loadSettings resets it.
            updating = true;
        }
    }

    private void applyScale(double nSize, UpdateSource updateSrc)
    {
        if (updating)
        {
            updating = false;
            // Truncates toward zero, for example 12.9 becomes 12.
            int nScale = Double.valueOf(nSize).intValue();
            colorPreset.setSize(nScale);
            colorConfig.setSize(nScale);
            // A change from the slider or the settings selects the matching preset
            if (updateSrc == UpdateSource.SpinnerUpdate || updateSrc == UpdateSource.GUIUpdate)
            {
                colorPresetBox.setSelectedItem(colorPreset.matchingPreset());
            }
            if (updateSrc == UpdateSource.SpinnerUpdate || updateSrc == UpdateSource.ComboUpdate)
            {
                settings.setSize(nScale, true);
            }
            if (updateSrc == UpdateSource.GUIUpdate || updateSrc == UpdateSource.ComboUpdate)
            {
                sizeSlider.setValue(nScale);
            }
            updating = true;
        }
    }

    /**
     * Sets the enabled option of the color preset.
     *
     * @param enabled The new state
     * @param updateSrc The source of the update
     */
    private void applyEnabled(boolean enabled, UpdateSource updateSrc)
    {
        if (updating)
        {
            updating = false;
            colorConfig.setEnabled(enabled);
            colorPreset.setEnabled(enabled);

            // A change from the check box or the settings selects the matching preset
            if (updateSrc == UpdateSource.SpinnerUpdate || updateSrc == UpdateSource.GUIUpdate)
            {
                colorPresetBox.setSelectedItem(colorPreset.matchingPreset());
            }
            if (updateSrc == UpdateSource.SpinnerUpdate || updateSrc == UpdateSource.ComboUpdate)
            {
                // The flag is stored as 1 or 0.
                settings.setEnabled(enabled ? 1 : 0, true);
            }
            if (updateSrc == UpdateSource.GUIUpdate || updateSrc == UpdateSource.ComboUpdate)
            {
                // setSelected fires no action event, so this does not call back into applyEnabled.
                enabledCheckBox.setSelected(enabled);
            }
            updating = true;
        }
    }

    /**
     * Same routing as applyAlpha, applied to the light group and the depth slider.
     */
    private void applyDepth(int nDepth, UpdateSource updateSrc)
    {
        if (updating)
        {
            updating = false;
            colorConfig.setDepth(nDepth);
            lightPreset.setDepth(nDepth);

            // A change from the slider or the settings selects the matching preset
            if (updateSrc == UpdateSource.SpinnerUpdate || updateSrc == UpdateSource.GUIUpdate)
            {
                lightPresetBox.setSelectedItem(lightPreset.matchingPreset());
            }
            if (updateSrc == UpdateSource.SpinnerUpdate || updateSrc == UpdateSource.ComboUpdate)
            {
                settings.setDepth(nDepth, true);
            }
            if (updateSrc == UpdateSource.GUIUpdate || updateSrc == UpdateSource.ComboUpdate)
            {
                depthSlider.setValue(nDepth);
            }
            updating = true;
        }
    }

    /**
     * Same routing as applyDepth, for width.
     */
    private void applyWidth(int nWidth, UpdateSource updateSrc)
    {
        if (updating)
        {
            updating = false;

            colorConfig.setWidth(nWidth);
            lightPreset.setWidth(nWidth);

            // A change from the slider or the settings selects the matching preset
            if (updateSrc == UpdateSource.SpinnerUpdate || updateSrc == UpdateSource.GUIUpdate)
            {
                lightPresetBox.setSelectedItem(lightPreset.matchingPreset());
            }
            if (updateSrc == UpdateSource.SpinnerUpdate || updateSrc == UpdateSource.ComboUpdate)
            {
                settings.setWidth(nWidth, true);
            }
            if (updateSrc == UpdateSource.GUIUpdate || updateSrc == UpdateSource.ComboUpdate)
            {
                widthSlider.setValue(nWidth);
            }
            updating = true;
        }
    }

    /**
     * Same routing as applyDepth, for spacing; the saved value goes to settings.setSpacing.
     */
    private void applySpacing(int spacing, UpdateSource updateSrc)
    {
        if (updating)
        {
            updating = false;

            colorConfig.setSpacing(spacing);
            lightPreset.setSpacing(spacing);

            // A change from the slider or the settings selects the matching preset
            if (updateSrc == UpdateSource.SpinnerUpdate || updateSrc == UpdateSource.GUIUpdate)
            {
                lightPresetBox.setSelectedItem(lightPreset.matchingPreset());
            }
            if (updateSrc == UpdateSource.SpinnerUpdate || updateSrc == UpdateSource.ComboUpdate)
            {
                settings.setSpacing(spacing, true);
            }
            if (updateSrc == UpdateSource.GUIUpdate || updateSrc == UpdateSource.ComboUpdate)
            {
                spacingSlider.setValue(spacing);
            }
            updating = true;
        }
    }

    //-------------------------------Saving and loading the settings------------------------------

    /**
     * Sets the primary and secondary colors.
     *
     * @param primaryColor The primary color.
     * @param secondaryColor The secondary color.
     */
    private void saveColors(Color primaryColor
            , Color secondaryColor)
    {
        // Writes to AppContext's ColorConfig, the same object loadColors reads from.
        AppContext.getInstance().getColorConfig().setColors(primaryColor, secondaryColor);
    }

    /**
     * Always returns false.
     *
     * @return false
     */
    public static boolean isAvailable(String[] strings)
    {
        return false;
    }

    /**
     * Loads all required settings
     */
    public void loadSettings()
    {
        try
        {
            // The guard is opened first in case an earlier failed apply left it false.
            updating = true;

            // The ratio property is cast to Double. Any exception here or in the calls below skips
            // the remaining steps and is only logged.
            double val = (Double) settings.getProperties().getValue("ratio");
            settings.setRatio(val, false);
            // GUIUpdate pushes each stored value into the presets, colorConfig, the combo
            // selections and the controls, without saving it again.
            applyScale((double) settings.getSize(), UpdateSource.GUIUpdate);
            applyEnabled((settings.isEnabled()), UpdateSource.GUIUpdate);
            applyWidth(settings.getWidth(), UpdateSource.GUIUpdate);
            applyDepth(settings.getDepth(), UpdateSource.GUIUpdate);
            applySpacing(settings.getSpacing(), UpdateSource.GUIUpdate);

            // For example, a stored 0.5 becomes slider value 50.
            int alpha = (int) (settings.getAlpha() * 100.0);
            // When the value changes, the slider's listener runs applyAlpha with SpinnerUpdate.
            // Alpha therefore takes the slider path: the preset is reselected and settings are
            // written.
            hueSlider.setValue(alpha);
        }
        catch (Exception ex)
        {
            // Logged only at debug level.
            Log.logger.debug(Log.stackTrace(ex));
        }
        finally
        {
            // Reopens the guard even if an apply threw while it was closed.
            updating = true;
        }
    }

    /**
     * Lookup table of 65 strings used by index for message keys, layout constraints and formats,
     * filled once by the static block.
     */
    private static final String[] strings;

    // Decodes the encoded strings used by this panel.
    static
    {
        // Per-character keys, cycled by index % 7.
        final int[] charKeys = {127, 52, 120, 78, 83, 9, 101};
        // Each block holds length-prefixed chunks; the first chunk's length is stored separately.
        final String[] blocks = {"", ""};
        final int[] firstLengths = {14, 56};
        final int[] blockKeys = {101, 21};

        // count is the next free slot and carries over from one block to the next.
        String[] decoded = new String[65];
        int count = 0;
        for (int block = 0; block < blocks.length; block++)
        {
            String encoded = blocks[block];
            int chunkLength = firstLengths[block];
            // Starts at -1 so the increment at the top of the loop lands on 0 for the first chunk;
            // on later passes it steps over the length character.
            int position = -1;
            while (true)
            {
                // When a block is empty, every remaining slot is filled with an empty string, so
                // no entry stays null.
                if (encoded.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
                position++;
                // For a first length of 14, characters 0..13 form the chunk. Position 14 then
                // holds the next length L, and the next chunk starts at 15.
                char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
                int index = 0;
                do
                {
                    // Each character is XORed with the block key combined with the cycled
                    // per-index key.
                    chars[index] = (char) (chars[index] ^ (blockKeys[block] ^ charKeys[index % 7]));
                    index++;
                }
                while (index < chars.length);
                // Interned so that equal entries share one instance.
                decoded[count++] = new String(chars).intern();
                position += chunkLength;
                // A block ends when the position passes its last character.
                if (position >= encoded.length())
                {
                    break;
                }
                // The numeric value of this character is taken as the next chunk's length.
                chunkLength = encoded.charAt(position);
            }
        }
        strings = decoded;
    }
}
