package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * A rectangular texture piece that TileExporter packs into an atlas image: its pixel size, its
 * image and, once packed, its position (top-left pixel) in the atlas.
 */
public class TilePiece {

    private final BufferedImage image;
    private Point2 position;

    public TilePiece(BufferedImage image) {
        this.image = image;
    }

    /** The root piece: one white pixel, the texture of surfaces that have none of their own. */
    public static TilePiece createRoot() {
        BufferedImage white = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
        white.setRGB(0, 0, Color.WHITE.getRGB());
        return new TilePiece(white);
    }

    public int getWidth() {
        return image.getWidth();
    }

    public int getHeight() {
        return image.getHeight();
    }

    public Point2 getPosition() {
        return position;
    }

    public void setPosition(int x, int y) {
        position = new Point2(x, y);
    }

    /**
     * The piece's pixels: the part of its image that texture coordinates 0..renderWidth, 0..renderHeight
     * reach (fractions of the image, 1 and 1 for all of it), scaled to the piece's size.
     */
    public BufferedImage render(double renderWidth, double renderHeight) {
        if (renderWidth >= 1 && renderHeight >= 1) {
            return image;
        }
        int w = getWidth(), h = getHeight();
        int sw = Math.max(1, (int) Math.round(w * Math.max(0, renderWidth)));
        int sh = Math.max(1, (int) Math.round(h * Math.max(0, renderHeight)));
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(image, 0, 0, w, h, 0, 0, Math.min(sw, w), Math.min(sh, h), null);
        g.dispose();
        return out;
    }
}
