package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DirectoryComboBoxTest {

    /** A new box lists no installation, nor does an empty folder add one. */
    @Test
    void startsEmpty(@TempDir Path folder) throws Exception {
        DirectoryComboBox box = Gui.onEdt(DirectoryComboBox::new);
        Gui.onEdt(() -> box.scanDirectory(folder.toString()));
        assertEquals(0, box.getItemCount());
    }
}
