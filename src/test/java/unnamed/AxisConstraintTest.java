package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import geometry.CameraState;
import geometry.Vector3;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** AxisConstraint: a drag snapped onto a fixed axis; the measure label over the views; listeners told of changes. */
class AxisConstraintTest {

    @Test
    void aDragIsSnappedOntoTheFixedAxis() {
        Vector3 from = new Vector3(0, 0, 0);
        Vector3 to = new Vector3(3, 4, 0);
        // From (0,0,0) to (3,4,0): with only x allowed the result is (3,0,0), with only y it is
        // (0,4,0).
        assertEquals(new CameraState(3, 0, 0), AxisConstraint.computeClampedPoint(from, to, null, true, false, false, false));
        assertEquals(new CameraState(0, 4, 0), AxisConstraint.computeClampedPoint(from, to, null, false, true, false, false));
    }

    @Test
    void measuringShowsItsLabelAndListenersAreToldOfChanges() {
        AxisConstraint constraint = new AxisConstraint();
        List<Event> events = new ArrayList<>();
        constraint.addListener(new Listener2() {
            @Override
            public void onModeChanged(Event3 e) {
            }

            @Override
            public void onEvent(Event e) {
                events.add(e);
            }
        });
        // Any change type will do: the check is one event, with the constraint as its source.
        constraint.notifyListeners(ChangeType.values()[0]);
        assertEquals(1, events.size());
        assertSame(constraint, events.get(0).getSource());

        AppContext5 here = new AppContext5("", null);
        constraint.updateMeasureLabel(true, here, here);
        assertTrue(constraint.isMeasuring());
        Label label = Workspace.getOverlays().getCurrentLabel();
        assertTrue(label instanceof MeasureLabel);
        // Switching measuring off removes the label and leaves no current label at all.
        constraint.updateMeasureLabel(false, here, here);
        assertNotSame(label, Workspace.getOverlays().getCurrentLabel());
        assertNull(Workspace.getOverlays().getCurrentLabel());
    }
}
