package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/** Focus of SettingsDialog's colour tab: gaining it reads the display mode, losing it applies the colours. */
class FocusHandler extends FocusAdapter {
    private final Runnable applyColors;
    private final Runnable readMode;

    FocusHandler(SettingsDialog dialog, Runnable applyColors, Runnable readMode) {
        this.applyColors = applyColors;
        this.readMode = readMode;
    }

    @Override
    public void focusGained(FocusEvent e) {
        readMode.run();
    }

    @Override
    public void focusLost(FocusEvent e) {
        applyColors.run();
    }
}
