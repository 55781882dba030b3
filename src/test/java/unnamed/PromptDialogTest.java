package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.event.WindowEvent;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** PromptDialog: one slider per value, starting at the defaults; OK answers the sliders' values, closing the window answers none. */
class PromptDialogTest {

    @Test
    void okAnswersTheSlidersValues() throws Exception {
        CompletableFuture<Integer[]> answer = new CompletableFuture<>();
        SwingUtilities.invokeLater(() -> answer.complete(new PromptDialog("", true, "", null)
                .showInputs(new String[] {"", ""}, new Integer[] {2, 25}, null, new Integer[] {200, 50})));
        JDialog dialog = Gui.showing(JDialog.class);
        List<SliderPanel2> sliders = Gui.onEdt(() -> Gui.findAll(dialog.getContentPane(), SliderPanel2.class));
        assertEquals(2, sliders.size());
        Gui.onEdt(() -> Gui.find(sliders.get(1), JSlider.class).setValue(40)); // as the user drags it
        List<JButton> buttons = Gui.onEdt(() -> Gui.findAll(dialog.getContentPane(), JButton.class));
        buttons.removeIf(b -> b.getClass() != JButton.class); // not the spinners' arrows
        JButton ok = buttons.get(0);
        Gui.onEdt(() -> ok.doClick());
        assertArrayEquals(new Integer[] {2, 40}, answer.get());
    }

    @Test
    void closingTheWindowAnswersNone() throws Exception {
        CompletableFuture<Integer[]> answer = new CompletableFuture<>();
        SwingUtilities.invokeLater(() -> answer.complete(new PromptDialog("", true, "", null)
                .showInputs(new String[] {""}, new Integer[] {2}, null, null)));
        JDialog dialog = Gui.showing(JDialog.class);
        Gui.onEdt(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
        assertNull(answer.get());
    }
}
