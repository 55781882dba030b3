package unnamed;

import java.awt.event.ActionEvent;

/** The tool bar's secondary button: brings the split pane back to its preferred sizes, both sides shown. */
class SecondaryButtonListener extends ComponentAction {

    private final ToolbarPanel host;

    SecondaryButtonListener(ToolbarPanel host, Object target, String command, java.awt.Component component) {
        super(target, command, component);
        this.host = host;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if (host.getSplitPane() != null) {
            host.getSplitPane().resetToPreferredSizes();
        }
    }
}
