package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import geometry.Point34;
import geometry.Transform;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

import org.junit.jupiter.api.Test;

/** ViewState: the transition from another view (turn, offset, duration) drawn into a camera path, and its JSON form. */
class ViewStateTest {

    private static ViewState view(double angle, Point34 pivot) {
        Transform t = Angles.identity();
        t.rotZ(angle);
        ViewState state = new ViewState();
        state.setTransform(t);
        state.setPivot(pivot);
        return state;
    }

    @Test
    void transitionFromAnotherViewGoesIntoThePath() {
        ViewState source = view(0, new Point34(1, 0, 0));
        ViewState target = view(Math.PI / 2, new Point34(1, 0, 0));
        // Source at 0 and target at pi/2 about z differ by 90 degrees. At 30 degrees a second that
        // takes 3 s, so a duration of 3000.
        target.applyFrom(source, true);
        // 90 degrees at 30 degrees a second; the pivot (1,0,0) turned about z moves by (-1,1,0)
        assertEquals(3000, target.getDuration());
        Budget2 path = new Budget2();
        // Drawing the transition adds one item to the path.
        target.draw(path, new Point34(1, 0, 0), 0);
        Item2 item = path.getItems().get(0);
        assertEquals(Math.PI / 2, item.getAngle(), 1e-5);
        // The turn is about z; only the size of the axis component is checked, not its sign.
        assertEquals(1, Math.abs(item.getAxis().z), 1e-5);
        assertEquals(3000, item.getTime());
        assertEquals(new Point34(1, 0, 0), item.getPivot());
        // The length of the offset (-1,1,0) is sqrt(2).
        assertEquals(Math.sqrt(2), item.getPosition().length(), 1e-5);
        // Applied again with false, the duration is still 3000.
        target.applyFrom(source, false);
        assertEquals(3000, target.getDuration());
    }

    @Test
    void jsonRoundTripAndBadPivot() {
        ViewState state = view(0.5, new Point34(1, 2, 3));
        // Every flag is set away from its default, so the round trip shows each one is written and
        // read.
        state.markReady();
        state.lock();
        state.setDuration(1200);
        state.setShortestPath(true);
        JsonObjectBuilder job = Json.createObjectBuilder();
        state.toJson(job);
        ViewState back = new ViewState(job.build());
        assertTrue(back.isReady() && back.isLocked() && back.isShortestPath());
        assertEquals(1200, back.getDuration());
        // Compared within a tolerance, since the transform passes through JSON numbers.
        assertTrue(back.getTransform().epsilonEquals(state.getTransform(), 1e-6));
        assertEquals(state.getPivot(), back.getPivot());
        JsonObject bad = Json.createObjectBuilder().add("v", Json.createArrayBuilder().add(1).add(2)).build();
        // A pivot vector needs three components; two are refused.
        assertThrows(IllegalArgumentException.class, () -> ViewState.parseVector(bad.getJsonArray("v")));
    }
}
