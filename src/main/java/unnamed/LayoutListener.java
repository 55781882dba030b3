package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** The performance panel resized or shown: its sliders are laid out again. */
class LayoutListener extends ComponentAdapter {

    private final SettingsPanel3 panel;

    LayoutListener(SettingsPanel3 panel) {
        this.panel = panel;
    }

    @Override
    public void componentResized(ComponentEvent e) {
        panel.revalidate();
    }

    @Override
    public void componentShown(ComponentEvent e) {
        panel.revalidate();
    }
}
