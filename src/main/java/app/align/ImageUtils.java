package app.align;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.opencv.core.KeyPoint;
import org.opencv.core.Mat;
import org.opencv.core.MatOfKeyPoint;
import org.opencv.imgproc.Imgproc;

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
}
