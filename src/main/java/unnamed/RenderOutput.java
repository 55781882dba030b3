package unnamed;

/** The view a render pass draws: a node filter around the camera (a ray tracer, or a perspective frustum). */
public interface RenderOutput extends SampleFilter {
}
