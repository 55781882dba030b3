package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import geometry.Bounds2;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The angle between two frames (the horizontal move of their markers) is written into the rotation file. */
class RotationFileEditorTest {

    @Test
    void writesRotationIntoFile(@TempDir Path dir) throws Exception {
        // The existing line "a b" must be kept; the angle is expected as a new last line after it.
        Path file = Files.write(dir.resolve("rotation.txt"), List.of("a b"));
        RotationFileEditor editor = new RotationFileEditor();
        editor.inputPath = dir.toString();
        editor.filePath = file.toString();
        Annotation2 start = new Annotation2(new BufferedImage(100, 50, BufferedImage.TYPE_INT_RGB));
        start.setPosition(new Bounds2(10, 5));
        Annotation2 end = new Annotation2(new BufferedImage(100, 50, BufferedImage.TYPE_INT_RGB));
        end.setPosition(new Bounds2(35, 5));
        editor.setStartFrame(start);
        editor.setEndFrame(end);
        editor.startSize = new Point2(100, 50);
        editor.endSize = new Point2(100, 50);
        // The marker moves 25 px (10 to 35) across a frame 100 px wide. That is a quarter of the
        // width, which the test expects as a quarter turn, PI/2.
        assertEquals(Math.PI / 2, RotationFileEditor.angleBetween(start, end), 1e-9);
        editor.rotateFileValues();
        List<String> lines = Files.readAllLines(file);
        assertEquals("a b", lines.get(0));
        assertEquals(Math.PI / 2, Double.parseDouble(lines.get(lines.size() - 1)), 1e-9);
    }
}
