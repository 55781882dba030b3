package unnamed;

import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

/** SpacingPreset: the values map to the built-in preset that matches them, else stay a preset of their own. */
class SpacingPresetTest {

    @Test
    void matchingBuiltInPresetIsFound() {
        // (6, 0, true) equals the MEDIUM preset, while (6, 30, true) matches none and finds
        // itself.
        assertSame(ColorPresetKind.MEDIUM, new SpacingPreset(6, 0, true).matchingPreset());
        SpacingPreset custom = new SpacingPreset(6, 30, true);
        assertSame(custom, custom.findMatchingPreset());
        // A preset built from a built-in kind finds that kind.
        assertSame(ColorPresetKind.SMALL, new SpacingPreset(ColorPresetKind.SMALL).findMatchingPreset());
    }
}
