package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import cadex.ModelData_PointList;
import geometry.Point33;

/** Points handed to the CAD exchange library: each call adds the points it is given, and only those. */
class ModelDataConvertersTest {

    @Test
    void anEmptyArrayAddsNothingAfterAnEarlierCall() {
        ModelData_PointList list = new ModelData_PointList();
        ModelDataConverters.addPoints(list, new Point33[] {new Point33(1, 2, 3)}, null);
        ModelDataConverters.addPoints(list, new Point33[0], null);
        assertEquals(1, list.size());
    }
}
