package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The action of a manipulator panel's move button: starts the panel's move tool. */
public class ManipulatorListener extends AbstractAction {

    private final ManipulatorPanel panel;

    public ManipulatorListener(ManipulatorPanel panel, String name) {
        super(name);
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.startTool();
    }
}
