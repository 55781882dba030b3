package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JButton;
import javax.swing.JTextPane;

import org.junit.jupiter.api.Test;

/** InfoWindow's main opens the window; it shows the message it is given and its button closes it. */
class InfoWindowTest {

    @Test
    void mainShowsTheMessageAndTheButtonCloses() throws Exception {
        // main returns once it has asked for the window, so the window is found by polling.
        InfoWindow.main(new String[0]);
        InfoWindow window = Gui.showing(InfoWindow.class);
        String text = Gui.onEdt(() -> {
            window.setMessage("licence expired");
            JTextPane pane = Gui.find(window.getContentPane(), JTextPane.class);
            return pane.getDocument().getText(0, pane.getDocument().getLength());
        });
        assertTrue(text.contains("licence expired"));
        Gui.onEdt(() -> Gui.find(window.getContentPane(), JButton.class).doClick());
        // The button disposes the window, not only hides it.
        Gui.waitFor(() -> !window.isDisplayable());
    }
}
