package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * Click on the action button of an {@link ActionButtonPanel}: the workspace opens the item it shows, in front.
 * It registers the panel with the workspace, which tells it each picture that becomes current.
 */
class ActionButtonListener implements ActionListener {

    private final ActionButtonPanel panel;
    private final Workspace workspace;
    private final JButton button;

    ActionButtonListener(ActionButtonPanel panel, Workspace workspace, String command, JButton button) {
        this.panel = panel;
        this.workspace = workspace;
        this.button = button;
        button.setActionCommand(command);
        if (workspace != null) {
            workspace.register(panel);
        }
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if (panel.item != null && workspace != null && event.getSource() == button) {
            workspace.openCacheDirectory(panel.item, true, true);
        }
    }
}
