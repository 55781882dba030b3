package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The path chooser's check: a folder that must exist is valid once it does, a missing one is not. */
class PathChooserPanelTest {

    @Test
    void aFolderThatMustExistIsValidOnlyWhenItDoes(@TempDir Path home) throws Exception {
        JTextField field = new JTextField(home.resolve("data").toString());
        JLabel status = new JLabel();
        assertNotEquals(Boolean.TRUE, Gui.onEdt(() -> PathChooserPanel.validatePath(field, status, "", "", true, false)));
        Files.createDirectories(home.resolve("data"));
        assertEquals(Boolean.TRUE, Gui.onEdt(() -> PathChooserPanel.validatePath(field, status, "", "", true, false)));
    }

    /** A chosen folder that is there exists. */
    @Test
    void aChosenFolderThatIsThereExists(@TempDir Path home) throws Exception {
        PathChooserPanel panel = Gui.onEdt(() -> new PathChooserPanel(null, null, null, "", home.toString(), "", false, false, true));
        Gui.onEdt(() -> panel.setPath(home));
        assertTrue(panel.pathExists());
    }
}
