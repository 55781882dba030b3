package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** InputFrame's matching button: puts the typed text into the progress dialog's message. */
public class MatchingButtonListener implements ActionListener {
    private final InputFrame frame;

    public MatchingButtonListener(InputFrame frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.dialog.getMessageLabel().setText(frame.input.getText());
    }
}
