package unnamed;

import java.util.function.Predicate;

/** Chooses the octree nodes (sample batches) a render pass visits, and tells how it tests them against the view. */
public interface SampleFilter extends Predicate<Event4> {

    FrustumMode getFrustumMode();
}
