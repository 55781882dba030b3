package unnamed;

import geometry.WorldPoint;

import java.awt.image.BufferedImage;

/** Maps a pixel of a page's field image to the world: the image spans the page centred on its frame, row 0 at the top. */
public final class PixelSampler {

    private PixelSampler() {
    }

    /**
     * The world point of the page at the centre of pixel (column, row) of the field image, whose
     * pixels are step wide; null outside the image or where the pixel holds no data (transparent).
     */
    public static WorldPoint sample(BufferedImage field, Bounds2 frame, double step, int column, int row) {
        if (field == null || frame == null || column < 0 || row < 0 || column >= field.getWidth() || row >= field.getHeight()) {
            return null;
        }
        if (field.getColorModel().hasAlpha() && (field.getRGB(column, row) >>> 24) == 0) return null;
        double u = (column + 0.5) * step - 0.5 * field.getWidth() * step;
        double v = 0.5 * field.getHeight() * step - (row + 0.5) * step;
        return new WorldPoint(frame.pointAt(u, v, 0.0));
    }
}
