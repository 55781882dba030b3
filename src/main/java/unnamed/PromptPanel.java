package unnamed;

import javax.swing.JPanel;

/** The content panel of a PromptDialog: its message label above one slider row per value. */
@SuppressWarnings("serial")
public class PromptPanel extends JPanel {

    public PromptPanel(PromptDialog dialog) {
    }
}
