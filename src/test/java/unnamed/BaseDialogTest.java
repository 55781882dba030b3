package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The base dialog started by its own main, over the 4D window.
 */
class BaseDialogTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    /** Its own start opens it over the 4D window's document with its three panels; OK closes it. */
    @Test
    void opensOverTheScheduleWindow(@TempDir Path home) throws Exception {
        // The window is shown first: the dialog takes it as its context and its controller as its
        // config.
        Gui.workspace(home);
        MainFrame4 window = Gui.showing(MainFrame4.class);
        BaseDialog.main(new String[0]);
        BaseDialog dialog = Gui.showing(BaseDialog.class);
        assertSame(window, dialog.getContext());
        assertSame(window.getController(), dialog.getConfig());
        List<JPanel> panels = Gui.findAll(dialog.contentPanel, JPanel.class);
        assertTrue(panels.containsAll(List.of(dialog.topPanel, dialog.middlePanel, dialog.bottomPanel)));
        // OK, cancel and the help button at the foot
        assertEquals(3, Gui.findAll(dialog.bottomPanel, JButton.class).size());
        Gui.onEdt(() -> dialog.okButton.doClick());
        // OK hides the dialog.
        assertFalse(dialog.isVisible());
    }
}
