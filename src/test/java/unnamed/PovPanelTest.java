package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bibliothek.gui.dock.SplitDockStation;

import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The POV panel: it docks the POV window opened for a picture, reloads it, and locks or hides its navigation. */
class PovPanelTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    @Test
    void docksThePovWindowOfAPicture(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        CacheDirectory picture = SenderTest.picture(home, "station 1", 64);
        Sender view = SenderTest.openedFor(workspace, picture);
        SplitDockStation station = (SplitDockStation) SwingUtilities.getAncestorOfClass(SplitDockStation.class, view);
        PovPanel panel = (PovPanel) station.getDockable(0);
        assertSame(view, panel.getSession());
        assertSame(station, panel.getDockParent());

        Gui.onEdt(panel::reload); // the picture is let go, to be shown again when the panel opens
        assertNull(view.getLocator());
        assertTrue(Gui.onEdt(() -> panel.openPov(true)));
        assertSame(picture, view.getLocator());

        Gui.onEdt(() -> panel.setFlagged(true));
        assertTrue(view.getControls().navigation.locked);
        Gui.onEdt(() -> panel.setHidden(true));
        assertFalse(view.isNavigationEnabled());
    }

    /** On a touch screen the panel has no back and forward buttons; a change of the view's history leaves it whole. */
    @Test
    void touchScreenPanelTakesAHistoryChange(@TempDir Path home) throws Exception {
        Feature.TOUCH_SCREEN.setEnabled(true);
        try {
            AppContext3 workspace = Gui.workspace(home);
            CacheDirectory first = SenderTest.picture(home, "station 1", 64);
            CacheDirectory second = SenderTest.picture(home, "station 2", 64);
            Sender view = SenderTest.openedFor(workspace, first);
            Gui.onEdt(() -> view.showLocator(second, null, null, false, null, null, true));

            Gui.onEdt(() -> view.removeLocator(first));
            assertArrayEquals(new String[0], view.getNextLocators());
        } finally {
            Feature.TOUCH_SCREEN.setEnabled(false);
        }
    }
}
