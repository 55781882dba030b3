package unnamed;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import org.jogamp.java3d.View;

import geometry.Point33;

/**
 * The mouse of a view's canvas (the bird's-eye scene view's): a drag pans the camera, the wheel scales the view
 * (each as far as the view allows panning and scaling).
 */
public class SceneMouseHandler extends MouseAdapter {

    /** Screen-scale change of one wheel notch. */
    private static final double WHEEL_FACTOR = 1.1;

    private final CaptureSource view;
    private Point last;

    public SceneMouseHandler(CaptureSource view) {
        this.view = view;
        Capturable canvas = view.getCanvas();
        canvas.addMouseListener(this);
        canvas.addMouseMotionListener(this);
        canvas.addMouseWheelListener(this);
    }

    @Override
    public void mousePressed(MouseEvent e) {
        last = e.getPoint();
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        last = null;
    }

    /** Moves the camera so that the point under the mouse stays under it. */
    @Override
    public void mouseDragged(MouseEvent e) {
        if (last == null || !view.isPanEnabled()) {
            return;
        }
        Capturable camera = view.getCanvas();
        Point33 eye = camera.getPosition((Options) null);
        eye.add(camera.unproject(last.x, last.y, null));
        eye.sub(camera.unproject(e.getX(), e.getY(), null));
        camera.setPosition(eye, null);
        last = e.getPoint();
    }

    /** Scales the view up (wheel away) or down (wheel towards the user). */
    @Override
    public void mouseWheelMoved(MouseWheelEvent e) {
        if (!view.isScaleEnabled()) {
            return;
        }
        View v = view.getCanvas().getView();
        v.setScreenScale(v.getScreenScale() * Math.pow(WHEEL_FACTOR, -e.getPreciseWheelRotation()));
        view.getCanvas().repaintView();
    }
}
