package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The shape menu: a right click in the shape-catalog window's scene view opens the menu of the selected shape. */
class ContextMenuProviderTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    @Test
    void aRightClickInTheSceneViewOpensTheSelectedShapesMenu(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        QuadPanel shape = new QuadPanel(workspace, Session.getOptions());
        shape.setTag("north wall");
        // The menu opened is the selected shape's, so the shape is selected first.
        Session.getInstance().select(shape);

        // The frame lookup, the click and the menu reading all run on the event thread.
        List<String> labels = Gui.onEdt(() -> {
            // The shape-catalog window, found among all frames as the one showing.
            MainFrame5 frame = (MainFrame5) Arrays.stream(Frame.getFrames()).filter(f -> f instanceof MainFrame5 && f.isShowing())
                    .findFirst().orElseThrow();
            Component canvas = (Component) Gui.find(frame, SceneView.class).getCanvas();
            // The press is marked as the popup trigger, so the menu opens on press.
            canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3));
            // The open popup is the first element of the menu selection path.
            MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
            assertTrue(path.length > 0 && path[0] instanceof JPopupMenu);
            return Gui.findAll((JPopupMenu) path[0], JMenuItem.class).stream().map(JMenuItem::getText).toList();
        });
        assertEquals("north wall", labels.get(labels.size() - 1)); // the shape's tag closes its menu
    }
}
