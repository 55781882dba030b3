package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Fade-in of a shader shape: it fades over its duration when the stage animates, else shows at once. */
class FadingShapeTest {
    static FadingShape shape(Stage stage) {
        return new FadingShape("", stage) {
            @Override public void setState(Visibility visibility) { state = visibility; }
            @Override public void dispose() { disposed = true; }
            @Override public void setParams(float a, float b, float c, float d, float e) { }
        };
    }

    @Test
    void fadesInOverItsDuration() {
        Stage stage = new Stage(null);
        FadingShape s = shape(stage);
        s.animating = true;
        s.startFade();
        assertTrue(s.fading);
        // 400 ms into the fade it is not done. At FADE_DURATION_MS it is done and fading clears.
        assertFalse(s.updateFade(s.startTime + 400));
        assertTrue(s.updateFade(s.startTime + (long) FadingShape.FADE_DURATION_MS));
        assertFalse(s.fading);

        // Stage.enabled is static, so it is put back in finally. While it is off, an animating
        // shape shows at once without fading.
        Stage.enabled = false;
        try {
            FadingShape at = shape(stage);
            at.animating = true;
            at.startFade();
            assertFalse(at.fading);
            assertTrue(at.updateFade(System.currentTimeMillis()));
        } finally {
            Stage.enabled = true;
        }
    }
}
