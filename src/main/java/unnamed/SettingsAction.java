package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The settings button of the shape-catalog window: edits its two levels. */
class SettingsAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final MainFrame5 frame;

    SettingsAction(MainFrame5 frame, String label) {
        super(label);
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.editValues();
    }
}
