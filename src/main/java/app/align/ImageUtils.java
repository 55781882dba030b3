package app.align;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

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
}
