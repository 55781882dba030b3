package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

/** Highlights the divider's left button while the mouse is over it. */
class LeftDividerMouseListener extends MouseAdapter {

    protected final ToolbarPanel host;

    LeftDividerMouseListener(ToolbarPanel host) {
        this.host = host;
    }

    /** The button highlighted. */
    protected JButton button() {
        return host.leftDividerButton;
    }

    @Override
    public void mouseEntered(MouseEvent event) {
        button().setBorderPainted(true);
    }

    @Override
    public void mouseExited(MouseEvent event) {
        button().setBorderPainted(false);
    }
}
