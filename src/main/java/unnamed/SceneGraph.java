package unnamed;

import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.vecmath.Matrix4d;

/** Helpers building Java 3D scene graph nodes. */
public final class SceneGraph {

    private SceneGraph() {
    }

    /** A transform group placing its children by the matrix; writable lets it be moved while live. */
    public static TransformGroup createTransformGroup(Matrix4d matrix, boolean writable) {
        TransformGroup group = new TransformGroup(new Transform3D(matrix));
        if (writable) {
            group.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
            group.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
        }
        return group;
    }
}
