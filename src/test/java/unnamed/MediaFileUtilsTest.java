package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/** A scan image brought to the size and channel a request asks for. */
class MediaFileUtilsTest {

    @Test
    void convertsToTheRequestedSizeAndChannel() {
        BufferedImage src = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
        src.setRGB(10, 10, 0xff0000);
        ImageRequest gray = ImageRequest.BASE.withColor(ColorMode.GRAY).withOrigin(PatchOrigin.ADJUSTED);
        BufferedImage out = MediaFileUtils.convertImage(gray, src, ImageFormat.PNG);
        assertEquals(PatchOrigin.ADJUSTED.getResizeWidth(), out.getWidth());
        assertEquals(PatchOrigin.ADJUSTED.getResizeHeight(), out.getHeight());
        // A gray output has the same red and blue bytes at every pixel; (205, 205) must lie inside
        // the ADJUSTED resize size.
        int rgb = out.getRGB(205, 205);
        assertEquals((rgb >> 16) & 0xff, rgb & 0xff);
        // A BASE request asks for no change, so the source instance itself comes back.
        assertSame(src, MediaFileUtils.convertImage(ImageRequest.BASE, src, ImageFormat.PNG));
    }
}
