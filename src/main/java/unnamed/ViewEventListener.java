/*
 * Watches AWT events for one view. A unit-scroll wheel event with Control held zooms the view's
 * radius, reapplies its camera constraints and is consumed. Press, drag and release events are
 * tracked so that a release with no drag since the press clears the workspace selection and
 * refreshes the view. The dragged flag is the only state carried between events, and each press
 * and release resets it.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import geometry.CameraState;

class ViewEventListener implements AWTEventListener {
	private boolean dragged;
	final Sphere2 view;
	private final InputSource2 input;

	ViewEventListener(Sphere2 view, InputSource2 input) {
		this.view = view;
		this.input = input;
	}

	@Override
	public void eventDispatched(AWTEvent event) {
		FeatureFlags.get();
		if (event instanceof MouseWheelEvent) {
			MouseWheelEvent mwe = (MouseWheelEvent) event;
			// Plain wheel scrolling without Control returns here unconsumed; block scrolls fall
			// through to the mouse switch, where the wheel event id matches no case.
			if (mwe.getScrollType() == MouseWheelEvent.WHEEL_UNIT_SCROLL) {
				if (!mwe.isControlDown()) {
					return;
				}
				// Negative units (scrolling up) enlarge the radius by 10%, and anything else,
				// including zero, shrinks it by 10%: radius 10 becomes 11 or 9.
				double factor = (mwe.getUnitsToScroll() < 0 ? 1.1 : 0.9) * this.view.getRadius(false);
				Log.LOGGER.error(strings[0] + this.view.getRadius(false) + strings[1] + factor);
				this.view.setRadius(factor, true);
				this.view.update();

				// Constraints are reapplied after setRadius and update, so they act on the new
				// radius and on the zoom level derived from it.
				this.view.constraintHelper.apply(
						new CameraState(this.view.getCamera()), this.view.getRadius(false), Zoom.forRadius(this.view.getRadius(false)),
						Settings2.zoomOptions, this.view.getViewport(), this.input,
						AxisConstraint.getInstance()
								.getFixedAxisFlags(),
						this.view.constraintMap,
						true);
				mwe.consume();
				return;
			}
		}

		if (event instanceof MouseEvent) {
			MouseEvent mymouse = (MouseEvent) event;
			switch (mymouse.getID()) {
			case MouseEvent.MOUSE_PRESSED:
				dragged = false;
				break;
			case MouseEvent.MOUSE_RELEASED:
				// a click without dragging clears the selection
				if (!dragged) {
					Workspace.getInstance().setSelection((Object) null);
					this.view.refresh();
				}
				dragged = false;
				break;
			case MouseEvent.MOUSE_DRAGGED:
				dragged = true;
				break;
			}
		}
	}

	private static final String[] strings;

	// decodes the string table from the encoded data block
	static {
		String[] out = new String[2];
		int outIndex = 0;
		String data = "";
		int length = data.length(), index = -1, segLength = 38, xorColumn = 111;

		while (true) {
			if (data.isEmpty()) { java.util.Arrays.fill(out, outIndex, out.length, ""); break; }
			index++;
			char[] tableArray = data.substring(index, index + segLength).toCharArray();
			int i = 0;
			do {
				int xorKey;
				switch (i % 7) {
				case 0:
					xorKey = 64;
					break;
				case 1:
					xorKey = 9;
					break;
				case 2:
					xorKey = 10;
					break;
				case 3:
					xorKey = 77;
					break;
				case 4:
					xorKey = 47;
					break;
				case 5:
					xorKey = 89;
					break;
				default:
					xorKey = 15;
					break;
				}

				tableArray[i] = (char) (tableArray[i] ^ (xorColumn ^ xorKey));
				i++;
			} while (i < tableArray.length);

			out[outIndex++] = new String(tableArray).intern();
			index += segLength;
			if (index < length) {
				segLength = data.charAt(index);
				continue;
			}
			break;
		}
		strings = out;
	}
}
