package unnamed;

import geometry.Matrix2;

/** Something placed in the world by a transform (a project's options, a layer's target). */
public interface TransformNode {

    /** The transform into world coordinates, a copy when asked. */
    Matrix2 getWorldMatrix(boolean copy);
}
