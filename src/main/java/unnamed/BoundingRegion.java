package unnamed;

/** A box of the world that scene nodes are tested against (a selection or clipping region). */
public class BoundingRegion extends Entity {
}
