package unnamed;

import java.awt.event.ActionEvent;

/** The split pane divider's left button: once it collapsed the pane to the left, the right button takes its place. */
class LeftDividerActionListener extends ComponentAction {

    private final ToolbarPanel host;

    LeftDividerActionListener(ToolbarPanel host, Object target, String command, java.awt.Component component) {
        super(target, command, component);
        this.host = host;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        host.leftDividerButton.setVisible(false);
        host.rightDividerButton.setVisible(true);
    }
}
