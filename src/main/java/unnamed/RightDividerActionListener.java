package unnamed;

import java.awt.event.ActionEvent;

/** The split pane divider's right button: once it brought the pane back, the left button takes its place. */
class RightDividerActionListener extends ComponentAction {

    private final ToolbarPanel host;

    RightDividerActionListener(ToolbarPanel host, Object target, String command, java.awt.Component component) {
        super(target, command, component);
        this.host = host;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        host.rightDividerButton.setVisible(false);
        host.leftDividerButton.setVisible(true);
    }
}
