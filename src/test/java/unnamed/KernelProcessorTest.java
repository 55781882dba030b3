package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicBoolean;

import app.benchmark.Buffers;
import app.image.ImageSize;
import geometry.Matrix2;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The OpenCL ray-cast renderer of the scan import: its run from the camera to the scene image. */
class KernelProcessorTest {

    @AfterEach
    void closeWindows() throws Exception {
        Gui.closeAll();
    }

    @Test
    void renderStopsWhereTheProgramIsNotShipped(@TempDir Path home) {
        Gui.workspace(home);
        KernelProcessor renderer = new KernelProcessor(null, new AppContext5("", home));
        ProcessResult empty = renderer.createEmptyResult(ImageSize._4K);
        assertEquals(4096, empty.getSceneImage().getWidth());
        assertEquals(2048, empty.getProcessedImage().getHeight());
        assertEquals(ImageSize._2K.getWidth(), renderer.createEmptyResult(null).getSize().width);

        // the first commit ships no kernel program: the run ends at its build, holding no device memory
        assertEquals(CompileResult.COMPILE_FAILED, renderer.processImage(null, ImageSize._2K, new ConsoleReporter()).getStatus());
        assertTrue(renderer.getContext().getAllocations().isEmpty());
    }

    @Test
    void aKernelTheProgramLacksFailsTheRunAndFreesItsBuffers(@TempDir Path home) {
        AtomicBoolean failed = new AtomicBoolean();
        MessageSink sink = new MessageSink() {
            @Override
            public void fail(String message) {
                failed.set(true);
            }
        };
        // prepared with the test's program, which has the render kernel but not the mask kernel
        KernelProcessor renderer = new KernelProcessor(null, new AppContext5("", home)) {
            @Override
            protected ProcessResult prepare(Matrix2 camera, ProcessResult result) {
                assertNotNull(getContext().buildProgram("/unnamed/sum-x.cl"));
                kernel = getContext().getKernel("sumX");
                paramBuffer = getContext().allocateStructs(4, 20, Buffers.inputFlags);
                maskBuffer = getContext().allocateStructs(1, 28, Buffers.inputFlags);
                return result.withStatus(CompileResult.SUCCESS);
            }
        };
        assertEquals(CompileResult.OCL_KERNEL_ERROR, renderer.processImage(new Matrix2(), ImageSize._2K, sink).getStatus());
        assertTrue(failed.get());
        assertNull(renderer.outputBuffer);
        assertNull(renderer.paramBuffer);
        assertNull(renderer.maskBuffer);
    }
}
