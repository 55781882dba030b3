package unnamed;

/**
 * A shape made of several parts: the shape-catalog window's batch runs take such a shape at any
 * level of the catalog, where they take single shapes only below the top level.
 */
public interface MultiShape {
}
