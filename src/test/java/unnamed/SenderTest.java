package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The POV window: opened for a picture, it shows its panorama, goes back and forward, and picks a point from the depths. */
class SenderTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    /** A picture whose folder holds a panorama image of the width. */
    static CacheDirectory picture(Path home, String name, int width) throws Exception {
        Path folder = Files.createDirectories(home.resolve(name));
        CacheDirectory picture = new CacheDirectory(folder);
        CacheNamer namer = picture.getConfig().getNamer();
        ImageIO.write(new BufferedImage(width, width / 2, BufferedImage.TYPE_INT_RGB), "jpg",
                folder.resolve(namer.buildName(ImageRequest.DEFAULT_REQUEST, namer.getPrefix(), ImageFormat.JPG)).toFile());
        return picture;
    }

    static Sender openedFor(AppContext3 workspace, CacheDirectory picture) throws Exception {
        workspace.dispatch(Command.CREATE_POV_WINDOW, picture); // as a page's link to the picture does
        Gui.waitFor(() -> Sender.getActive() != null && Sender.getActive().getLocator() == picture);
        Gui.onEdt(() -> { });
        return Sender.getActive();
    }

    @Test
    void showsAPanoramaGoesBackAndForwardAndPicksAPoint(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        CacheDirectory first = picture(home, "station 1", 64);
        CacheDirectory second = picture(home, "station 2", 128);

        Sender view = openedFor(workspace, first);
        GridSource shown = (GridSource) view.getCanvas().getScene().getSource();
        assertEquals(64, shown.getTexture().getWidth()); // the panorama drawn is the picture's image
        assertNotNull(shown.sceneGroup.getParent());

        Gui.onEdt(() -> view.showLocator(second, null, null, false, null, null, true));
        assertEquals(128, ((GridSource) view.getCanvas().getScene().getSource()).getTexture().getWidth());
        assertArrayEquals(new String[] { first.getLabel() }, view.getNextLocators()); // the way back

        Gui.onEdt(() -> view.moveHistory(-1));
        Gui.waitFor(() -> view.getLocator() == first);
        assertEquals(0, view.getHistoryIndex());
        Gui.onEdt(() -> view.moveHistory(1));
        Gui.waitFor(() -> view.getLocator() == second);
        assertEquals(2, view.getHistory().size());
        Gui.onEdt(() -> view.moveHistory(-1));
        Gui.waitFor(() -> view.getLocator() == first);
        CacheDirectory unscanned = new CacheDirectory(java.nio.file.Files.createDirectories(home.resolve("station 3")));
        Gui.onEdt(() -> view.showLocator(unscanned, null, null, false, null, null, true));
        // showing another picture after going back drops the pictures that were ahead
        assertEquals(java.util.List.of(first, unscanned), view.getHistory().stream().map(LocatorEntry::getCacheDirectory).toList());
        Gui.onEdt(() -> view.moveHistory(-1));
        Gui.waitFor(() -> view.getLocator() == first);
        Gui.onEdt(() -> view.moveHistory(1));
        Gui.waitFor(() -> view.getLocator() == unscanned);

        BufferedImage depths = new BufferedImage(32, 16, BufferedImage.TYPE_BYTE_GRAY);
        java.awt.Graphics2D g = depths.createGraphics();
        g.setColor(new java.awt.Color(50, 50, 50));
        g.fillRect(0, 0, 32, 16);
        g.dispose();
        Gui.onEdt(() -> view.showLocator(second, null, null, false, null, null, true));
        Group2 hit = Gui.onEdt(() -> view.pick(view.getCanvas().getWidth() / 2, view.getCanvas().getHeight() / 2,
                new ImageReader2(depths, 0.1), false, false, 0, true));
        assertSame(second, hit.getProjectionLocator());
        assertEquals(5.0, hit.getHitPoint().distance(second.getPosition()), 1e-6); // 50 levels of 0.1 m
    }
}
