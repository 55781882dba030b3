package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.jogamp.vecmath.Point3d;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

/** An E57 scan read from its file: the pose, the bit-packed and float fields of its points, its image. */
class XmlSpriteTest {

    /**
     * Closes every window the workspace opened, so none is left open for the next test.
     */
    @AfterEach
    void closeWindows() throws Exception {
        Gui.closeAll();
    }

    @Test
    void readsTheScansPointsWithItsPoseAndItsImage(@TempDir Path dir) throws Exception {
        Gui.workspace(dir);
        BufferedImage picture = new BufferedImage(8, 4, BufferedImage.TYPE_INT_RGB);
        // JPEG loses detail, so the check further down asks only that this white pixel's blue byte
        // is still above 200, not that it is exactly 0xff.
        picture.setRGB(3, 2, 0xffffff);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(picture, "jpg", jpeg);
        double[] x = {1, -0.5, 0.25, 0, -1};
        Path file = E57Files.write(dir.resolve("scan.e57"), x, new float[] {0, 2.5f, -3, 7, 0.125f},
                new int[] {0, 1, 5, 3, 2}, jpeg.toByteArray());

        Archive2 archive = Archive2.open(file.toFile(), true);
        // Takes the first child of data3D as the scan element; the cast fails if a text node comes
        // before it.
        Element scan = (Element) archive.getDocument().getElementsByTagName("data3D").item(0).getFirstChild();
        XmlSprite sprite = new XmlSprite(archive, (Element) scan.getElementsByTagName("points").item(0), scan,
                "scan", "data3D_0");
        List<Double> progress = new ArrayList<>();
        // The callback receives the fractions read so far, and the last one must be exactly 1.0.
        SpriteInstance points = sprite.createInstance(progress::add);
        List<Point3d> read = new ArrayList<>();
        // This drains the reader; all five points must come back, in file order.
        points.forEachRemaining(read::add);

        assertEquals(5, sprite.getTotal());
        assertEquals(5, read.size());
        // local (x, y, z) turned 90 degrees about z: (-y, x, z), then moved by (10, 20, 30)
        float[] y = {0, 2.5f, -3, 7, 0.125f};
        int[] z = {0, 1, 5, 3, 2};
        // For point 1, (x, y, z) = (-0.5, 2.5, 1) becomes (10 - 2.5, 20 - 0.5, 30 + 1) = (7.5,
        // 19.5, 31).
        for (int i = 0; i < 5; i++) {
            assertEquals(10 - y[i], read.get(i).x, 1e-6);
            assertEquals(20 + x[i], read.get(i).y, 1e-6);
            assertEquals(30 + z[i], read.get(i).z, 1e-6);
        }
        assertEquals(1.0, progress.get(progress.size() - 1));

        ImageEntry image = new ImageEntry(archive, archive.getDocument().getElementsByTagName("images2D").item(0).getFirstChild());
        assertTrue(image.isValid());
        BufferedImage back = image.readImage();
        assertEquals(8, back.getWidth());
        assertEquals(4, back.getHeight());
        assertTrue((back.getRGB(3, 2) & 0xff) > 200);
        // The image's placement has the same y, 20, as the scan's translation.
        assertEquals(20, image.placement.y, 1e-9);
    }
}
