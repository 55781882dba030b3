package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.Arrays;

import app.image.ImageSize;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The OpenCL ray-cast renderer of the scan import: its run from the camera to the scene image. */
class KernelProcessorTest {

    @AfterEach
    void closeWindows() throws Exception {
        Gui.closeAll();
    }

    private static int[] pixels(BufferedImage image) {
        return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
    }

    @Test
    void rendersTheProjectThroughTheProgramsKernels(@TempDir Path home) {
        Gui.workspace(home);
        KernelProcessor renderer = new KernelProcessor(null, new AppContext5("", home));
        ProcessResult result = renderer.processImage(null, ImageSize._2K, new ConsoleReporter());

        assertEquals(CompileResult.SUCCESS, result.getStatus());
        assertEquals(2048, result.getSceneImage().getWidth());
        assertEquals(1024, result.getSceneImage().getHeight());
        // the project holds no point cloud, so the kernels drew no sample: the scene is black, the overlay clear
        assertTrue(Arrays.stream(pixels(result.getSceneImage())).allMatch(p -> p == 0xff000000));
        assertTrue(Arrays.stream(pixels(result.getProcessedImage())).allMatch(p -> p == 0));
        // the run lets go of the device memory it took
        assertTrue(renderer.getContext().getAllocations().isEmpty());
    }
}
