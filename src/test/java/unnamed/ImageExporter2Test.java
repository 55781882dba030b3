package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFileChooser;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A report's pictures copied into the export folder as project data sets (subfolders only when asked); a copy of the report saved where the user chooses. */
class ImageExporter2Test {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    /** A picture folder under the folder, holding its image where its cache keeps it. */
    private static Path picture(Path folder, String name) throws Exception {
        Path dir = Files.createDirectories(folder.resolve(name));
        Path image = new CacheDirectory(dir).getConfig().getSource(false);
        ImageIO.write(new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB), "jpg", image.toFile());
        return image;
    }

    @Test
    void copiesTheReportsPicturesAndSavesACopy(@TempDir Path home) throws Exception {
        Gui.workspace(home);
        Options project = Session.getContext();
        Path site = Files.createDirectories(home.resolve("site"));
        Path report = Files.writeString(site.resolve("report"), "section B");
        Path first = picture(site, "north");
        picture(site.resolve("level2"), "south");
        Path out = Files.createDirectories(home.resolve("out"));

        ImageExporter2 exporter = new ImageExporter2(project);
        exporter.setTargetPath(report);
        exporter.setExportFolder(out);
        exporter.setRecursive(false);
        assertTrue(exporter.execute());
        Path copied = out.resolve("north.jpg");
        Gui.waitFor(() -> copied.toFile().length() == first.toFile().length());
        assertArrayEquals(Files.readAllBytes(first), Files.readAllBytes(copied));
        assertFalse(Files.exists(out.resolve("south.jpg")));
        assertEquals("north", project.getFormatTable().getDatasets().get(0).getItems().get(0).getName());

        File chosen = home.resolve("report-copy").toFile();
        CompletableFuture<Boolean> save = CompletableFuture.supplyAsync(exporter::saveCopy);
        JDialog dialog = Gui.showing(JDialog.class);
        Gui.onEdt(() -> {
            JFileChooser chooser = Gui.find(dialog.getContentPane(), JFileChooser.class);
            chooser.setSelectedFile(chosen);
            chooser.approveSelection();
        });
        assertTrue(save.get());
        assertEquals("section B", Files.readString(chosen.toPath()));
        assertEquals(chosen.toPath(), exporter.getTargetPath());
    }

    @Test
    void recursiveExportTakesTheSubfoldersPicturesAndKeepsFilesThere(@TempDir Path home) throws Exception {
        Gui.workspace(home);
        Path site = Files.createDirectories(home.resolve("site"));
        Path report = Files.writeString(site.resolve("report"), "");
        picture(site, "north");
        Path south = picture(site.resolve("level2"), "south");
        Path out = Files.createDirectories(home.resolve("out"));
        Files.writeString(out.resolve("north.jpg"), "kept");

        ImageExporter2 exporter = new ImageExporter2(); // the open project's
        exporter.setTargetPath(report);
        exporter.setExportFolder(out);
        assertTrue(exporter.execute());
        Path copied = out.resolve("south.jpg");
        Gui.waitFor(() -> copied.toFile().length() == south.toFile().length());
        assertEquals("kept", Files.readString(out.resolve("north.jpg")));
    }
}
