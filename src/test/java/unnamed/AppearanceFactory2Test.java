package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Color;

import org.jogamp.java3d.Appearance;
import org.junit.jupiter.api.Test;

/** AppearanceFactory2: one cached appearance per state key and canvas; a transparent copy when asked for alpha. */
class AppearanceFactory2Test {

    @Test
    void appearancesAreCachedByKeyAndAlphaGivesATransparentCopy() {
        AppearanceFactory2 factory = new AppearanceFactory2();
        Capturable canvas = new Capturable(Capturable.getPreferredConfiguration());
        // Each of the calls below changes one part of the key (selection state, colour, canvas),
        // and each must give a different appearance; the same key gives back the very same object.
        Appearance red = factory.getCachedAppearance(SelectionState.UNSELECTED, "", "", true, null, Color.RED, canvas, false);
        assertSame(red, factory.getCachedAppearance(SelectionState.UNSELECTED, "", "", true, null, Color.RED, canvas, false));
        assertNotSame(red, factory.getCachedAppearance(SelectionState.SELECTED, "", "", true, null, Color.RED, canvas, false));
        assertNotSame(red, factory.getCachedAppearance(SelectionState.UNSELECTED, "", "", true, null, Color.BLUE, canvas, false));
        // A null canvas is a key of its own, not a match for any canvas.
        assertNotSame(red, factory.getCachedAppearance(SelectionState.UNSELECTED, "", "", true, null, Color.RED, null, false));

        AppearanceRequest request = new AppearanceRequest("", true, canvas).color(Color.RED).styleKey("x");
        // A request without alpha maps onto the cached call, with its style key as the third
        // argument.
        assertSame(factory.getCachedAppearance(SelectionState.UNSELECTED, "", "x", true, null, Color.RED, canvas, false),
                factory.getAppearance(request));
        // The value 0.5 must come back unchanged as the copy's transparency.
        request.alpha = 0.5f;
        Appearance transparent = factory.getAppearance(request);
        assertNotNull(transparent.getTransparencyAttributes());
        assertEquals(0.5f, transparent.getTransparencyAttributes().getTransparency());
        assertSame(factory.getCachedAppearance(SelectionState.SELECTED, "", "x", true, null, Color.RED, canvas, false),
                factory.getAppearance(request.selected(true))); // a selected shape is never see-through
    }
}
