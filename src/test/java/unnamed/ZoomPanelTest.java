package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import geometry.Matrix2;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The zoom mini-view of a POV window: the site of the picture shown, centred on the picture's place. */
class ZoomPanelTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    @Test
    void showsTheSiteOfThePictureAndMarksItsPlace(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        CacheDirectory first = SenderTest.picture(home, "station 1", 64);
        CacheDirectory second = SenderTest.picture(home, "station 2", 64);
        Matrix2 place = new Matrix2();
        place.setIdentity();
        // Gives the second picture a transform other than the identity, so the centre check at the
        // end can tell it apart from the first picture.
        place.m03 = 10;
        second.setTransform(place);
        Dataset site = new Dataset("site", null);
        site.addItem(first);
        site.addItem(second);

        Sender view = SenderTest.openedFor(workspace, second);
        ZoomPanel zoom = view.getZoomPanel();
        // The view was opened for the second picture alone, yet the zoom shows the whole dataset
        // that holds it.
        assertSame(site, zoom.getShownDataset());
        assertSame(view, zoom.getHost());
        // The cursor must lie on the second picture's position, within 1e-6.
        assertEquals(0.0, zoom.getCanvas().getCanvas().getCursorPoint(null).distance(second.getPosition()), 1e-6);
    }
}
