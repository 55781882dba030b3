/*
 * Registers as a mouse listener on the waypoint table frame but takes no action. mousePressed
 * reads the key and the press point and switches on the button, but its right-button case is
 * empty.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import geometry.Bounds2;

class EmptyMouseListener implements MouseListener {
	final WaypointTableFrame frame;
	
	EmptyMouseListener(WaypointTableFrame waypointTableFrame) {
		this.frame = waypointTableFrame;
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		
	}

	@Override
	public void mousePressed(MouseEvent e) {
		String kk = WaypointTableFrame.getKey();
		final Bounds2 bds = new Bounds2(e.getX(), e.getY());
		switch (e.getButton()) {
			case MouseEvent.BUTTON3:
				
				break;
		}

	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {

	}
	@Override
	public void mouseExited(MouseEvent e) {

	}
}
