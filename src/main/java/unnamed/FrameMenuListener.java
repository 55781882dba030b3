package unnamed;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/** Listener of MainFrame2's Option menu (WindowBuilder scaffold): the menu's items do the work, it does nothing more. */
public class FrameMenuListener implements MenuListener {

	public FrameMenuListener(MainFrame2 frame) {
	}

	@Override
	public void menuSelected(MenuEvent e) {
	}

	@Override
	public void menuDeselected(MenuEvent e) {
	}

	@Override
	public void menuCanceled(MenuEvent e) {
	}
}
