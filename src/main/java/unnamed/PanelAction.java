package unnamed;

import javax.swing.AbstractAction;

/** An action of a ProjectPanel's tool bar: it works on the panel. */
abstract class PanelAction extends AbstractAction {

    protected final ProjectPanel panel;

    PanelAction(ProjectPanel panel, String label) {
        super(label);
        this.panel = panel;
    }

    /** The panel's file choosers start in its default folder until one was used. */
    protected void startInDefaultFolder() {
        if (ProjectPanel.lastDirectory == null) {
            ProjectPanel.lastDirectory = panel.getDefaultPath().toAbsolutePath().toFile();
        }
    }
}
