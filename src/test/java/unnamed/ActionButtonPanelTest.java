package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.SwingConstants;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The action button of the touch tool panel shows the picture that becomes current (one of a data
 * set; one outside any is not shown) and opens it again when clicked.
 */
class ActionButtonPanelTest {

    @AfterEach
    void close() throws Exception {
        Gui.onEdt(() -> {
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                w.dispose();
            }
        });
    }

    @Test
    void showsTheCurrentPictureAndOpensIt(@TempDir Path home) throws Exception {
        Gui.workspace(home);
        Gui.onEdt(() -> {
            Workspace workspace = Workspace.getInstance();
            ActionButtonPanel bar = new ActionButtonPanel(new AppContext6(workspace), SwingConstants.HORIZONTAL);
            CacheDirectory picture = new CacheDirectory(home.resolve("picture"));
            new Dataset("set", null).addItem(picture);

            workspace.locatorChanged(null, null, new CacheDirectory(home.resolve("loose")));
            assertNull(bar.item);
            workspace.locatorChanged(null, null, picture);
            assertSame(picture, bar.item);

            workspace.locatorChanged(null, picture, null);
            Gui.findAll(bar, JButton.class).get(0).doClick();
            assertSame(picture, Workspace.getImages().getCurrent(false));
        });
    }

    /** A state with no picture leaves the button with no item. */
    @Test
    void aStateWithoutPictureShowsNone(@TempDir Path home) throws Exception {
        Gui.workspace(home);
        Gui.onEdt(() -> {
            ActionButtonPanel bar = new ActionButtonPanel(new AppContext6(Workspace.getInstance()), SwingConstants.HORIZONTAL);
            bar.updateState(new ItemState(home.resolve("picture"), null));
            assertNull(bar.item);
        });
    }
}
