package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.Color;

import org.junit.jupiter.api.Test;

/** A colour ramp is built from segment lengths and colours, and gives them back; more than six colours are refused. */
class ColorRampTest {

    @Test
    void buildsRamp() {
        ColorRamp ramp = new ColorRamp(new float[] {1f, 3f}, new Color[] {Color.RED, Color.BLUE}, true, 0.5f);
        assertArrayEquals(new float[] {1f, 3f}, ramp.getSegmentLengths(), 1e-4f);
        assertArrayEquals(new Color[] {Color.RED, Color.BLUE}, ramp.toColors());
        // Seven entries exceed the six allowed; arrays of default values are enough to be refused.
        assertThrows(IllegalArgumentException.class, () -> new ColorRamp(new float[7], new Color[7], true, 0f));
    }
}
