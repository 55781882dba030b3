package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import com.jogamp.opencl.CLMemory;

import app.benchmark.Buffers;
import app.benchmark.ClType;
import geometry.Point33;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The OpenCL renderer's pass over the project's layers: the samples of the nodes its view takes go
 * to the device in batches, each run through the kernel. The first commit ships no OpenCL program,
 * so the pass runs the test's kernel (it sums the x of the samples it gets).
 */
class AbstractOpenClRendererTest {

    static class Renderer extends AbstractOpenClRenderer {
        private final Options target;

        Renderer(Options target) {
            this.target = target;
        }

        @Override
        protected Options getOutputTarget() {
            return target;
        }

        @Override
        protected int getDefaultMode() {
            return 0;
        }

        @Override
        public boolean isStandalone() {
            return false;
        }

        /** What prepare() allocates, for the given entries per kernel run, with the test's kernel. */
        void prepareTestKernel(int entries) {
            assertNotNull(getContext().buildProgram("/unnamed/sum-x.cl"));
            kernel = getContext().getKernel("sumX");
            paramBuffer = getContext().allocateStructs(entries, 20, Buffers.inputFlags);
            maskBuffer = getContext().allocateStructs(1, 28, Buffers.inputFlags);
            outputBuffer = getContext().allocateFloat(1, ClType.CL_FLOAT, 1, CLMemory.Mem.READ_WRITE);
            assertTrue(getContext().writeBuffer(outputBuffer, true));
            rayBuffer = getContext().createMatrixBuffer(null);
            sumBuffer = getContext().createMatrixBuffer(null);
            assertTrue(getScene().allocateBuffers());
        }

        float renderedSum() {
            assertTrue(getContext().readBuffer(outputBuffer, true));
            return outputBuffer.getNioBuffer().get(0);
        }
    }

    /** A model of ten samples near the eye (x = 1..10) and one in a far, tiny node that the view skips. */
    private static SceneModel model() {
        FrameStats near = new FrameStats(1, 0, new Entity(new Point33(0, 0, 0), new Point33(10, 10, 10)), null);
        for (int x = 1; x <= 10; x++) {
            near.addSample(new ColorSample(x, 1, 1));
        }
        FrameStats far = new FrameStats(2, 3, new Entity(new Point33(1000, 0, 0), new Point33(1000.01, 0.01, 0.01)), null);
        far.addSample(new ColorSample(1000.005, 0.005, 0.005));
        DataNode data = new DataNode() { };
        data.addNode(near);
        data.addNode(far);
        return new SceneModel(null, data, null);
    }

    private static RenderLayer addLayer(Options target, SceneModel model) {
        AtomicReference<RenderLayer> layer = new AtomicReference<>();
        LayerOwner owner = layer::get;
        layer.set(new RenderLayer(owner, model, target, null, null));
        ProjectManager.getInstance().getCurrentBuild().getEntries().add(owner);
        return layer.get();
    }

    private static ProcessResult image() {
        return new ProcessResult(new BufferedImage(64, 32, BufferedImage.TYPE_INT_ARGB), null, null, CompileResult.SUCCESS);
    }

    /** Closes the main window the workspace opened. */
    @AfterEach
    void closeWindows() throws Exception {
        Gui.closeAll();
    }

    @Test
    void rendersTheProjectLayersThroughTheKernel(@TempDir Path home) {
        Gui.workspace(home);
        Options target = new AppContext5("", home);
        SceneModel model = model();
        RenderLayer layer = addLayer(target, model);
        assertSame(layer, model.getOwner().getLayer());

        Renderer renderer = new Renderer(target);
        renderer.prepareTestKernel(4); // ten samples: three kernel runs
        List<RenderLayer> layers = renderer.collectLayers(false);
        assertEquals(List.of(layer), layers);
        KernelJob job = new KernelJob(new RayTracer(new Point33(), null, renderer.setFieldOfView(64)), layers, -1);
        ProcessResult result = renderer.renderPass(job, new ConsoleReporter(), 100, image());

        assertEquals(CompileResult.SUCCESS, result.getStatus());
        assertEquals(55f, renderer.renderedSum()); // the far node's sample is not drawn
        renderer.releaseBuffers();
    }

    @Test
    void reportsWhyAPassCannotRun(@TempDir Path home) {
        Options target = new AppContext5("", home);
        Renderer renderer = new Renderer(target);
        // the program the renderer names is not shipped
        assertEquals(CompileResult.COMPILE_FAILED, renderer.prepare(null, image()).getStatus());

        KernelJob job = new KernelJob(new RayTracer(new Point33(), null, 0.1), List.of(addLayer(target, model())), -1);
        renderer.prepareTestKernel(4);
        // no image to render into
        assertEquals(CompileResult.UNPREPARED, renderer.renderPass(job, new ConsoleReporter(), 100, ProcessResult.of(CompileResult.SUCCESS)).getStatus());
        // an abort ends the pass at its next kernel run, and the pass lets go of its buffers
        renderer.getScene().abort();
        assertEquals(CompileResult.ABORT, renderer.renderPass(job, new ConsoleReporter(), 100, image()).getStatus());
        assertNull(renderer.outputBuffer);
    }
}
