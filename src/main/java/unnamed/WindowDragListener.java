package unnamed;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Moves the undecorated SplashFrame with the mouse, from the point WindowPressListener remembered. */
public class WindowDragListener extends MouseAdapter {
    private final SplashFrame frame;

    public WindowDragListener(SplashFrame frame) {
        this.frame = frame;
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        Point start = SplashFrame.dragStart;
        if (start != null) {
            Point at = e.getLocationOnScreen();
            frame.setLocation(at.x - start.x, at.y - start.y);
        }
    }
}
