package app.align;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.opencv.calib3d.Calib3d;
import org.opencv.core.DMatch;
import org.opencv.core.MatOfDMatch;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Size;
import org.opencv.features2d.DescriptorMatcher;
import org.opencv.features2d.Feature2D;
import org.opencv.features2d.ORB;
import org.opencv.features2d.SIFT;
import geometry.Matrix2;
import org.opencv.core.CvType;
import org.opencv.core.KeyPoint;
import org.opencv.core.Mat;
import org.opencv.core.MatOfKeyPoint;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

import app.image.ImageFrame;

import unnamed.Log;

/** OpenCV helpers of the alignment code: colour conversion of frames and keypoint files. */
public final class ImageUtils {

    private ImageUtils() {
    }

    /** The frame converted with an Imgproc colour code (COLOR_...); a negative code copies it as is. */
    public static Mat convert(Mat frame, int colorMode) {
        if (colorMode < 0) {
            return frame.clone();
        }
        Mat result = new Mat();
        Imgproc.cvtColor(frame, result, colorMode);
        return result;
    }

    /** The name of the platform the program runs on. */
    public static String getPlatform() {
        return System.getProperty("os.name", "");
    }

    /** Reads keypoints written by {@link #writeKeyPoints}; empty when the file cannot be read. */
    public static MatOfKeyPoint readKeyPoints(String path) {
        List<KeyPoint> points = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(Paths.get(path))) {
                String[] v = line.trim().split(" ");
                if (v.length == 7) {
                    points.add(new KeyPoint(Float.parseFloat(v[0]), Float.parseFloat(v[1]), Float.parseFloat(v[2]),
                            Float.parseFloat(v[3]), Float.parseFloat(v[4]), Integer.parseInt(v[5]), Integer.parseInt(v[6])));
                }
            }
        } catch (IOException | NumberFormatException e) {
            Log.logger.error(Log.stackTrace(e));
        }
        MatOfKeyPoint result = new MatOfKeyPoint();
        result.fromList(points);
        return result;
    }

    /** Writes the keypoints as text, one a line: x y size angle response octave class id. */
    public static void writeKeyPoints(String path, MatOfKeyPoint keypoints) {
        List<String> lines = new ArrayList<>();
        for (KeyPoint k : keypoints.toList()) {
            lines.add(k.pt.x + " " + k.pt.y + " " + k.size + " " + k.angle + " " + k.response + " " + k.octave + " " + k.class_id);
        }
        try {
            Files.write(Paths.get(path), lines);
        } catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
        }
    }

    /** Obfuscator residue: a holder tested in dead branches; never null, so the live branch stays live. */
    public static String getFlag() {
        return getPlatform();
    }

    /**
     * Reads the image folder/name+suffix+extension as it is stored, brought to that many bits a channel
     * (8 or 16) and that many channels (1, 3 or 4); an empty Mat when it cannot be read.
     */
    public static Mat loadMat(Path folder, String name, int bits, String suffix, int channels, String extension) {
        Mat read = Imgcodecs.imread(folder.resolve(name + suffix + extension).toString(), Imgcodecs.IMREAD_UNCHANGED);
        if (read.empty()) {
            return read;
        }
        Mat result = read;
        if (result.channels() != channels) {
            int code = channels == 1 ? (result.channels() == 4 ? Imgproc.COLOR_BGRA2GRAY : Imgproc.COLOR_BGR2GRAY)
                    : channels == 4 ? (result.channels() == 1 ? Imgproc.COLOR_GRAY2BGRA : Imgproc.COLOR_BGR2BGRA)
                    : (result.channels() == 1 ? Imgproc.COLOR_GRAY2BGR : Imgproc.COLOR_BGRA2BGR);
            result = convert(result, code);
        }
        int depth = bits == 16 ? CvType.CV_16U : CvType.CV_8U;
        if (result.depth() != depth) {
            Mat converted = new Mat();
            double scale = depth == CvType.CV_8U && result.depth() == CvType.CV_16U ? 1 / 256.0
                    : depth == CvType.CV_16U && result.depth() == CvType.CV_8U ? 256.0 : 1.0;
            result.convertTo(converted, CvType.makeType(depth, channels), scale);
            result = converted;
        }
        return result;
    }

    /**
     * Checks a depth map against the mask of the pixels that should hold a depth (mask not 0) and the
     * frame it belongs to: how many masked pixels miss their depth (0), and how much of the frame's
     * pixels with a value have a depth. Maps of another size than the frame miss every pixel.
     */
    public static Evaluation evaluate(Mat depth, Mat mask, ImageFrame frame) {
        int w = frame.getWidth();
        int h = frame.getHeight();
        long expected = 0, missing = 0, covered = 0, total = 0;
        boolean sameSize = depth.width() == w && depth.height() == h;
        boolean maskSize = mask.width() == w && mask.height() == h;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                boolean has = sameSize && depth.get(y, x)[0] != 0;
                if (maskSize && mask.get(y, x)[0] != 0) {
                    expected++;
                    if (!has) missing++;
                }
                if (frame.getValue(x, y) != 0) {
                    total++;
                    if (has) covered++;
                }
            }
        }
        return new Evaluation(expected, missing, covered, total);
    }

    /** The detector of the kind of features. */
    public static Feature2D createDetector(FeatureType type) {
        return type == FeatureType.ORB ? ORB.create() : SIFT.create();
    }

    /** The brute-force matcher of the kind of features' descriptors. */
    public static DescriptorMatcher createMatcher(FeatureType type) {
        return DescriptorMatcher.create(type == FeatureType.ORB ? DescriptorMatcher.BRUTEFORCE_HAMMING : DescriptorMatcher.BRUTEFORCE);
    }

    /** The image of that id, folder/name, read in grey; an empty Mat when it cannot be read. */
    public static Mat loadImage(Path folder, String name, int id) {
        Mat image = Imgcodecs.imread(folder.resolve(name).toString(), Imgcodecs.IMREAD_GRAYSCALE);
        if (image.empty()) {
            Log.logger.debug(id + " " + folder.resolve(name));
        }
        return image;
    }

    private static Mat reduce(Mat image, float scale) {
        if (scale <= 1f) {
            return image;
        }
        Mat small = new Mat();
        Imgproc.resize(image, small, new Size(image.cols() / scale, image.rows() / scale), 0, 0, Imgproc.INTER_AREA);
        return small;
    }

    /**
     * The pose of the image found by matching it against the frames of a sequence (folder/pattern
     * formatted with each frame number): at each scale in turn (the images reduced by it) the image's
     * features are matched with each frame's (nearest twice as close as the second), and the frame
     * with the most matches that agree on a relative pose (essential matrix on the camera's
     * undistorted points) gives the pose, its id and that count. The larger scales are tried only
     * while no frame gave a valid pose.
     */
    public static Evaluation evaluate(Path folder, String pattern, int[] frames, Feature2D detector,
            DescriptorMatcher matcher, Mat image, FisheyeCamera camera, float[] scales) {
        Evaluation best = new Evaluation((Matrix2) null);
        if (image == null || image.empty()) {
            return best;
        }
        for (float scale : scales) {
            Mat reduced = reduce(image, scale);
            MatOfKeyPoint keys = new MatOfKeyPoint();
            Mat descriptors = new Mat();
            detector.detectAndCompute(reduced, new Mat(), keys, descriptors);
            if (descriptors.empty()) {
                continue;
            }
            for (int frame : frames) {
                Mat other = loadImage(folder, String.format(pattern, frame), frame);
                if (other.empty()) {
                    continue;
                }
                MatOfKeyPoint otherKeys = new MatOfKeyPoint();
                Mat otherDescriptors = new Mat();
                detector.detectAndCompute(reduce(other, scale), new Mat(), otherKeys, otherDescriptors);
                if (otherDescriptors.empty()) {
                    continue;
                }
                List<MatOfDMatch> knn = new ArrayList<>();
                matcher.knnMatch(descriptors, otherDescriptors, knn, 2);
                KeyPoint[] a = keys.toArray(), b = otherKeys.toArray();
                List<Point> from = new ArrayList<>(), to = new ArrayList<>();
                for (MatOfDMatch m : knn) {
                    DMatch[] pair = m.toArray();
                    if (pair.length == 2 && pair[0].distance < 0.75f * pair[1].distance) {
                        from.add(a[pair[0].queryIdx].pt);
                        to.add(b[pair[0].trainIdx].pt);
                    }
                }
                if (from.size() < 5 || from.size() <= best.getMatchCount()) {
                    continue;
                }
                MatOfPoint2f p1 = camera.undistort(new MatOfPoint2f(from.toArray(new Point[0])), scale);
                MatOfPoint2f p2 = camera.undistort(new MatOfPoint2f(to.toArray(new Point[0])), scale);
                Mat mask = new Mat();
                Mat essential = Calib3d.findEssentialMat(p1, p2, 1.0, new Point(0, 0), Calib3d.RANSAC, 0.999, 1e-3, 1000, mask);
                if (essential.rows() < 3) {
                    continue;
                }
                Mat rotation = new Mat(), translation = new Mat();
                int inliers = Calib3d.recoverPose(essential.rowRange(0, 3), p1, p2, rotation, translation, 1.0, new Point(0, 0), mask);
                if (inliers > best.getMatchCount()) {
                    best = new Evaluation(toMatrix(rotation, translation));
                    best.setId(frame);
                    best.setMatchCount(inliers);
                }
            }
            if (best.isValid(5, -1.0)) {
                break;
            }
        }
        return best;
    }

    private static Matrix2 toMatrix(Mat r, Mat t) {
        double[] m = new double[16];
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                m[4 * i + j] = r.get(i, j)[0];
            }
            m[4 * i + 3] = t.get(i, 0)[0];
        }
        m[15] = 1;
        return new Matrix2(m);
    }

    /** The distance between the positions of two poses. */
    public static double distanceBetween(Matrix2 a, Matrix2 b) {
        double dx = a.m03 - b.m03, dy = a.m13 - b.m13, dz = a.m23 - b.m23;
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /** The angle in degrees of the rotation that turns one pose into the other. */
    public static double angleBetween(Matrix2 a, Matrix2 b) {
        double trace = 0;
        for (int i = 0; i < 3; i++) {
            for (int k = 0; k < 3; k++) {
                trace += a.getElement(k, i) * b.getElement(k, i);
            }
        }
        return Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, (trace - 1) / 2))));
    }

    /** The distance between two poses' positions, or along one axis (0, 1, 2) when not negative. */
    public static double baselineLength(Evaluation a, Evaluation b, int axis) {
        Matrix2 ta = a.getTransform(), tb = b.getTransform();
        return axis < 0 ? distanceBetween(ta, tb) : Math.abs(ta.getElement(axis, 3) - tb.getElement(axis, 3));
    }

    /** The poses, that many of them, that lie closest together: their ids and their spread. */
    public static MatchResult findCluster(List<Evaluation> results, int size) {
        java.util.Set<Integer> bestMembers = new java.util.HashSet<>();
        double bestSpread = Double.MAX_VALUE;
        for (Evaluation seed : results) {
            List<Evaluation> near = new ArrayList<>(results);
            near.sort(java.util.Comparator.comparingDouble(e -> distanceBetween(seed.getTransform(), e.getTransform())));
            near = near.subList(0, Math.min(size, near.size()));
            double spread = 0;
            for (Evaluation a : near) {
                for (Evaluation b : near) {
                    spread = Math.max(spread, distanceBetween(a.getTransform(), b.getTransform()));
                }
            }
            if (spread < bestSpread) {
                bestSpread = spread;
                bestMembers = new java.util.HashSet<>();
                for (Evaluation e : near) {
                    bestMembers.add(e.getId());
                }
            }
        }
        return new MatchResult(bestMembers, bestSpread);
    }

    /** The indices of the two poses farthest apart (the longest baseline). */
    public static int[] selectPair(List<Evaluation> results) {
        int[] pair = {0, Math.min(1, results.size() - 1)};
        double longest = -1;
        for (int i = 0; i < results.size(); i++) {
            for (int j = i + 1; j < results.size(); j++) {
                double d = baselineLength(results.get(i), results.get(j), -1);
                if (d > longest) {
                    longest = d;
                    pair = new int[] {i, j};
                }
            }
        }
        return pair;
    }
}
