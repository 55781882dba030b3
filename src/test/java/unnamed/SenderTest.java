package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import bibliothek.gui.dock.SplitDockStation;
import bibliothek.gui.dock.action.DockActionSource;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The POV window: opened for a picture, it shows its panorama and goes back and forward with its panel's buttons. */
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
        // The image is twice as wide as it is tall. It is named as the picture's namer names its
        // default request, so the picture finds it. The widths 64 and 128 tell the two pictures
        // apart.
        ImageIO.write(new BufferedImage(width, width / 2, BufferedImage.TYPE_INT_RGB), "jpg",
                folder.resolve(namer.buildName(ImageRequest.DEFAULT_REQUEST, namer.getPrefix(), ImageFormat.JPG)).toFile());
        return picture;
    }

    static Sender openedFor(AppContext3 workspace, CacheDirectory picture) throws Exception {
        workspace.dispatch(Command.CREATE_POV_WINDOW, picture); // as a page's link to the picture does
        // The command returns before the POV window has the picture, so the test waits until the
        // active window shows it.
        Gui.waitFor(() -> Sender.getActive() != null && Sender.getActive().getLocator() == picture);
        // Runs the events already queued, so the window has settled before it is used.
        Gui.onEdt(() -> { });
        return Sender.getActive();
    }

    /** Presses a title-bar button of the POV panel showing the view: of its buttons, the last but one goes forward, the last back. */
    private static void press(Sender view, int fromLast) throws Exception {
        Gui.onEdt(() -> {
            SplitDockStation station = (SplitDockStation) SwingUtilities.getAncestorOfClass(SplitDockStation.class, view);
            PovPanel panel = (PovPanel) station.getDockable(0);
            DockActionSource actions = panel.getGlobalActionOffers();
            java.util.List<SimpleButtonAction> buttons = new java.util.ArrayList<>();
            // Only button actions are counted, so the indexes from the end run over buttons alone.
            for (int i = 0; i < actions.getDockActionCount(); i++) {
                if (actions.getDockAction(i) instanceof SimpleButtonAction button) buttons.add(button);
            }
            buttons.get(buttons.size() - fromLast).action(panel);
        });
    }

    @Test
    void showsAPanoramaAndGoesBackAndForward(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        CacheDirectory first = picture(home, "station 1", 64);
        CacheDirectory second = picture(home, "station 2", 128);

        Sender view = openedFor(workspace, first);
        GridSource shown = (GridSource) view.getCanvas().getScene().getSource();
        assertEquals(64, shown.getTexture().getWidth()); // the panorama drawn is the picture's image
        assertNotNull(shown.sceneGroup.getParent());

        Gui.onEdt(() -> view.showLocator(second, null, null, false, null, null, true));
        assertEquals(128, ((GridSource) view.getCanvas().getScene().getSource()).getTexture().getWidth());
        // The way back holds only the first picture's label.
        assertArrayEquals(new String[] { first.getLabel() }, view.getNextLocators()); // the way back

        press(view, 1); // back
        Gui.waitFor(() -> view.getLocator() == first);
        // Going back returns to index 0 of the history.
        assertEquals(0, view.getHistoryIndex());
        press(view, 2); // forward
        Gui.waitFor(() -> view.getLocator() == second);
        // Going forward keeps both pictures in the history.
        assertEquals(2, view.getHistory().size());
        press(view, 1);
        Gui.waitFor(() -> view.getLocator() == first);
        // This folder holds no panorama image, and it is still taken into the history.
        CacheDirectory unscanned = new CacheDirectory(java.nio.file.Files.createDirectories(home.resolve("station 3")));
        Gui.onEdt(() -> view.showLocator(unscanned, null, null, false, null, null, true));
        // showing another picture after going back drops the pictures that were ahead
        assertEquals(java.util.List.of(first, unscanned), view.getHistory().stream().map(LocatorEntry::getCacheDirectory).toList());
        press(view, 1);
        Gui.waitFor(() -> view.getLocator() == first);
        // Forward from the first reaches the folder that replaced the dropped pictures.
        press(view, 2);
        Gui.waitFor(() -> view.getLocator() == unscanned);
    }
}
