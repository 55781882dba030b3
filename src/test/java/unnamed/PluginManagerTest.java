package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** PluginManager loads plug-in jars: named one by one (its main) or dropped into a watched folder. */
class PluginManagerTest {

    private static final String SOURCE = "package testplugin;\n"
            + "public class Probe implements unnamed.Plugin {\n"
            + "  private boolean started;\n"
            + "  public boolean initialize(unnamed.Workspace w, unnamed.PluginManager m) { started = true; return true; }\n"
            + "  public boolean acceptsFile(java.io.File f) { return false; }\n"
            + "  public unnamed.IntQuad getImportFormats() { return new unnamed.IntQuad(0, 0); }\n"
            + "  public unnamed.IntQuad getExportFormats() { return new unnamed.IntQuad(0, 0); }\n"
            + "  public void setClassLoader(ClassLoader l) { }\n"
            + "  public void populate(Object o, java.util.List<unnamed.ListItem> items) {\n"
            + "    if (started) items.add(new unnamed.Separator());\n"
            + "  }\n"
            + "  public boolean isAvailable() { return started; }\n"
            + "}\n";

    @TempDir
    static Path dir;
    private static Path jar;

    @BeforeAll
    static void buildPluginJar() throws IOException {
        AppConfig.getInstance().setBaseDir(dir.resolve("home").toString());
        Path src = dir.resolve("src/testplugin/Probe.java");
        Files.createDirectories(src.getParent());
        Files.writeString(src, SOURCE);
        Path classes = dir.resolve("classes");
        int rc = ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.toString(), "-cp",
                System.getProperty("java.class.path"), src.toString());
        assertEquals(0, rc);
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        manifest.getMainAttributes().putValue("Plugin-Class", "testplugin.Probe");
        jar = dir.resolve("probe.jar");
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar), manifest)) {
            out.putNextEntry(new JarEntry("testplugin/Probe.class"));
            out.write(Files.readAllBytes(classes.resolve("testplugin/Probe.class")));
        }
    }

    @Test
    void loadsAPluginJarAndCollectsItsItems() {
        PluginManager manager = PluginManager.create(null);
        assertEquals("testplugin.Probe", manager.loadPlugin(jar.toFile()));
        assertEquals(1, manager.getListItems(this).size());
        // loading it again keeps the one registered plug-in
        assertEquals("testplugin.Probe", manager.loadPlugin(jar.toFile()));
        assertEquals(1, manager.getListItems(this).size());
    }

    @Test
    void aJarWithoutPluginClassOrAMissingFileIsRefused() throws IOException {
        Path plain = dir.resolve("plain.jar");
        try (OutputStream out = new JarOutputStream(Files.newOutputStream(plain), new Manifest())) {
            out.flush();
        }
        PluginManager manager = PluginManager.create(null);
        assertNull(manager.loadPlugin(plain.toFile()));
        assertNull(manager.loadPlugin(new File(dir.toFile(), "missing.jar")));
        assertTrue(manager.getListItems(this).isEmpty());
    }

    @Test
    void aJarDroppedIntoAWatchedFolderIsLoaded() throws Exception {
        Path watched = Files.createDirectories(dir.resolve("watched"));
        PluginManager manager = new PluginManager(null, new File[0], new File[] {watched.toFile()});
        assertTrue(manager.getListItems(this).isEmpty());
        Files.copy(jar, dir.resolve("drop.tmp"), StandardCopyOption.REPLACE_EXISTING);
        Files.move(dir.resolve("drop.tmp"), watched.resolve("probe.jar"), StandardCopyOption.ATOMIC_MOVE);
        long end = System.currentTimeMillis() + 10_000;
        while (manager.getListItems(this).isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals(1, manager.getListItems(this).size());
    }
}
