package unnamed;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/** SettingsDialog's colour tab: its rows laid out along one axis; applyColors sets the controls from the colour settings. */
class ColorPanel extends JPanel {
    private static final long serialVersionUID = 1L;
    private final transient Runnable sync;

    ColorPanel(SettingsDialog dialog, int axis, Runnable sync) {
        setLayout(new BoxLayout(this, axis));
        this.sync = sync;
    }

    void applyColors() {
        sync.run();
    }
}
