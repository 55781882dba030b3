package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** PluginManager loads plug-in jars: named one by one, or from the plug-in folder its main watches. */
class PluginManagerTest {

    private static final String SOURCE = "package testplugin;\n"
            + "public class Probe implements unnamed.Plugin {\n"
            + "  private boolean started;\n"
            + "  public boolean initialize(unnamed.Workspace w, unnamed.PluginManager m) {\n"
            + "    started = true; System.out.println(\"started \" + getClass().getName()); return true;\n"
            + "  }\n"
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
    private static Path late;

    @BeforeAll
    static void buildPluginJars() throws IOException {
        AppConfig.getInstance().setBaseDir(dir.resolve("home").toString());
        jar = pluginJar("Probe");
        late = pluginJar("Late");
    }

    /** A plug-in jar of the probe under the class name given. */
    private static Path pluginJar(String name) throws IOException {
        Path src = dir.resolve("src/testplugin/" + name + ".java");
        Files.createDirectories(src.getParent());
        Files.writeString(src, SOURCE.replace("Probe", name));
        Path classes = dir.resolve("classes");
        int rc = ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.toString(), "-cp",
                System.getProperty("java.class.path"), src.toString());
        assertEquals(0, rc);
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        manifest.getMainAttributes().putValue("Plugin-Class", "testplugin." + name);
        Path built = dir.resolve(name + ".jar");
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(built), manifest)) {
            out.putNextEntry(new JarEntry("testplugin/" + name + ".class"));
            out.write(Files.readAllBytes(classes.resolve("testplugin/" + name + ".class")));
        }
        return built;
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

    /** Its main, run in a folder as a user runs it: a jar of the plug-in folder is loaded, and one dropped in later. */
    @Test
    void itsMainLoadsThePluginFolderAndPicksUpAJarDroppedInLater() throws Exception {
        Path work = Files.createDirectories(dir.resolve("work"));
        Path folder = Files.createDirectories(work.resolve("Plugin_STEP"));
        Files.copy(jar, folder.resolve("probe.jar"));
        Path out = work.resolve("output.txt");
        Process process = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-Duser.home=" + dir.resolve("home"), "-cp", System.getProperty("java.class.path"),
                PluginManager.class.getName()).directory(work.toFile()).redirectErrorStream(true)
                .redirectOutput(out.toFile()).start();
        try {
            waitForLine(out, "started testplugin.Probe");
            Files.copy(late, work.resolve("late.tmp"));
            Files.move(work.resolve("late.tmp"), folder.resolve("late.jar"), StandardCopyOption.ATOMIC_MOVE);
            waitForLine(out, "started testplugin.Late");
        } finally {
            process.destroyForcibly().waitFor();
        }
    }

    /** A plug-in jar deleted from a watched folder is unloaded: its items are no longer collected. */
    @Test
    void aJarDeletedFromAWatchedFolderIsUnloaded() throws Exception {
        Path folder = Files.createDirectories(dir.resolve("watched"));
        Files.copy(jar, folder.resolve("probe.jar"));
        PluginManager manager = new PluginManager(null, new File[0], new File[] {folder.toFile()});
        assertEquals(1, Gui.onEdt(() -> manager.getListItems(this).size()));
        Files.delete(folder.resolve("probe.jar"));
        Gui.waitFor(() -> {
            try {
                return Gui.onEdt(() -> manager.getListItems(this).isEmpty()); // the watch is polled on the event thread
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private static void waitForLine(Path out, String line) throws Exception {
        long end = System.currentTimeMillis() + 30_000;
        while (!Files.readAllLines(out).contains(line) && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertTrue(Files.readAllLines(out).contains(line), String.join("\n", Files.readAllLines(out)));
    }
}
