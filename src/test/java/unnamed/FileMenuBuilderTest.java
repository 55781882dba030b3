package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The storage entries of a 3D view's context menu: they describe what the view loaded of the project. */
class FileMenuBuilderTest {

    @AfterEach
    void close() throws Exception {
        // Windows are closed so later tests do not find this test's dialogs.
        Gui.closeAll();
    }

    @Test
    void theViewsMenuDescribesThePlanePlacedInIt(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        Selection view = MenuBuilder2Test.preview();
        Component canvas = view.getCapturable();
        Gui.onEdt(() -> { // the tool strip's image plane mode, then a click in the view places one
            ToolPanel tools = Gui.findAll(SwingUtilities.getWindowAncestor(workspace.getContext().getStation()), ToolPanel.class).get(0);
            Gui.findAll(tools.getInputPanel(), JRadioButton.class).stream()
                    .filter(b -> b.getActionCommand().equals("3204")).findFirst().orElseThrow().doClick();
            // A button-1 press at (30, 30) in the view places the image plane in the chosen mode.
            canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    InputEvent.BUTTON1_DOWN_MASK, 30, 30, 1, false, MouseEvent.BUTTON1));
        });

        List<JMenu> menus = MenuBuilder2Test.rightClick(view);
        // The last menu holds the storage entries. Its first item shows a message.
        JMenu storage = menus.get(menus.size() - 1);
        // The message dialog is modal and would block the event thread, so the click is queued and
        // the test waits for the dialog.
        SwingUtilities.invokeLater(() -> storage.getItem(0).doClick());
        JDialog message = Gui.showing(JDialog.class);
        JOptionPane pane = Gui.find(message.getContentPane(), JOptionPane.class);
        assertEquals("1 1 0", pane.getMessage()); // one entry loaded in the view, of weight 1, no mesh
    }
}
