package unnamed;

import geometry.Point3;
import geometry.Point33;
import geometry.Vector3;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javafx.util.Pair;

/**
 * A cylinder fitted to samples by slicing them across a frame's axis: a circle is fitted to the
 * samples of each slice, a line to the centres of the good circles gives the axis, their span the
 * ends and their mean the radius; the samples on the cylinder's surface are its inliers. Text and
 * images of the slices (index 0) and of the fit (index 1) go to the files set, when set.
 */
public class SliceResult {

    private static final int IMAGE_SIZE = 256;

    private final Bounds2 frame;
    private final String label;
    private final double radius;
    private final double length;
    private final double tolerance;
    private final double scaler;
    private final List<ColorSample> data;
    private boolean verbose;
    private double thickness;
    private double minRadius;
    private double maxRadius = Double.POSITIVE_INFINITY;
    private double maxAngle = Math.PI;
    private Point3 center;
    private final String[] outputs = new String[2];
    private final String[] overlays = new String[2];

    private Pair<Point33[], Double> result;
    private List<ColorSample> inliers;

    /**
     * @param frame the frame whose z axis the slices cut across
     * @param radius the known radius (not positive: unknown)
     * @param length the length of the sampled box along the axis
     * @param tolerance how far a sample may lie off a fitted circle or the cylinder
     * @param scaler the factor of the tolerance that inliers may lie off the cylinder
     */
    public SliceResult(Bounds2 frame, String label, double radius, double length, double tolerance, double scaler,
                       List<ColorSample> data) {
        this.frame = new Bounds2(frame);
        this.label = label;
        this.radius = radius;
        this.length = length;
        this.tolerance = tolerance;
        this.scaler = scaler;
        this.data = data;
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    /**
     * @param size the slices' thickness
     * @param minRadius the smallest circle radius taken
     * @param maxRadius the largest circle radius taken
     * @param dir the folder of the output (the files are set apart)
     * @param angle the largest angle between the fitted axis and the frame's
     * @param token the point the axis must pass at the radius from (null: anywhere)
     */
    public void configure(double size, double minRadius, double maxRadius, Path dir, double angle, Point3 token) {
        this.thickness = size;
        this.minRadius = minRadius;
        this.maxRadius = maxRadius > 0 ? maxRadius : Double.POSITIVE_INFINITY;
        this.maxAngle = angle;
        setCenter(token);
    }

    public void setCenter(Point3 center) {
        this.center = center;
    }

    public void setOutput(String path, int index) {
        outputs[index] = path;
    }

    public void setOverlay(String path, int index) {
        overlays[index] = path;
    }

    /** The fit: the two ends of the axis and the radius; null before {@link #solve} or when nothing fits. */
    public Pair<Point33[], Double> getResult() {
        return result;
    }

    /** The samples on the fitted cylinder; null before {@link #solve} or when nothing fits. */
    public List<ColorSample> getInliers() {
        return inliers;
    }

    /** Fits the cylinder; true if one fits. */
    public boolean solve() {
        if (CollectionUtil.isEmpty(data) || !(thickness > 0)) {
            return false;
        }
        double minW = Double.POSITIVE_INFINITY;
        double maxW = Double.NEGATIVE_INFINITY;
        double[][] local = new double[data.size()][];
        for (int i = 0; i < local.length; i++) {
            ColorSample s = data.get(i);
            local[i] = new double[] {frame.localX(s.getX(), s.getY(), s.getZ()), frame.localY(s.getX(), s.getY(), s.getZ()),
                    frame.localZ(s.getX(), s.getY(), s.getZ())};
            minW = Math.min(minW, local[i][2]);
            maxW = Math.max(maxW, local[i][2]);
        }
        int slices = Math.max(1, (int) Math.ceil((maxW - minW) / thickness));
        List<List<ColorSample>> bins = new ArrayList<>();
        for (int k = 0; k < slices; k++) {
            bins.add(new ArrayList<>());
        }
        for (double[] p : local) {
            bins.get(Math.min(slices - 1, (int) ((p[2] - minW) / thickness))).add(new PointEntry(p[0], p[1]));
        }
        List<Point33> centres = new ArrayList<>();
        double radiusSum = 0;
        StringBuilder text = new StringBuilder();
        for (int k = 0; k < slices; k++) {
            List<ColorSample> bin = bins.get(k);
            if (bin.size() < Math.max(3, Settings2.minSamples)) {
                continue;
            }
            PlaneFit circle = CircleFit.fitCircle(bin, maxRadius);
            double[] c = circle != null ? circle.getCoefficients() : null;
            if (c == null || Double.isNaN(circle.getResidual()) || circle.getResidual() > tolerance
                    || c[2] < minRadius || c[2] > maxRadius || (radius > 0 && Math.abs(c[2] - radius) > scaler * tolerance)) {
                continue;
            }
            double w = minW + (k + 0.5) * thickness;
            centres.add(frame.toGlobal(c[0], c[1], w));
            radiusSum += c[2];
            text.append(w).append(' ').append(c[0]).append(' ').append(c[1]).append(' ').append(c[2]).append(' ')
                    .append(circle.getResidual()).append('\n');
        }
        write(outputs[0], text.toString());
        overlay(overlays[0], data, null, 0);
        if (centres.size() < 2) {
            return false;
        }
        Bounds2 line = CentroidUtil.fitFrame(centres);
        if (line == null) {
            return false;
        }
        Vector3 axis = line.getAxis();
        Vector3 frameAxis = frame.getAxis();
        if (Math.acos(Math.min(1.0, Math.abs(axis.dot(frameAxis)) / (axis.length() * frameAxis.length()))) > maxAngle) {
            return false;
        }
        double r = radiusSum / centres.size();
        double from = Double.POSITIVE_INFINITY;
        double to = Double.NEGATIVE_INFINITY;
        for (Point33 c : centres) {
            double t = line.depthOf(c);
            from = Math.min(from, t);
            to = Math.max(to, t);
        }
        Point33 start = line.toGlobal(0, 0, from - 0.5 * thickness);
        Point33 end = line.toGlobal(0, 0, to + 0.5 * thickness);
        if (center != null) {
            Point33 seed = new Point33(center.toPoint3f());
            double off = Math.hypot(line.localX(seed), line.localY(seed));
            if (Math.abs(off - r) > Math.max(r, scaler * tolerance)) {
                return false;
            }
        }
        List<ColorSample> on = new ArrayList<>();
        for (ColorSample s : data) {
            Point33 p = s.getPoint();
            double t = line.depthOf(p);
            double off = Math.hypot(line.localX(p), line.localY(p));
            if (t >= from - thickness && t <= to + thickness && Math.abs(off - r) <= scaler * tolerance) {
                on.add(s);
            }
        }
        result = new Pair<>(new Point33[] {start, end}, r);
        inliers = on;
        if (verbose) {
            Log.logger.debug(label + on.size() + " " + r + " " + length);
        }
        StringBuilder fit = new StringBuilder();
        for (ColorSample s : on) {
            fit.append(s.getX()).append(' ').append(s.getY()).append(' ').append(s.getZ()).append('\n');
        }
        write(outputs[1], fit.toString());
        overlay(overlays[1], on, line, r);
        return true;
    }

    private static void write(String path, String text) {
        if (path == null) {
            return;
        }
        try {
            Files.writeString(Paths.get(path), text);
        } catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
        }
    }

    /** Draws the samples seen along the axis of the frame (or of the fitted line, with its circle). */
    private void overlay(String path, List<ColorSample> samples, Bounds2 line, double r) {
        if (path == null) {
            return;
        }
        Bounds2 view = line != null ? line : frame;
        double half = Double.MIN_VALUE;
        for (ColorSample s : samples) {
            half = Math.max(half, Math.max(Math.abs(view.localX(s.getX(), s.getY(), s.getZ())),
                    Math.abs(view.localY(s.getX(), s.getY(), s.getZ()))));
        }
        double scale = (IMAGE_SIZE - 1) / (2.0 * half);
        BufferedImage image = new BufferedImage(IMAGE_SIZE, IMAGE_SIZE, BufferedImage.TYPE_INT_RGB);
        for (ColorSample s : samples) {
            int x = (int) ((view.localX(s.getX(), s.getY(), s.getZ()) + half) * scale);
            int y = IMAGE_SIZE - 1 - (int) ((view.localY(s.getX(), s.getY(), s.getZ()) + half) * scale);
            image.setRGB(x, y, Color.WHITE.getRGB());
        }
        if (line != null) {
            java.awt.Graphics2D g = image.createGraphics();
            g.setColor(Color.GREEN);
            int d = (int) (2 * r * scale);
            g.drawOval((int) ((half - r) * scale), IMAGE_SIZE - 1 - (int) ((half + r) * scale), d, d);
            g.dispose();
        }
        ImageUtil.write(image, Paths.get(path), ImageFormat.JPG);
    }
}
