package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JRadioButtonMenuItem;

/**
 * Shown and hidden of SettingsDialog's colour tab: showing it reads the display mode into the mode
 * buttons; hiding it keeps the mode chosen and applies the colours.
 */
class ComponentHandler extends ComponentAdapter {
    private final Runnable applyColors;
    private final Runnable readMode;
    private final JRadioButtonMenuItem tintItem;
    private final ModeStateHolder modeState;

    ComponentHandler(SettingsDialog dialog, Runnable applyColors, Runnable readMode, JRadioButtonMenuItem tintItem,
            JRadioButtonMenuItem greyItem, ModeStateHolder modeState) {
        this.applyColors = applyColors;
        this.readMode = readMode;
        this.tintItem = tintItem;
        this.modeState = modeState;
    }

    @Override
    public void componentShown(ComponentEvent e) {
        readMode.run();
    }

    @Override
    public void componentHidden(ComponentEvent e) {
        modeState.value = tintItem.isSelected();
        applyColors.run();
    }
}
