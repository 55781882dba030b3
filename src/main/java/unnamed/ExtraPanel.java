package unnamed;

import javax.swing.JPanel;

/** SettingsDialog's extra tab; the first commit does not give its content, so it stays empty. */
class ExtraPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    ExtraPanel(AppContext3 project) {
    }
}
