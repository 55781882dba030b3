package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Starts dragging the undecorated SplashFrame: remembers where the mouse was pressed. */
public class WindowPressListener extends MouseAdapter {

    public WindowPressListener(SplashFrame frame) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
        SplashFrame.dragStart = e.getPoint();
    }
}
