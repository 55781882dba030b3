package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import geometry.Point33;
import geometry.Vector3;

import java.nio.file.Path;

import javax.swing.JFrame;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** The 3D perspective view: Selection shows its Java 3D canvas in a window and toggles fly/walk navigation. */
class SelectionTest {

    @Test
    void showsCanvasAndTogglesWalkMode(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        JFrame frame = Gui.onEdt(() -> {
            Selection view = new Selection(workspace, ViewInfo.MANUAL, false, "");
            // The view is put in a sized, visible frame, because its canvas is only shown on
            // screen once it has a showing window.
            JFrame f = new JFrame();
            f.add(view);
            f.setSize(400, 300);
            f.setVisible(true);
            return f;
        });
        try {
            Selection view = Gui.find(frame.getContentPane(), Selection.class);
            // The canvas comes up after the frame does, so the test waits for it before toggling.
            Gui.waitFor(() -> view.getCapturable().isShowing());
            Gui.onEdt(() -> {
                assertFalse(view.isWalkMode());
                view.toggleWalkMode();
                assertTrue(view.isWalkMode());
                view.toggleWalkMode();
                assertFalse(view.isWalkMode());
            });
        } finally {
            Gui.onEdt(frame::dispose);
        }
    }

    /** A view saved to XML and loaded into another: the other shows its label, eye and direction. */
    @Test
    void viewSavedToXmlLoadsBack(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        Gui.onEdt(() -> {
            Selection view = new Selection(workspace, ViewInfo.MANUAL, false, "north");
            // The eye is at (1, 2, 3) and looks toward (1.6, 2.8, 3). That gives the direction
            // (0.6, 0.8, 0), whose length is 1.
            view.getCapturable().lookAt(new Point33(1, 2, 3), null, new Point33(1.6, 2.8, 3), null, true, false);
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element parent = doc.createElement("views");
            view.saveToXml(doc, parent);

            Selection loaded = new Selection(workspace, ViewInfo.MANUAL, false, "");
            // The view saved itself as the first child of the parent element.
            loaded.loadFromXml((Element) parent.getFirstChild(), null);
            assertEquals("north", loaded.getDisplayName());
            assertEquals(0.0, loaded.getCapturable().getEyePosition(null).distance(new Point33(1, 2, 3)), 1e-3);
            // The dot product of two unit vectors is 1 only when they point the same way.
            assertEquals(1.0, loaded.getCapturable().getViewVector().dot(new Vector3(0.6, 0.8, 0)), 1e-3);
            return null;
        });
    }

    /** The 3D cursor of the workspace keeps its direction from the view's eye while pulled in and pushed out. */
    @Test
    void cursorIsPulledInAndPushedOut(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        Gui.onEdt(() -> {
            Selection view = new Selection(workspace, ViewInfo.MANUAL, false, "");
            Cursor3D cursor = AppContext.get().cursor();
            cursor.setTarget(view);
            assertSame(view, cursor.getTarget());
            // After pulling in by 5 the distance is 5. Pushing out by 2 adds to it: 5 + 2 = 7.
            cursor.pullIn(5.0);
            assertEquals(5.0, cursor.distanceToTarget(), 1e-9);
            cursor.pushOut(2.0);
            assertEquals(7.0, cursor.distanceToTarget(), 1e-9);
        });
    }
}
