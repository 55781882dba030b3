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
        // ARGB ints, row after row, with the image width as the scanline stride.
        return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
    }

    @Test
    void rendersTheProjectsImportedCloudThroughTheProgramsKernels(@TempDir Path home) throws Exception {
        Gui.workspace(home);
        Path xyz = home.resolve("scan.xyz");
        // Five points at unit distance on the axes, all inside the box from -2 to 2.
        java.nio.file.Files.write(xyz, java.util.List.of("1 0 0 1", "0 1 0 1", "0 0 1 1", "-1 0 0 1", "0 -1 0 1"));
        Entity box = new Entity(new org.jogamp.vecmath.Point3d(-2, -2, -2), new org.jogamp.vecmath.Point3d(2, 2, 2));
        ImportedPointCloud cloud = new ImportedPointCloud(Workspace.current(), Match.of(box, null));
        new ImportTask2(cloud, null, Workspace.getCurrentProject(), xyz, CloudType.XYZ, null).execute();
        // Rendering waits until all five points are imported.
        Gui.waitFor(() -> cloud.getNumPoints() == 5);

        KernelProcessor renderer = new KernelProcessor(null, new AppContext5("", home));
        // ImageSize._2K gives a 2048 by 1024 scene image.
        ProcessResult result = renderer.processImage(null, ImageSize._2K, new ConsoleReporter());

        assertEquals(CompileResult.SUCCESS, result.getStatus());
        assertEquals(2048, result.getSceneImage().getWidth());
        assertEquals(1024, result.getSceneImage().getHeight());
        // the cloud's samples land on the scene image: white on black
        int[] scene = pixels(result.getSceneImage());
        // 0xffffffff is opaque white and 0xff000000 is opaque black.
        assertTrue(Arrays.stream(scene).anyMatch(p -> p == 0xffffffff));
        assertTrue(Arrays.stream(scene).anyMatch(p -> p == 0xff000000));
        // the run lets go of the device memory it took
        assertTrue(renderer.getContext().getAllocations().isEmpty());
    }
}
