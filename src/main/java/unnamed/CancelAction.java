package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The cancel button's action of a progress panel: marks the panel's task as cancelled. */
public class CancelAction extends AbstractAction {
    private final ProgressPanel panel;

    public CancelAction(ProgressPanel panel, String name) {
        super(name);
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.cancelled = true;
        panel.actionPerformed(e);
    }
}
