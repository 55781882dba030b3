package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.List;

import org.junit.jupiter.api.Test;

class LineDetectorTest {

    /** Black lines on white: a horizontal and a diagonal one are found as two lines of their own pixels. */
    @Test
    void detectsTheDrawnLines() {
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setPaint(Color.WHITE);
        g.fillRect(0, 0, 200, 200);
        g.setPaint(Color.BLACK);
        g.drawLine(10, 100, 190, 100);
        g.drawLine(10, 10, 60, 60);
        g.dispose();

        // Pixels come back as indices, decoded with the image width 200.
        List<List<Integer>> lines = LineDetector.detectLines(image);

        assertEquals(2, lines.size());
        // drawLine includes both end points: 190 − 10 + 1 = 181 pixels, all on row 100.
        assertEquals(181, lines.get(0).size());
        assertTrue(lines.get(0).stream().allMatch(p -> Raster.yOf(p, 200) == 100));
        // The diagonal from (10,10) to (60,60) gives 51 pixels, each with x equal to y.
        assertEquals(51, lines.get(1).size());
        assertTrue(lines.get(1).stream().allMatch(p -> Raster.xOf(p, 200) == Raster.yOf(p, 200)));
    }
}
