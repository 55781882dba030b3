package app.align;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.features2d.ORB;

/** A frame's features are detected and saved to its folder, then loaded from there instead of detected again. */
class FrameFeaturesTest {

    @Test
    void detectsSavesAndLoadsFeatures(@TempDir Path dir) throws Exception {
        unnamed.ImageUtil.init();
        Mat frame = new Mat(200, 200, CvType.CV_8UC1);
        // Normal noise around 128 gives ORB plenty of corners to find.
        Core.randn(frame, 128, 60);
        FrameFeatures detected = new FrameFeatures(dir, "cam", 3, frame, -1, ORB.create());
        int count = (int) detected.keypoints.total();
        assertTrue(count > 0);
        // Detecting frame 3 for "cam" writes three files into the folder.
        assertEquals(3, Files.list(dir).count());
        // The empty frame has nothing to detect in, so equal counts and a zero descriptor norm
        // show the features were read back from the saved files.
        FrameFeatures loaded = new FrameFeatures(dir, "cam", 3, new Mat(), -1, ORB.create());
        assertEquals(count, loaded.keypoints.total());
        assertEquals(0, Core.norm(detected.descriptors, loaded.descriptors));
        assertEquals(detected.keypoints.toList().get(0).pt, loaded.keypoints.toList().get(0).pt);
    }
}
