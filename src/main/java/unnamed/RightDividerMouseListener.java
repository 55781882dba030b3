package unnamed;

import javax.swing.JButton;

/** Highlights the divider's right button while the mouse is over it. */
class RightDividerMouseListener extends LeftDividerMouseListener {

    RightDividerMouseListener(ToolbarPanel host) {
        super(host);
    }

    @Override
    protected JButton button() {
        return host.rightDividerButton;
    }
}
