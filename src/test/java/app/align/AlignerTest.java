package app.align;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfFloat;
import org.opencv.core.Rect;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

import geometry.Matrix2;

/** A photo's pose found by matching it against a sequence's frames, as Aligner does with the calibrated camera; the poses' cluster and baseline. */
class AlignerTest {

    @Test
    void photoMatchedAgainstTheSequence(@TempDir Path dir) {
        unnamed.ImageUtil.init();
        Aligner.alignImages(); // no calibration file at its (blank) path: nothing to align
        Mat scene = new Mat(520, 760, CvType.CV_8UC1);
        // The seed is fixed so the random scene, and the noise frame drawn after it, come out the
        // same on every run.
        Core.setRNGSeed(1);
        Core.randu(scene, 0, 255);
        Imgproc.GaussianBlur(scene, scene, new Size(7, 7), 2);
        Mat noise = new Mat(480, 640, CvType.CV_8UC1);
        Core.randu(noise, 0, 255);
        Imgproc.GaussianBlur(noise, noise, new Size(7, 7), 2);
        Imgcodecs.imwrite(dir.resolve("frame1.png").toString(), noise);
        // Frame 2 is a 640x480 window of the scene at (30, 20). Frame 1 is unrelated noise, so
        // only frame 2 can match the photo.
        Imgcodecs.imwrite(dir.resolve("frame2.png").toString(), new Mat(scene, new Rect(30, 20, 640, 480)));
        Mat photo = new Mat();
        // The photo is the scene's left 700x520 shrunk to 640x480. It overlaps frame 2 but at
        // another scale (640/700 ≈ 0.91).
        Imgproc.resize(new Mat(scene, new Rect(0, 0, 700, 520)), photo, new Size(640, 480));

        Mat k = new Mat(3, 3, CvType.CV_32F);
        k.put(0, 0, 847.0f, 0.0f, 959.5f, 0.0f, 847.0f, 719.5f, 0.0f, 0.0f, 1.0f);
        FisheyeCamera camera = new FisheyeCamera(k, new MatOfFloat(0.054477718f, 0.023057126f, -0.021910382f, 0.0056422194f), DistortionModel.FISHEYE);
        Evaluation pose = ImageUtils.evaluate(dir, "frame%d.png", new int[] {1, 2}, ImageUtils.createDetector(FeatureType.SIFT),
                ImageUtils.createMatcher(FeatureType.SIFT), photo, camera, new float[] {1f, 2f});
        assertTrue(pose.isValid(5, -1.0));
        assertEquals(2, pose.getId());

        Matrix2 a = new CalibrationEntry(1, 1, new double[] {1, 0, 0, 0, 1, 0, 0, 0, 1}, new double[] {0, 0, 0}).getPose();
        // This rotation turns 90° about x, and the translation puts b 4 units along x from a.
        Matrix2 b = new CalibrationEntry(2, 2, new double[] {1, 0, 0, 0, 0, -1, 0, 1, 0}, new double[] {4, 0, 0}).getPose();
        assertEquals(90, ImageUtils.angleBetween(a, b), 1e-9);
        // The combined pose lies halfway between a and b, so it is 45° from a.
        assertEquals(45, ImageUtils.angleBetween(a, Evaluation.combine(a, b)), 1e-9);
        List<Evaluation> poses = List.of(at(a, 1), at(b, 2), at(Evaluation.combine(a, a), 3));
        // Poses 1 and 3 both have a's rotation. Pose 2 is 90° away and falls outside the cluster.
        assertEquals(java.util.Set.of(1, 3), ImageUtils.findCluster(poses, 2).members);
        int[] pair = ImageUtils.selectPair(poses);
        // The chosen pair spans b's 4-unit offset from the origin.
        assertEquals(4, ImageUtils.baselineLength(poses.get(pair[0]), poses.get(pair[1]), -1), 1e-9);
    }

    private static Evaluation at(Matrix2 pose, int id) {
        Evaluation e = new Evaluation(pose);
        e.setId(id);
        return e;
    }
}
