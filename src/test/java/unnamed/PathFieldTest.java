package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** PathField: a typed path that exists becomes the path (plus the suffix) and tells the listeners; one that does not leaves the path empty. */
class PathFieldTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    @Test
    void aTypedExistingPathIsTakenAndAMissingOneIsNot(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        Path folder = Files.createDirectory(home.resolve("scans"));
        List<Object> events = new ArrayList<>();
        PathField field = Gui.onEdt(() -> {
            PathField f = new PathField(new JDialog(), workspace, AppConfig.getInstance(), "", "/out.png", "", true);
            f.addPathListener(new ChangeListener3() {
                @Override
                public void pathChanged(ObjectTriple event) {
                    events.add(event.getPrimary());
                }
            });
            return f;
        });
        Gui.onEdt(() -> type(field, folder.toString()));
        assertEquals(folder + "/out.png", field.getPath());
        assertSame(field, events.get(0));
        Gui.onEdt(() -> type(field, home.resolve("missing").toString()));
        assertEquals("", field.getPath());
    }

    /** A new file's name without a folder part is checked like any missing path: the field turns red. */
    @Test
    void aMissingNameWithoutFolderIsMarkedMissing(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        PathField field = Gui.onEdt(() -> new PathField(new JDialog(), workspace, AppConfig.getInstance(), "", "/out.png", "", true));
        Gui.onEdt(() -> type(field, home.toString()));
        Gui.onEdt(() -> type(field, "new-scan.png"));
        assertEquals(Color.RED, Gui.find(field, JTextField.class).getForeground());
    }

    /** Types the text into the field as the user does: the key release re-checks the path. */
    private static void type(PathField field, String text) {
        JTextField input = Gui.find(field, JTextField.class);
        input.setText(text);
        KeyEvent release = new KeyEvent(input, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a');
        for (KeyListener listener : input.getKeyListeners()) { // the field is not focused, so deliver as focus would
            listener.keyReleased(release);
        }
    }
}
