package unnamed;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** The time slider of the element viewer (ModelViewer): the task's element moved to its pose at the slider's second from the task's start. */
class TimeChangeListener implements ChangeListener {

    private final ModelViewer viewer;
    private final long startTime;

    TimeChangeListener(ModelViewer viewer, long startTime) {
        this.viewer = viewer;
        this.startTime = startTime;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        long time = startTime + ((JSlider) e.getSource()).getValue() * 1000L;
        if (viewer.target.applyFrame(time, time, null, false)) {
            MainFrame4.dispatchEvent(viewer.target.getElement());
        }
    }
}
