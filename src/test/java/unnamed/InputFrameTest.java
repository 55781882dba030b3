package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JProgressBar;

import org.junit.jupiter.api.Test;

/** InputFrame's main opens the frame; its first button shows the progress dialog, the matching button puts the typed text in it. */
class InputFrameTest {

    @Test
    void buttonsShowTheProgressDialogAndItsMessage() throws Exception {
        InputFrame.main(new String[0]);
        InputFrame frame = Gui.showing(InputFrame.class);
        List<JButton> buttons = Gui.onEdt(() -> Gui.findAll(frame.getContentPane(), JButton.class));
        Gui.onEdt(() -> buttons.get(0).doClick());
        // The first button's dialog appears later, so it is polled for.
        Gui.waitFor(() -> frame.dialog.isShowing());
        Gui.onEdt(() -> {
            frame.input.setText("scan 3");
            buttons.get(1).doClick();
            // Progress is a fraction: 0.25 shows as 25 on the bar.
            frame.dialog.setProgress(0.25f);
        });
        assertEquals("scan 3", Gui.onEdt(() -> frame.dialog.getMessageLabel().getText()));
        assertEquals(25, (int) Gui.onEdt(() -> Gui.find(frame.dialog.getContentPane(), JProgressBar.class).getValue()));
        Gui.onEdt(() -> {
            // The dialog and the frame are both disposed, since this test has no closeAll after
            // it.
            frame.dialog.dispose();
            frame.dispose();
        });
    }
}
