package unnamed;

/**
 * How a shape's overlay is drawn (value range, lines and fills, counts and sizes, the filter it
 * uses), kept in the shape's configuration; and the renderer's global tuning of point overlap,
 * tangent-based sizing and how far points may show behind surfaces.
 */
public class RenderSettings {

    private static double overlap = 1.0;
    private static boolean byTan;
    private static double goBehind;

    /** Overlap factor of neighbouring points. */
    public static double getOverlap() {
        return overlap;
    }

    public static void setOverlap(double value) {
        overlap = value;
    }

    /** Whether point sizes follow the tangent of the view angle. */
    public static boolean isByTan() {
        return byTan;
    }

    public static void setByTan(Boolean value) {
        byTan = value != null && value.booleanValue();
    }

    /** Distance behind a surface within which points still show. */
    public static double getGoBehind() {
        return goBehind;
    }

    public static void setGoBehind(double value) {
        goBehind = value;
    }

    private double minX;
    private double minY;
    private double maxX;
    private double maxY;
    private double colorA;
    private double colorB;
    private double colorC;
    private double colorD;

    public boolean useLines;
    public boolean useFills;
    public int lineMode;
    public parsing.FilterType renderMode;
    public boolean enableA;
    public boolean enableB;
    public int countX;
    public double weightX;
    public int sizeX;
    public double offset;

    public double minimum;
    public boolean showLabel;
    public boolean showGuide;
    public int segments;
    public parsing.FilterType filter;
    public boolean flagC;
    public int countValue;
    public double weight;
    public int size;

    public void setMinX(double value) {
        minX = value;
    }

    public void setMinY(double value) {
        minY = value;
    }

    public void setMaxX(double value) {
        maxX = value;
    }

    public void setMaxY(double value) {
        maxY = value;
    }

    public void setColorA(double value) {
        colorA = value;
    }

    public void setColorB(double value) {
        colorB = value;
    }

    public void setColorC(double value) {
        colorC = value;
    }

    public void setColorD(double value) {
        colorD = value;
    }

    // the frame outlines' names (RingShape)
    public boolean enabled;
    public boolean visible;
    public int level;
    public parsing.FilterType filterType;
    public boolean showFlag;
    public int count;

    public void setGainW(double value) {
        setMinX(value);
    }

    public void setGainX(double value) {
        setMinY(value);
    }

    public void setGainU(double value) {
        setMaxX(value);
    }

    public void setGainV(double value) {
        setMaxY(value);
    }

    /** The solid shape's drawing (SolidPrimitive.configure): whether it is drawn, its folder (and its source's), its label and its frames. */
    public java.nio.file.Path path;
    public java.nio.file.Path sourcePath;
    public String label;
    public Bounds2 frame;
    public Bounds2 namedFrame;
    public String frameName;

    public void setFrame(Bounds2 frame) {
        this.frame = frame;
    }

    /** Sets the frame kept under the name. */
    public void setNamedFrame(Bounds2 frame, String name) {
        this.namedFrame = frame;
        this.frameName = name;
    }
}
