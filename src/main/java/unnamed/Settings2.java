package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Static parameters of the shape-fitting and point-processing algorithms (lengths in metres, angles
 * in radians), and where the program is installed.
 */
public class Settings2 {
    // surface and cluster building
    public static double stepSize = 0.005;
    public static int pointCount = 8;
    public static double tolerance = 0.05;
    public static double growthRatio = 1.5;
    public static double clusterTolerance = 0.02;
    public static int clusterLimit = 1000;
    /** The fewest samples a cluster of a pipe-end slice holds. */
    public static int clusterResolution = 5;
    public static int minClusterSize = 10;
    public static int neighbourCount = 8;

    // slicing and detection
    public static boolean enabled = true;
    public static double detectionRadius = 0.5;
    public static double startRadius = 0.05;
    public static int minSamples = 3;
    public static int maxSamples = 64;
    public static double minDot = 0.9;
    public static double sampleRadiusFactor = 1.5;
    public static double scaleFactor = 1.0;
    public static double shiftFactor = 0.5;
    public static double minStepDistance = 0.001;

    // shapes
    public static double minSize = 0.001;
    public static double minLength = 0.001;
    public static double minRadius = 0.001;
    public static double maxRadius = 100.0;
    public static double minAngle = 0.001;
    public static double fitTolerance = 0.01;
    public static double constraintRange = 1.0;
    public static double gapScale = 0.5;
    public static double margin = 0.1;

    // views rendered to images, and zooming
    /** The channel the exported section views are rendered in. */
    public static ColorMode renderStyle = ColorMode.COLOR;
    /** The detail the exported section views are rendered with. */
    public static DetailLevel renderProfile = DetailLevel.MEDIUM;
    /** The range of the constraint shown while the wheel zooms (as constraintRange when it is shown). */
    public static double zoomOptions = 1.0;

    // numerics and rates
    public static double epsilon = 1e-9;
    public static double dampingScale = 0.5;
    public static double maxOverdrive = 2.0;
    public static final double MIN_JITTER = 1e-6;

    private static Config3[] configs;
    private static final Settings2 instance = new Settings2();

    /** Brings the parameters back into their valid ranges after they were changed. */
    public static void apply() {
        stepSize = Math.max(stepSize, Double.MIN_NORMAL);
        pointCount = Math.max(pointCount, 3);
        tolerance = Math.max(tolerance, 0.0);
        growthRatio = Math.max(growthRatio, 1.0);
        minSamples = Math.max(minSamples, 1);
        maxSamples = Math.max(maxSamples, minSamples);
        minRadius = Math.min(minRadius, maxRadius);
    }

    /**
     * Obfuscator residue: holders tested against null in branches that change nothing. The context
     * stays null (setting it is ignored): the graphics settings' live branches run while it is.
     */
    public static Config3[] getContext() {
        return null;
    }

    public static void setContext(Config3[] value) {
    }

    public static Config3[] getConfigs() {
        return configs;
    }

    public static Settings2 getInstance() {
        return instance;
    }

    /** The folder the program runs from: the one holding its classes or jar. */
    public String getBaseDirectory() {
        try {
            Path p = Paths.get(Settings2.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            return (p.toFile().isFile() ? p.getParent() : p).toString();
        } catch (Exception e) {
            return Paths.get("").toAbsolutePath().toString();
        }
    }

    /** The path of the Java executable running the program. */
    public String getJavaPath() {
        return ProcessHandle.current().info().command().orElse(null);
    }
}
