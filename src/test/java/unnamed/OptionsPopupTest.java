package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Window;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JSpinner;

import org.junit.jupiter.api.Test;

/** OptionsPopup's main opens a frame whose button shows the box popup at its corner; a new size gives listeners the box resized about its centre. */
class OptionsPopupTest {

    @Test
    void aNewSizeResizesTheBoxAboutItsCentre() throws Exception {
        OptionsPopup.main(new String[0]);
        JFrame frame = Gui.showing(JFrame.class);
        JButton button = Gui.find(frame.getContentPane(), JButton.class);
        for (int tries = 0; tries < 50 && Gui.onEdt(() -> button.getLocationOnScreen().x) < 300; tries++) {
            Gui.onEdt(() -> frame.setLocation(300, 250)); // a frame just shown may still be put back where it opened
            Thread.sleep(200);
        }
        Gui.waitFor(() -> button.getLocationOnScreen().x >= 300);
        Gui.onEdt(() -> button.doClick());
        OptionsPopup popup = Gui.onEdt(() -> {
            for (Window w : Window.getWindows()) {
                List<OptionsPopup> found = Gui.findAll(w, OptionsPopup.class);
                if (w.isShowing() && !found.isEmpty() && found.get(0).isShowing()) {
                    return found.get(0);
                }
            }
            return null;
        });
        // the popup opens at the button's corner
        java.awt.Point corner = Gui.onEdt(() -> button.getLocationOnScreen());
        corner.translate(5, 5);
        assertEquals(corner, Gui.onEdt(() -> javax.swing.SwingUtilities.getAncestorOfClass(javax.swing.JPopupMenu.class, popup).getLocationOnScreen()));
        CompletableFuture<Entity> box = new CompletableFuture<>();
        Gui.onEdt(() -> {
            popup.addListener(box::complete);
            List<VectorInputPanel> panels = Gui.findAll(popup, VectorInputPanel.class);
            Gui.find(panels.get(1), JSpinner.class).setValue(4f); // the size's x, as the user types it
        });
        Entity resized = box.get();
        assertEquals(4, resized.getWidth(), 1e-6);
        assertEquals(2, resized.getHeight(), 1e-6);
        assertEquals(0, resized.getCenter().x, 1e-6);
        Gui.onEdt(() -> {
            popup.setVisible(false);
            frame.dispose();
        });
    }
}
