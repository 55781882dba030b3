package unnamed;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** A channel slider of the element viewer (ModelViewer): the channel's angle, from the slider's middle, kept in the viewer. */
class TiltChangeListener implements ChangeListener {

    private final ModelViewer viewer;
    private final int middle;
    private final Channel channel;

    TiltChangeListener(ModelViewer viewer, int middle, Channel channel) {
        this.viewer = viewer;
        this.middle = middle;
        this.channel = channel;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        double angle = ((JSlider) e.getSource()).getValue() - middle;
        Tracker tracker = viewer.target.getTracker();
        if (channel == tracker.first) {
            viewer.pitch = angle;
        } else if (channel == tracker.second) {
            viewer.yaw = angle;
        } else if (channel == tracker.third) {
            viewer.roll = angle;
        } else if (channel == tracker.fourth) {
            viewer.tiltX = angle;
        } else if (channel == tracker.fifth) {
            viewer.tiltY = angle;
        } else if (channel == tracker.sixth) {
            viewer.tiltZ = angle;
        }
    }
}
