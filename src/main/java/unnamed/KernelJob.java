package unnamed;

import java.util.List;

/** One render pass of an OpenCL renderer: the node filter of its view, the layers it draws and its mode (-1: the renderer's own). */
public class KernelJob {

    private final SampleFilter filter;
    private final List<RenderLayer> layers;
    private final int mode;

    public KernelJob(SampleFilter filter, List<RenderLayer> layers, int mode) {
        this.filter = filter;
        this.layers = layers;
        this.mode = mode;
    }

    public SampleFilter getFilter() {
        return filter;
    }

    public List<RenderLayer> getLayers() {
        return layers;
    }

    public int getMode() {
        return mode;
    }
}
