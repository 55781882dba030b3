package unnamed;

import java.awt.Component;

import javax.swing.JFrame;
import javax.swing.JPanel;

/** The position fields' panel of a camera sequence's editor: enabling it enables its fields. */
class PositionPanel extends JPanel {

    PositionPanel(JFrame owner) {
        super();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (Component c : getComponents()) {
            c.setEnabled(enabled);
        }
    }
}
