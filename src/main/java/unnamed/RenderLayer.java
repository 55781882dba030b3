package unnamed;

import geometry.Matrix2;

import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

/**
 * A scene model's point data as the OpenCL renderers draw it: the model (owned by the layer's
 * owner), the options it is placed in the world by and which it renders for (its target), its own
 * transform within them (null: none) and the filter of its samples (null: all). A pass hands the
 * samples of each octree node to a visitor.
 */
public class RenderLayer {

    private final SceneModel model;
    private final Options target;
    private final Matrix2 transform;
    private final Predicate<ColorSample> sampleFilter;

    /** The layer of the owner's model; the model answers the owner from now on. */
    public RenderLayer(LayerOwner owner, SceneModel model, Options target, Matrix2 transform,
            Predicate<ColorSample> sampleFilter) {
        this.model = model;
        this.target = target;
        this.transform = transform;
        this.sampleFilter = sampleFilter;
        model.setOwner(owner);
    }

    public SceneModel getModel() {
        return model;
    }

    /** The options the layer renders for. */
    public Options getTarget() {
        return target;
    }

    /** What places the layer in the world: its target. */
    public TransformNode getNode() {
        return target;
    }

    public Matrix2 getTransform() {
        return transform;
    }

    /** The octree nodes of the model's data (none while it has none). */
    public List<Event4> getNodes() {
        final DataNode data = model.getDataNode();
        return data == null ? Collections.emptyList() : data.getNodes();
    }

    /** All the layer's samples, in one batch. */
    public Event4 getSamples() {
        return new SampleBatch(getNodes());
    }

    /** The filter of the node's samples: the layer's (null when all pass). */
    public Predicate<ColorSample> getSampleFilter(Event4 node) {
        return sampleFilter;
    }

    /** The pass's node filter narrowed to the layer: the nodes it visits that hold samples. */
    public SampleFilter narrowFilter(SampleFilter filter) {
        return new SampleFilter() {
            @Override
            public FrustumMode getFrustumMode() {
                return filter.getFrustumMode();
            }

            @Override
            public boolean test(Event4 node) {
                return filter.test(node) && Entity.isValid(node.getBounds(true));
            }
        };
    }

    /**
     * Hands the samples of each node, as a batch, to the visitor (which answers whether it took
     * them). A step that fails ends the pass with its status.
     */
    public CompileResult render(Predicate<Event4> visitor) {
        try {
            for (Event4 node : getNodes()) {
                visitor.test(new SampleBatch(node));
            }
        } catch (LoadException e) {
            Log.logger.error(Log.stackTrace(e));
            return e.getStatus();
        }
        return CompileResult.SUCCESS;
    }
}
