package unnamed;

/** A scene item that owns a render layer: its point data as the OpenCL renderers draw it. */
public interface LayerOwner {

    RenderLayer getLayer();
}
