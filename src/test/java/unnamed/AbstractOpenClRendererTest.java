package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import app.image.ImageSize;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules of the OpenCL renderers' passes, through the program's renderer (KernelProcessor). */
class AbstractOpenClRendererTest {

    @Test
    void anAbortEndsThePassAndFreesItsBuffers(@TempDir Path home) {
        KernelProcessor renderer = new KernelProcessor(null, new AppContext5("", home));
        // Aborted before the pass starts. The pass must then report ABORT and leave no allocation
        // behind.
        renderer.getScene().abort();
        assertEquals(CompileResult.ABORT, renderer.processImage(null, ImageSize._2K, new ConsoleReporter()).getStatus());
        assertTrue(renderer.getContext().getAllocations().isEmpty());
    }

    @Test
    void aStandaloneRendererReadsItsImagesOnlyInItsOwnMode(@TempDir Path home) {
        KernelProcessor renderer = new KernelProcessor(null, new AppContext5("", home));
        // In mode 0 the pass stops as UNPREPARED and must allocate nothing.
        renderer.setMode(0);
        assertEquals(CompileResult.UNPREPARED, renderer.processImage(null, ImageSize._2K, new ConsoleReporter()).getStatus());
        assertTrue(renderer.getContext().getAllocations().isEmpty());
    }
}
