package unnamed;

import javax.swing.JPanel;

/** A tab of SettingsDialog whose content the first commit does not give: it stays empty. */
class SegmentationPanel extends JPanel {
    private static final long serialVersionUID = 1L;
}
