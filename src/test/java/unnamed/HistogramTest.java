package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;

import app.image.ImageFormat;
import app.image.ImageFrame;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Histogram: values counted into bins (masked ones left out), its chart written, grey levels under a frame. */
class HistogramTest {

    @Test
    void valuesAreCountedIntoBinsAndTheChartIsWritten(@TempDir Path dir) throws Exception {
        double[] values = {0, 1, 1, 2, 2, 2, 4, 9};
        short[] mask = {1, 1, 1, 1, 1, 1, 1, 0}; // the 9 is masked out
        Histogram h = new Histogram(values, mask, 5);
        assertArrayEquals(new int[] {1, 2, 3, 0, 1}, h.getCounts());
        assertEquals(0.0, h.getMin());
        assertEquals(1.0, h.getBinWidth());
        assertEquals(3, h.getMaxCount());
        assertEquals(7, h.getTotal());

        Path chart = dir.resolve("chart.jpg");
        h.saveDefaultChart(chart.toString());
        assertTrue(Files.size(chart) > 0);
    }

    @Test
    void aValueBelowTheFirstBinIsLeftOut() {
        Histogram h = new Histogram(2, 1.0, 0.0);
        assertEquals(-1, h.addValue(-0.5));
        assertEquals(1, h.addValue(1.2)); // the bins stay where they were
        assertEquals(0.0, h.getMin());
        assertEquals(1, h.getTotal());
    }

    @Test
    void greyLevelsAreCountedWhereTheFrameHasAValue() {
        BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        image.setRGB(2, 2, 0xFFFFFF);
        BufferedImage levels = new BufferedImage(2, 2, BufferedImage.TYPE_USHORT_GRAY);
        levels.getRaster().setSample(0, 0, 0, 100);
        levels.getRaster().setSample(1, 1, 0, 100);
        Histogram h = new Histogram(ImageFrame.fromImage(levels, ImageFormat.FORMAT_V1), image, 1);
        // frame pixel (0,0) shows image pixel (0,0), black; (1,1) shows (2,2), white
        assertEquals(1, h.getCount(0));
        assertEquals(1, h.getCount(255));
        assertEquals(2, h.getTotal());
    }
}
