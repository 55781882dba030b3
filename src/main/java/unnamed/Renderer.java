package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * The point renderer of a 3D view: how much its points are inflated (a setting of every renderer), the
 * icon of its budget's use; and the settings one round of a render job draws a canvas with: the
 * project frame and the clip bounds (null: none), the level of detail and how nodes are found in the
 * view frustum.
 */
public class Renderer {

    private static volatile double inflate = 1.0;
    private Budget budget;
    private Options frame;
    private Capturable canvas;
    private Entity clip;
    private int level;
    private FrustumMode mode;

    public Renderer(Budget budget) {
        this.budget = budget;
    }

    private Renderer(Options frame, Capturable canvas, Entity clip, int level, FrustumMode mode) {
        this.frame = frame;
        this.canvas = canvas;
        this.clip = clip;
        this.level = level;
        this.mode = mode;
    }

    public static Renderer create(Options frame, Capturable canvas, Entity clip, int level, FrustumMode mode) {
        return new Renderer(frame, canvas, clip, level, mode == null ? FrustumMode.DEFAULT : mode);
    }

    /** How much the points are inflated. */
    public static double getInfo() {
        return inflate;
    }

    public static void setInflate(double value) {
        inflate = value;
    }

    /**
     * The icon of the budget's use, size pixels square: a bar as high as the share of the points drawn
     * among the most (to) beyond the least (from), lines of the thickness; highlighted draws it bright, alpha
     * its opacity.
     */
    public BufferedImage render(int size, Object filter, boolean highlighted, int thickness, double alpha, long from,
            long to, boolean logarithmic) {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        double range = Math.max(1, to - from);
        double used = Math.max(0, budget.getUsedPoints() - from);
        double share = Math.min(1.0, logarithmic ? Math.log1p(used) / Math.log1p(range) : used / range);
        Graphics2D g = image.createGraphics();
        Color colour = highlighted ? Color.YELLOW : Color.GRAY;
        g.setColor(new Color(colour.getRed(), colour.getGreen(), colour.getBlue(), (int) Math.round(255 * Math.max(0, Math.min(1, alpha)))));
        int height = (int) Math.round(share * size);
        g.fillRect(0, size - height, size, height);
        g.setStroke(new java.awt.BasicStroke(thickness));
        g.setColor(colour);
        g.drawRect(0, 0, size - 1, size - 1);
        g.dispose();
        return image;
    }
}
