package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JButton;

import org.junit.jupiter.api.Test;

/** MainFrame2's own main opens its window through FrameStarter: a button and the Option menu. */
class MainFrame2Test {

    @Test
    void mainOpensTheFrameWithItsButtonAndMenu() throws Exception {
        // main returns without waiting for the window; Gui.showing waits until it shows.
        MainFrame2.main(new String[0]);
        MainFrame2 frame = Gui.showing(MainFrame2.class);
        try {
            assertEquals(1, (int) Gui.onEdt(() -> Gui.findAll(frame.getContentPane(), JButton.class).size()));
            assertEquals(1, (int) Gui.onEdt(() -> frame.getJMenuBar().getMenu(0).getItemCount()));
            assertTrue(frame.getJMenuBar().getMenu(0).getItem(0).isEnabled());
        } finally {
            // Disposed in finally so the window does not outlive a failed assertion.
            Gui.onEdt(frame::dispose);
        }
    }
}
