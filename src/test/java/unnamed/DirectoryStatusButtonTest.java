package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The status button at the main window's foot (MainPanel): it lists the workspace's messages, newest first, and offers to create a missing folder. */
class DirectoryStatusButtonTest {

    @AfterEach
    void close() throws Exception {
        Gui.onEdt(() -> DirectoryStatusButton.getInstance().hidePopup());
        Gui.closeAll();
    }

    @Test
    void listsMessagesNewestFirstAndCreatesTheMissingProjectsFolder(@TempDir Path home) throws Exception {
        Path projects = home.resolve("projects");
        AppConfig.getInstance().setStoragePath(projects.toString()); // the settings' projects folder, not there yet
        AppContext3 workspace = Gui.workspace(home);
        DirectoryStatusButton status = assertInstanceOf(DirectoryStatusButton.class, workspace.getStatusButton());
        assertSame(Gui.showing(WindowFrame.class), SwingUtilities.getWindowAncestor(status.getButton())); // in MainPanel

        MessageWithActionPanel ask = (MessageWithActionPanel) status.entries.values().iterator().next();
        MessageView text = Gui.onEdt(() -> status.addMessage("saved"));
        MessageView progress = Gui.onEdt(() -> status.addMessage("export", 40f));
        MessageView retry = Gui.onEdt(() -> status.addMessage("retry", (java.awt.event.ActionListener) e -> { }));
        assertEquals("retry", retry.getBody()); // a message with an action keeps its text

        Gui.onEdt(() -> status.getButton().doClick());
        List<Component> rows = Arrays.asList(status.popupWindow.panel.getComponents());
        int p = rows.indexOf(progress.render(DisplayMode.LIST));
        int t = rows.indexOf(text.render(DisplayMode.LIST));
        int a = rows.indexOf(ask.render(DisplayMode.LIST));
        assertTrue(0 <= p && p < t && t < a, p + " " + t + " " + a);

        Gui.onEdt(() -> ask.getToggleButton().doClick());
        assertTrue(Files.isDirectory(projects));
        assertFalse(status.entries.containsValue(ask));
    }
}
