package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Key listener of a FilterPanel2's search box: Enter applies the search. */
public class KeyHandler2 extends KeyAdapter {
	private final FilterPanel2 panel;

	public KeyHandler2(FilterPanel2 panel) {
		this.panel = panel;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			panel.applySearch();
		}
	}
}
