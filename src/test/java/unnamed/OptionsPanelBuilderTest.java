package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Path;

import javax.swing.JComponent;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The options panel of an archive of the workspace: its text tells the archive's name, and its name
 * field renames the archive; the creation date's field cannot be edited.
 */
class OptionsPanelBuilderTest {
    @TempDir
    Path home;

    @Test
    void theNameFieldRenamesTheArchive() throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        Archive survey = new Archive(workspace);
        survey.setName("Survey", false);
        OptionsPanelBuilder builder = new OptionsPanelBuilder() { };
        assertTrue(builder.describe(survey).contains("Survey"));
        JTextField[] name = new JTextField[1];
        Gui.onEdt(() -> {
            JComponent view = builder.buildView(survey);
            name[0] = find(view, "Survey");
            assertNotNull(name[0]);
            name[0].setText("Bridge");
            name[0].postActionEvent();
        });
        assertEquals("Bridge", survey.getName());
    }

    private static JTextField find(Container container, String text) {
        for (Component child : container.getComponents()) {
            if (child instanceof JTextField && text.equals(((JTextField) child).getText()) && ((JTextField) child).isEditable()) {
                return (JTextField) child;
            }
            if (child instanceof Container) {
                JTextField found = find((Container) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
