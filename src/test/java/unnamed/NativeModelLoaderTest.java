package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A CAD file given to the CAD Exchanger import: the stand-in SDK refuses (no native libraries, no
 * licence), which the plug-in and the loader report without throwing.
 */
class NativeModelLoaderTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    @Test
    void aCadFileIsRefusedByTheStandInWithoutAThrow(@TempDir Path home) throws Exception {
        Gui.workspace(home);
        assertFalse(PluginManager.instance.isPluginClass(CadExchangeImporter.class.getName()));
        assertFalse(new CadExchangeImporter().isAvailable());

        File step = Files.writeString(home.resolve("pump.step"), "ISO-10303-21;\nEND-ISO-10303-21;\n").toFile();
        Directory directory = new Directory((OwnerInfo) null);
        directory.setArchive(new Archive(Workspace.getCurrent()));
        assertNull(NativeModelLoader.loadModel(new ModelLoadingRecord(step, directory, new StepPlugin())));
        assertFalse(NativeModelLoader.saveModel(new LoadRequest(step, directory), home.resolve("pump.stp").toFile()));
        assertFalse(Files.exists(home.resolve("pump.msz")));
    }
}
