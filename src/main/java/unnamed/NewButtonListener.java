package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** InputFrame's first button: shows the frame's progress dialog. */
public class NewButtonListener implements ActionListener {
    private final InputFrame frame;

    public NewButtonListener(InputFrame frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.dialog.setVisible(true);
    }
}
