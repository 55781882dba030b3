package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.WindowEvent;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The export options dialog (MainFrame5's, shown again at each export): each showing answers how it was closed. */
class OptionsDialogTest {

    @Test
    void aDialogClosedAfterAnEarlierOkIsCancelled() throws Exception {
        OptionsDialog dialog = Gui.onEdt(() -> new OptionsDialog(null));
        assertEquals(JOptionPane.OK_OPTION, show(dialog, () -> dialog.getRootPane().getDefaultButton().doClick()));
        assertEquals(JOptionPane.CANCEL_OPTION, show(dialog, () -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING))));
        Gui.onEdt(dialog::dispose);
    }

    private static int show(OptionsDialog dialog, Runnable close) throws Exception {
        CompletableFuture<Integer> answer = new CompletableFuture<>();
        SwingUtilities.invokeLater(() -> answer.complete(dialog.showDialog(null)));
        Gui.waitFor(dialog::isShowing);
        Gui.onEdt(close);
        return answer.get(10, TimeUnit.SECONDS);
    }
}
