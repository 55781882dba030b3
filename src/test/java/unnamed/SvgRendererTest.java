package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Window icons: an SVG file is rendered to an image of the asked size, in its drawn colour, over an optional background. */
class SvgRendererTest {
    @TempDir
    Path dir;

    @Test
    void rendersAnSvgFileAtTheAskedSize() throws Exception {
        // The red rectangle covers the whole 10 by 10 drawing, so every drawn pixel is opaque red.
        Path svg = Files.writeString(dir.resolve("icon.svg"), "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"10\" height=\"10\">"
                + "<rect x=\"0\" y=\"0\" width=\"10\" height=\"10\" fill=\"#ff0000\"/></svg>");
        URL url = svg.toUri().toURL();

        // Scaled from 10 to 16 px, the centre pixel (8, 8) lies inside the drawing.
        BufferedImage icon = SvgRenderer.renderSvg(url, 16);
        assertEquals(16, icon.getWidth());
        assertEquals(16, icon.getHeight());
        assertEquals(0xffff0000, icon.getRGB(8, 8));

        // a wider image keeps the drawing square; the rest shows the background
        BufferedImage wide = SvgRenderer.renderSvg(url, 32, 16, Color.BLUE, null);
        assertEquals(32, wide.getWidth());
        // At a height of 16 the drawing is 16 px wide: x 8 falls inside it, x 24 on the blue
        // background.
        assertEquals(0xffff0000, wide.getRGB(8, 8));
        assertEquals(0xff0000ff, wide.getRGB(24, 8));
        // The string form takes the file's URI.
        assertEquals(20, SvgRenderer.renderSvg(svg.toUri().toString(), 20).getHeight());
    }

    @Test
    void noImageWithoutAReadableSvg() throws Exception {
        // A null URL, a missing file and an unparsable string each give null rather than an
        // exception.
        assertNull(SvgRenderer.renderSvg((URL) null, 16));
        assertNull(SvgRenderer.renderSvg(dir.resolve("none.svg").toUri().toURL(), 16));
        assertNull(SvgRenderer.renderSvg("not a url", 16));
    }
}
