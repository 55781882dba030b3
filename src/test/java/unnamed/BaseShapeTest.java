package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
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
import javax.swing.MenuSelectionManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A group's context menu in the scene view, and what ungrouping leaves in the archive.
 */
class BaseShapeTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    /**
     * A group of two shapes, selected, offers its ungroup entry in its menu (a right click in the shape-catalog
     * window's scene view); picked, the parts take the group's place in its archive.
     */
    @Test
    void aGroupIsUngroupedFromItsMenu(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        Options options = Session.getOptions();
        Archive archive = options.getCatalog().getArchive(true);
        QuadPanel group = new QuadPanel(workspace, options);
        QuadPanel north = new QuadPanel(workspace, options);
        QuadPanel south = new QuadPanel(workspace, options);
        group.getChildren().addAll(List.of(north, south));
        group.setTag("walls");
        archive.addEntry(group);
        // Selected before the click, since the menu tested is the group's.
        Session.getInstance().select(group);

        List<JMenuItem> items = Gui.onEdt(() -> {
            // The shape-catalog window is the showing frame of type MainFrame5.
            MainFrame5 frame = (MainFrame5) Arrays.stream(Frame.getFrames()).filter(f -> f instanceof MainFrame5 && f.isShowing())
                    .findFirst().orElseThrow();
            Component canvas = (Component) Gui.find(frame, SceneView.class).getCanvas();
            // A right-button press at (5, 5) with the popup-trigger flag set, so the press itself
            // counts as the menu trigger.
            canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3));
            // The open popup is the first element of the menu selection path.
            return Gui.findAll((JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0], JMenuItem.class);
        });
        assertEquals("walls", items.get(items.size() - 1).getText()); // the tag closes the menu, the ungroup entry before it
        // The entry just before the tag is the ungroup entry.
        Gui.onEdt(() -> items.get(items.size() - 2).doClick());

        assertTrue(archive.getEntries().containsAll(List.of(north, south)));
        assertFalse(archive.getEntries().contains(group));
        // The group is left detached and no longer composite.
        assertNull(group.getParent());
        assertFalse(group.isComposite());
    }
}
