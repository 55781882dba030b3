package unnamed;

/** A point sampled on a shape's surface for an export of its points. */
public class SampleHit extends HitResult {
}
