package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.MouseEvent;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

/** The range slider: the right button sets the value, the left button moves the range's low end and pushes the value. */
class SliderPanelTest {

    @Test
    void theMouseSetsTheValueAndTheRangeStart() throws Exception {
        JFrame frame = Gui.onEdt(() -> new JFrame());
        try {
            SliderPanel slider = Gui.onEdt(() -> {
                SliderPanel s = new SliderPanel(0, 100, 1, true, true, false);
                frame.setUndecorated(true);
                frame.add(s);
                // A fixed, undecorated width ties pixel x to a value: 105 gives 51 and 165 gives
                // 82.
                frame.setSize(215, 20);
                frame.setVisible(true);
                return s;
            });
            Gui.waitFor(slider::isShowing);
            Gui.onEdt(() -> {
                // The slider is painted once before the press reaches it.
                slider.paintImmediately(0, 0, slider.getWidth(), slider.getHeight());
                press(slider, 105, MouseEvent.BUTTON3);
            });
            assertEquals(51, slider.getValue());
            Gui.onEdt(() -> press(slider, 165, MouseEvent.BUTTON1));
            // The left button moves the range's low end to 82, which pushes the value up from 51.
            assertEquals(82, slider.getValue());
        } finally {
            Gui.onEdt(frame::dispose);
        }
    }

    private static void press(SliderPanel slider, int x, int button) {
        slider.dispatchEvent(new MouseEvent(slider, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, x, 10, 1, false, button));
    }
}
