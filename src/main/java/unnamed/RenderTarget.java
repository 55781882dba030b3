package unnamed;

import geometry.Point33;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;

/**
 * An image of a frame's plane: width by height metres around the frame's origin, pixelSize metres
 * a pixel, right along the frame's x axis (left when mirrored, as seen from behind) and up along
 * its y axis. Points drawn into it are dots of the detail level's size, grey by their intensity
 * (GRAY), by their distance from the plane (DEPTH) or coloured by their height (COLOR). The
 * background is white, or clear when transparent; a grid marks each metre when asked.
 */
class RenderTarget {

    private final Bounds2 frame;
    private final double pixelSize;
    private final ColorMode mode;
    private final int dot;
    private final boolean transparent;
    private final boolean grid;
    private final boolean mirrored;
    private final BufferedImage image;
    private final double[] nearest;

    RenderTarget(Bounds2 frame, Options options, double width, double height, double pixelSize, ColorMode mode,
            boolean transparent, boolean grid, boolean mirrored, DetailLevel detail) {
        this.frame = new Bounds2(frame);
        this.pixelSize = pixelSize;
        this.mode = mode;
        this.dot = detail == null ? 1 : detail.ordinal() + 1;
        this.transparent = transparent;
        this.grid = grid;
        this.mirrored = mirrored;
        image = new BufferedImage(Math.max(1, (int) Math.round(width / pixelSize)),
                Math.max(1, (int) Math.round(height / pixelSize)), BufferedImage.TYPE_INT_ARGB);
        nearest = new double[image.getWidth() * image.getHeight()];
        clear();
    }

    /** Paints the background (and the grid) over the whole image. */
    void clear() {
        Graphics2D g = image.createGraphics();
        g.setBackground(transparent ? new Color(0, 0, 0, 0) : Color.WHITE);
        g.clearRect(0, 0, getWidth(), getHeight());
        if (grid) {
            g.setColor(Color.LIGHT_GRAY);
            int step = (int) Math.round(1.0 / pixelSize);
            for (int x = getWidth() / 2 % Math.max(1, step); step > 0 && x < getWidth(); x += step) g.drawLine(x, 0, x, getHeight());
            for (int y = getHeight() / 2 % Math.max(1, step); step > 0 && y < getHeight(); y += step) g.drawLine(0, y, getWidth(), y);
        }
        g.dispose();
        Arrays.fill(nearest, Double.POSITIVE_INFINITY);
    }

    /**
     * Draws the sample if it lies in the image and within depth of the plane (at any distance when
     * depth is 0); with occlusion, a pixel keeps the sample nearest the viewer. Answers whether it
     * was drawn.
     */
    boolean draw(ColorSample sample, double depth, boolean occlusion) {
        Point33 local = frame.toLocal(sample.getPoint());
        if (depth > 0 && Math.abs(local.z) > depth) return false;
        int px = (int) Math.floor(getWidth() / 2.0 + (mirrored ? -local.x : local.x) / pixelSize);
        int py = (int) Math.floor(getHeight() / 2.0 - local.y / pixelSize);
        if (px < 0 || py < 0 || px >= getWidth() || py >= getHeight()) return false;
        double distance = mirrored ? local.z : -local.z;
        if (occlusion && distance > nearest[py * getWidth() + px]) return false;
        int rgb = colour(sample, local.z);
        for (int y = py - (dot - 1) / 2; y <= py + dot / 2; y++) {
            for (int x = px - (dot - 1) / 2; x <= px + dot / 2; x++) {
                if (x < 0 || y < 0 || x >= getWidth() || y >= getHeight()) continue;
                image.setRGB(x, y, rgb);
                nearest[y * getWidth() + x] = Math.min(nearest[y * getWidth() + x], distance);
            }
        }
        return true;
    }

    private int colour(ColorSample sample, double distance) {
        switch (mode == null ? ColorMode.GRAY : mode) {
            case COLOR:
                return Color.HSBtoRGB((float) (sample.getValue() - Math.floor(sample.getValue())) * 0.8f, 0.8f, 0.9f);
            case DEPTH:
                return grey(1.0 - Math.min(1.0, Math.abs(distance)));
            default:
                float i = sample.getIntensity();
                return grey(i > 1 ? i / 255.0 : i);
        }
    }

    private static int grey(double level) {
        int v = (int) Math.round(255 * Math.max(0, Math.min(1, level)));
        return 0xFF000000 | v << 16 | v << 8 | v;
    }

    BufferedImage getImage() {
        return image;
    }

    /** The image's width in pixels. */
    int getWidth() {
        return image.getWidth();
    }

    /** The image's height in pixels. */
    int getHeight() {
        return image.getHeight();
    }
}
