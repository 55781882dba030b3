package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/** Focus listener of a SliderPanel: repaints it when it gains or loses the focus, as its track colour shows the focus. */
class FocusHandler3 extends FocusAdapter {
	private final SliderPanel slider;

	FocusHandler3(SliderPanel slider) {
		this.slider = slider;
	}

	@Override
	public void focusGained(FocusEvent e) {
		slider.repaint();
	}

	@Override
	public void focusLost(FocusEvent e) {
		slider.repaint();
	}
}
