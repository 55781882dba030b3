package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/** Focus listener of a FilterPanel2's search box: hides the placeholder while the box has the focus, shows it again when left empty. */
public class FocusHandler2 extends FocusAdapter {
	private final FilterPanel2 panel;

	public FocusHandler2(FilterPanel2 panel) {
		this.panel = panel;
	}

	@Override
	public void focusGained(FocusEvent e) {
		if (panel.input.getText().equals(panel.placeholder)) {
			panel.input.setText("");
		}
	}

	@Override
	public void focusLost(FocusEvent e) {
		if (panel.input.getText().isBlank()) {
			panel.input.setText(panel.placeholder);
		}
	}
}
