package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Another tab of the 4D window chosen: the tabs' settings button tells of the chosen tab. */
class TabChangeListener2 implements ChangeListener {

    private final MainFrame4 frame;

    TabChangeListener2(MainFrame4 frame) {
        this.frame = frame;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        if (frame.autoButton != null) {
            frame.autoButton.setToolTipText(new Messages(null, frame.buildTabPath()).getText());
        }
    }
}
