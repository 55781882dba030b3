package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSpinner;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Colour bands of a palette: a band's length spinner edits its length, and a band chained to it hears of the change. */
class LinkedColorSpinnerTest {

    @Test
    void editingABandsLengthReachesTheBandChainedToIt(@TempDir Path home) throws Exception {
        Gui.workspace(home);
        Palette palette = new Palette();
        LinkedColorSpinner first = new LinkedColorSpinner(palette, LengthUnit.MILLIMETER.of(2f), Color.RED, null);
        // The last argument chains this band to first; first is chained to none.
        LinkedColorSpinner second = new LinkedColorSpinner(palette, LengthUnit.MILLIMETER.of(3f), Color.BLUE, first);
        AtomicInteger changes = new AtomicInteger();
        second.addChangeListener(e -> changes.incrementAndGet());
        JPanel controls = new JPanel();
        Gui.onEdt(() -> {
            // The controls hold the length spinner and the colour button, so the components are
            // built and edited on the event thread.
            first.buildControls(controls, null);
            Gui.find(controls, JSpinner.class).setValue(5f);
        });
        assertEquals(5f, first.getValue().floatValue());
        // One edit of first's length gives the chained band exactly one change event.
        assertEquals(1, changes.get());
        assertEquals(Color.RED, ((JButton) controls.getComponent(2)).getBackground()); // the colour button shows the band's colour
    }
}
